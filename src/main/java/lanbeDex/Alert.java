/*
 * A modal OK dialog that shows a title and a message and closes itself when OK is pressed. The
 * constructor builds the button panel and a centered label. alert then picks the display. A
 * message over 80 characters replaces the label with a 10-row, 80-column TextArea and packs. A
 * shorter one goes into the label, and the dialog is sized from the text width. Both paths end by
 * moving the dialog to its owner's top-left corner. The caller still has to call setVisible(true),
 * which blocks until OK is pressed because the dialog is modal.
 */
package lanbeDex;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Alert extends Dialog implements ActionListener {

    public Alert(Frame parent) {
        super(parent, true);
        setLayout(new BorderLayout());

        yesButton = new Button(" OK ");
        yesButton.setFont(new Font("Dialog", Font.BOLD, 12));
        {
            Panel p = new Panel();
            p.add(yesButton);
            add("South", p);
        }
        msgLabel = new Label("   ", Label.CENTER);
        add("Center", msgLabel);
        
	yesButton.addActionListener(this);

    }
    
    public Alert(Frame parent, String title, String msg) {
        this(parent);
        alert(title, msg);
    }
    
    public void alert(String title, String msg) {
        setTitle(title);
        
		// long messages go into a scrolling text area instead of the label
		if (msg.length() > 80){
			remove(msgLabel);
			add("Center", textArea = new TextArea(10, 80));
			textArea.setText(msg);
			validate();
			pack();
		}
		else{
			msgLabel.setText(msg);
        	msgLabel.setAlignment(Label.CENTER);
			setSizeFromMessage();
		}
		
		setLocation();
    }

    private void setSizeFromMessage() {
        // Width is measured with a Times-Roman 12 font, not the label's own font, so it is only an
        // estimate of the rendered text.
        FontMetrics fm = getFontMetrics(new Font("Times-Roman", Font.PLAIN, 12));
        int strWidth = fm.stringWidth(msgLabel.getText());

        setResizable(true);
		pack();
        // This runs after pack, so it overrides the packed size: a message measured at 200 pixels
        // gives a 250 by 150 dialog.
        setSize(strWidth + 50, 150);
    }
    
    private void setLocation() {
        // getParent is the owner Frame given to the constructor; the dialog is aligned to its
        // corner, not centered.
        Rectangle bounds = getParent().getBounds();
        setLocation(bounds.x, bounds.y);
    }

    public void alert(String msg) {
        alert("Alert", msg);
    }

    public void actionPerformed(ActionEvent event) {
        // Hiding the modal dialog lets a blocked setVisible(true) call in the caller return.
        setVisible(false);
        dispose();
    }

    Button yesButton;
    Label msgLabel;
    TextArea textArea;
	
	public static void main (String [] args){
		Frame myFrame = new Frame("Test Alert");
		myFrame.addWindowListener( new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				System.exit(0);
				}		
			});
		myFrame.setSize(300,300);
		myFrame.setVisible(true);
		// This demo message is longer than 80 characters, so it takes the TextArea path.
		new Alert(myFrame, "An error has occurred", "This is a message\n it is a very long message \n you should pay attention to this \n you will thanks me for it later " ).setVisible(true);
	}

}
