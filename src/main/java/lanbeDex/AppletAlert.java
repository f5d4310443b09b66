/*
 * A non-modal, Frame-based alert positioned relative to an Applet. The setVisible(true) override
 * sizes the frame from the message width and centers it using only the applet's width and height,
 * not its position. alert(title, msg) fills the label and shows the frame at once. The
 * three-argument constructor only fills it, so its caller must call setVisible itself. OK hides
 * and disposes the frame.
 */
package lanbeDex;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AppletAlert extends Frame implements ActionListener {

    Applet parent;

    public AppletAlert(Applet parent) {

	this.parent = parent;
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
        
	setResizable(false);
	yesButton.addActionListener(this);

    }
    
    public AppletAlert(Applet parent, String title, String msg) {
        this(parent);
        setTitle(title);
        msgLabel.setText(msg);
    }
    
    public void alert(String title, String msg) {
        setTitle(title);
        msgLabel.setText(msg);
        msgLabel.setAlignment(Label.CENTER);
        setVisible(true);
    }

    public void alert(String msg) {
        alert("Alert", msg);
    }

    public void setVisible(boolean b) {
        if (b) { 
            FontMetrics fm = getFontMetrics(new Font("Times-Roman", Font.PLAIN, 12));
            int strWidth = fm.stringWidth(msgLabel.getText());
            System.out.println(msgLabel.getText()+" "+strWidth);
            // Resizing is switched on just around setSize because the constructor keeps the frame
            // non-resizable.
            setResizable(true);
            setSize(strWidth + 50, 150);
            setResizable(false);
            Rectangle bounds = parent.getBounds();
            Rectangle abounds = getBounds();
            System.out.println(bounds+" << parent");
            System.out.println(abounds+" << me");
			// The clamp keeps the frame on screen when it is larger than the applet; an applet 300
			// wide and an alert 400 wide gives -50, clamped to 0.
			int xPos = Math.max(0,(bounds.width - abounds.width)/2);
			int yPos = Math.max(0,(bounds.height - abounds.height)/2);
            setLocation(xPos ,yPos);
        }
        super.setVisible(b);
    }
    
    public void actionPerformed(ActionEvent event) {
        setVisible(false);
        dispose();
    }

    Button yesButton;
    Label msgLabel;

}
