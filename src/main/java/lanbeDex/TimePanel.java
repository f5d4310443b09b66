/*
 * Collects a duration from three integer text fields for minutes, seconds and milliseconds, laid
 * out under small labels. An action event on a field triggers its handle method. That method keeps
 * the field's value in an int when the field reports valid, and otherwise rewrites the field from
 * the last kept value, so the shown text and the state match. getTime runs all three handlers
 * before summing, so it reflects the current text even without action events.
 */
package lanbeDex;

import corejava.IntTextField;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** 
* Entry fields to input time by minutes, seconds and ms
* Calculates total time in seconds from entries
*
* NO LOCALIZATION SUPPORT
*/

public class TimePanel extends Panel implements ActionListener {

   IntTextField minutesField;
   IntTextField  secondsField;
   IntTextField  millisField; 
   
   /**
    * These are the last accepted values, starting at 0; invalid field text is restored to them.
    */
   int minutes = 0, seconds=0, millis=0;
   
   // Space will be limited so we try unobtrusive font
   Font labelFont = new Font("Arial", Font.PLAIN, 10);
   
   public TimePanel() {
       minutesField   = new IntTextField(0,minutes,1440,4);
       secondsField   = new IntTextField(0,seconds,59,4);
       millisField    = new IntTextField(0,millis,999,5);
       
       minutesField.setFont(labelFont);
       secondsField.setFont(labelFont);
       millisField.setFont(labelFont);
       
       // Two rows of three: the three labels added first fill the top row, so each field lands
       // under its label only because of this add order.
       setLayout(new GridLayout(2,3,1,1));
       Label label = new Label("min");
       label.setFont(labelFont);
       add(label);
       label = new Label("sec");
       label.setFont(labelFont);
       add(label);
       label = new Label("millis");
       label.setFont(labelFont);
       add(label);
       add(minutesField);
       add(secondsField);
       add(millisField);
       minutesField.addActionListener(this);
       secondsField.addActionListener(this);
       millisField.addActionListener(this);
   }
   
   // get entered values and always leave field as valid
   public void handleMinutes() throws NumberFormatException {
      if(minutesField.isValid())
         minutes = minutesField.getValue();
      else
         // must use display state
         minutesField.setText(""+minutes);
   }
   public void handleSeconds() throws NumberFormatException {
      if(secondsField.isValid())
         seconds = secondsField.getValue();
      else
         // must use display state
         secondsField.setText(""+seconds);
   }
   public void handleMillis() throws NumberFormatException {
      if(millisField.isValid())
         millis = millisField.getValue();
      else
         // must use display state
         millisField.setText(""+millis);
   }
  

   /**
    * The source is compared by identity, so only the field that fired is read again.
    */
   public void actionPerformed(ActionEvent e) throws NumberFormatException {

      Object source = e.getSource();

      if (source==minutesField) handleMinutes();
      if (source==secondsField) handleSeconds();
      if (source==millisField) handleMillis();
   }
   
   /** Check fields to set values; may throw NumberFormatException
   *   on bad values.
   */
   void harvestValues() throws NumberFormatException {
      handleMinutes();
      handleSeconds();
      handleMillis();
   }
   
   public double getTime() throws NumberFormatException {
      harvestValues();
      // Milliseconds are cast before dividing so the fraction is kept: 2 min, 5 s and 250 ms give
      // 120 + 5 + 0.25 = 125.25.
      return minutes*60+seconds+(double) millis/1000.0;
   }
 
 
      /**
       * Shows the panel alone in a frame, and closing the window exits.
       */
      public static void main(String args[]) {
         Frame f = new Frame();
         f.setLayout(new GridLayout(0,1));
         TimePanel tp = new TimePanel();
         f.add(tp);
         f.pack();
         f.setVisible(true);
         f.addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                   System.exit(0);
                 }
               }
            );
      }
  
 
}
