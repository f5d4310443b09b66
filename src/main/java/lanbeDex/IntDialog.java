/*
 * Modal AWT dialog that asks for one integer through a corejava IntTextField, with OK and CANCEL
 * buttons. The constructor builds the layout and registers the dialog as action listener on both
 * buttons and the field, so every event goes through actionPerformed. The field value keeps the
 * last accepted number, and an invalid entry is overwritten with it rather than taken. Only OK
 * with a valid entry hides the dialog and passes the number to the IntResultProcessor, if one was
 * given; CANCEL just hides it.
 */
package lanbeDex;

import corejava.IntTextField;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class IntDialog extends Dialog implements ActionListener {
  /**
   * Last accepted number; it starts at def and is what an invalid entry is reset to.
   */
  int value;
  Button yesButton;
  Button noButton;
  Label msgLabel;
  IntTextField intField;
  IntResultProcessor listener;

  public IntDialog(Frame parent,
                    IntResultProcessor listener,
                    String title,
                    String msg,
                    int def,
                    int min,
                    int max) {
    // true makes the dialog modal, so showing it blocks the caller until it is hidden again.
    super(parent, true);
    this.listener = listener;
    setLayout(new BorderLayout(30, 5));

    yesButton = new Button(" OK ");
    yesButton.setFont(new Font("Dialog", Font.BOLD, 12));
    noButton = new Button("  CANCEL  ");
    noButton.setFont(new Font("Dialog", Font.BOLD, 12));

    Panel yesNoPanel = new Panel();
    yesNoPanel.add(yesButton);
    yesNoPanel.add(noButton);

    msgLabel = new Label(msg);
    // Receives the def, min and max given to this constructor, in the same order, plus a width of
    // 5.
    intField = new IntTextField(def, min, max, 5);

    Panel msgPanel = new Panel();
    msgPanel.setLayout(new BorderLayout());
    msgPanel.add("North", msgLabel);
    msgPanel.add("South", intField);

    add("North", msgPanel);
    add("South", yesNoPanel);
    setTitle(title);

    value = def;
    // listen for button clicks and entries in the number field
    yesButton.addActionListener(this);
    noButton.addActionListener(this);
    intField.addActionListener(this);
    // Packing here gives the dialog a real size before setVisible reads getBounds to center it.
    pack();
  }

  /**
   * Centers the dialog over its parent before showing it; e.g. parent at (100,100) sized 400x300
   * and dialog 200x100 gives location (100+100, 100+100) = (200,200).
   */
  public void setVisible(boolean b) {
    if (b) {
    Rectangle bounds = getParent().getBounds();
    Rectangle abounds = getBounds();
    setLocation(bounds.x + (bounds.width - abounds.width) / 2,
                       bounds.y + (bounds.height - abounds.height)/2);
    }
    super.setVisible(b);
  }

  /**
   * Enter in the number field only updates value; the dialog stays open either way, and an invalid
   * entry is replaced by the last accepted number.
   */
  void handleIntField() {
    if (intField.isValid()) {
      value = intField.getValue();
    } else {
      intField.setText(value + "");
    }
  }

  //----------------------------------------------------
  //  EventListener
  //----------------------------------------------------
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if (source == noButton) {
      // CANCEL hides the dialog without calling the listener and leaves value as it was.
      setVisible(false);
    }
    else if (source == yesButton) {
      if (intField.isValid()) {
        value = intField.getValue();
        setVisible(false);
        // The listener is skipped when null, so the dialog also works with no processor attached.
        if (listener != null) listener.processIntResult(this, value);
      } else {
        intField.setText(value + "");
      }
    } else {
      if (source == intField) {
        handleIntField();
      }
    }
  }

  public static void main(String[] args) {
    Frame f = new Frame();
    f.setSize(320, 200);
    WindowAdapter myAdapter = new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          System.exit(0);
        }
      };
    f.addWindowListener(myAdapter);
    f.setVisible(true);
    // Test run with no listener, default 30 and bounds 0 to 100; OK only hides the dialog.
    IntDialog alert = new IntDialog(f, null, "Title Dada", "Enter a number", 30, 0, 100);
    alert.setVisible(true);
  }
}
