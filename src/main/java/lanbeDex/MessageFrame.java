/*
 * Shows two lines of status text, one label above the other, in a separate AWT window. setMessage
 * replaces both lines and re-packs, so the window resizes to fit the new text. Closing the window
 * only hides it, so the same frame can be shown again. main shows two messages a few seconds
 * apart, then exits.
 */
package lanbeDex;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class puts up a two-line message in its own window
 */

public class MessageFrame extends Frame  {

  Label label1;
  Label label2;

  public MessageFrame() {
    setLayout( new BorderLayout());
    add( "North", label1 = new Label( ""));
    add( "South", label2 = new Label( ""));
    pack();
    // Hiding instead of disposing keeps the frame usable for later setMessage calls.
    addWindowListener( new WindowAdapter() {
      public void windowClosing( WindowEvent e) {
        setVisible( false); }
    });
  }

  public void setMessage( String s1, String s2) {
    label1.setText( s1);
    label2.setText( s2);
    pack();
  }

  public static void main( String[] args) {
    MessageFrame f = new MessageFrame();
    f.setVisible( true);
    f.setMessage( "Hello There!", "");
    try {
      Thread.sleep( 2000);
    } catch (InterruptedException e) {
    }
    f.setMessage( "Loading snare.wav which is a big sample file name", "Sample 3/10");
    try {
      Thread.sleep( 5000);
    } catch (InterruptedException e) {
    }
    System.exit( 0);
  }
}
