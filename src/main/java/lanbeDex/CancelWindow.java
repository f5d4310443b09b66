/*
 * A small frame showing a status line and a CANCEL button. setText updates the status while the
 * window is open. setVisible(true) also brings the window to the front. Pressing CANCEL first
 * notifies the optional CancelListener and then only hides the frame, so the same window can be
 * shown again.
 */
package lanbeDex;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CancelWindow extends Frame implements ActionListener {

    public CancelWindow(CancelListener par, String title, String label) {
        super();
        parent = par;
        setTitle(title);
        setSize(200,100);
        setLayout(new BorderLayout());
        cancelButton = new Button("CANCEL");
        
        Panel p = new Panel();
        p.add(cancelButton);
        
        statusLabel = new Label(label, Label.CENTER);
        
        add("Center", statusLabel);
        add("South", p);

        cancelButton.addActionListener(this);
    }

    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b) toFront();
    }
    
    public void setText(String s) {
        statusLabel.setText(s);
    }

    void handleCancel() { 
        // A null listener is allowed; the button then just hides the window.
        if (parent != null) parent.cancel(); 
        setVisible(false);
    }
    
	public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
		if (source == cancelButton) handleCancel();
    }

    Button cancelButton;
    private Label statusLabel;
    CancelListener parent;
    
	public static void main(String args[]) {
		// The demo passes a null listener and adds no window listener, so the close box does
		// nothing.
		CancelWindow f = new CancelWindow(null, "Nice Title", "Cancel me, big boy");
        f.setVisible(true);
    }

}
