/*
 * Panel with a title and two integer fields for the min and max of a range. Pressing Enter in a
 * field reaches actionPerformed, which calls handleMin or handleMax. Each handler accepts the
 * entry only if the field reports it valid and it keeps min strictly below max. An accepted entry
 * is sent to the RangeListener; a rejected one is replaced by the last accepted value. newRange
 * sets the stored pair and both fields from outside without notifying the listener.
 */
package lanbeDex;

import corejava.IntTextField;

import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** A RangeControlPanel displays a range of numbers, and provides
    two input fields to enter max and min */

public class RangeControlPanel extends Panel implements ActionListener, RangeListener {
  int min, max;
  Label titleLabel;
  IntTextField minField, maxField;
  RangeListener listener;

  public RangeControlPanel( RangeListener list, String title, int maxVal) {
    titleLabel = new Label( title);
    min = 0; max = maxVal; listener = list;

    // Passed in IntDialog's def, min, max order plus width: min field defaults to 0 within
    // 0..maxVal-1, max field defaults to maxVal within 1..maxVal.
    minField = new IntTextField( 0, 0, maxVal-1, 5);
    maxField = new IntTextField( maxVal, 1, maxVal, 5);

    add( titleLabel);
    add( minField);
    add( maxField);

    minField.addActionListener( this);
    maxField.addActionListener( this);
  }

  public void newRange( int min, int max) {
    this.min = min;
    this.max = max;
    minField.setText( min + "");
    maxField.setText( max + "");
  }

  void handleMin() {
    boolean ok = minField.isValid();
    // Must stay strictly below the current max; e.g. with max 255, entering 255 is rejected and
    // the field reverts to the old min.
    if (ok) ok = minField.getValue() < max;
    if (ok) {
      min = minField.getValue();
      notifyListener();
    }
    else minField.setText( min + "");
  }

  void handleMax() {
    boolean ok = maxField.isValid();
    // Must stay strictly above the current min; e.g. with min 10, entering 10 reverts the field to
    // the old max.
    if (ok) ok = maxField.getValue() > min;
    if (ok) {
      max = maxField.getValue();
      notifyListener();
    }
    else maxField.setText( max + "");
  }

  void notifyListener() {
    if (listener != null) {
      // Only user entries reach this; newRange doesn't call it, so a shared listener isn't echoed
      // back.
      listener.newRange( min, max);
    }
  }

  public void actionPerformed( ActionEvent e) {
    Object source = e.getSource();
    if (source == minField) handleMin();
    if (source == maxField) handleMax();
  }

  /** Test harness */

  static public void main( String args[]) {
    Frame f = new Frame();
    WindowAdapter windowAdapter = new WindowAdapter() { 
        public void windowClosing( WindowEvent e) { System.exit(0); }
      };
    f.addWindowListener( windowAdapter);

    RangeControlPanel rcp = new RangeControlPanel( null, "Output Levels: ", 255);
    f.add( rcp);
    f.pack();
    f.setVisible( true);
  }

}
