package lanbeDex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** A RangeSelectPanel is a command submenu into which can be inserted
    a user interface component, and two fields controlling the min and
    max selection of that component, eg for the purpose of magnifying
    a portion of an image */

public class RangeSelectPanel extends Panel implements RangeListener {
  /**
   * Acts as the listener for both its canvas and its field panel, and keeps the two in step.
   */
  Component picture;
  RangeControlCanvas controlCanvas;
  RangeControlPanel controlPanel;
  int min, max;

  public RangeSelectPanel( String title, int width, int maxval, Component pic) {
    picture = pic;
    // Canvas positions are pixels and reach the fields unscaled. Width 256 with maxval 255 makes
    // pixel and value coincide.
    controlCanvas = new RangeControlCanvas( this, width);
    controlPanel = new RangeControlPanel( this, title, maxval);
    min = 0; max = maxval;
    setLayout( new BorderLayout());

    // make a gear sub-panel below the picture; include canvas and control panel
    Panel p = new Panel();
    p.setLayout( new BorderLayout());
    p.add( "North", controlCanvas);
    p.add( "South", controlPanel);

    // place the gear panel below the picture, if there is one
    add( "South", p);
    if (picture != null) add( "North", picture);
  }

  public Component getPicture() {
    return picture;
  }

  /** implement RangeListener */

  public void newRange( int min, int max) {
    // propagate to the canvas and the input fields
    controlCanvas.newRange( min, max);
    controlPanel.newRange( min, max);
    // Neither child notifies on newRange, so these calls do not echo back here.
    this.min = min;
    this.max = max;
  }

  public int getMin() {
    return min;
  }

  public int getMax() {
    return max;
  }

  /** Test harness */

  static public void main( String args[]) {
    Frame f = new Frame();
    WindowAdapter windowAdapter = new WindowAdapter() { 
        public void windowClosing( WindowEvent e) { System.exit(0); }
      };
    f.addWindowListener( windowAdapter);

    Panel pan = new Panel();
    pan = new RangeSelectPanel( "Output Levels: ", 256, 255, 
                                new GradientImage( 256, 30, Color.white));
    f.add( pan);
    f.pack();
    f.setVisible( true);
  }

}
