/*
 * A small AWT window that shows a status line and a cancel button. Pressing the button calls
 * cancel on the CancelListener and then hides the window. setText lets the caller update the
 * status while the work goes on.
 */
package lanbeDex.img;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import lanbeDex.CancelListener;

public class CancelGif
	extends Frame
	implements ActionListener {

	Button cancelButton;
	private Label statusLabel;
	CancelListener parent;

	public CancelGif(CancelListener par) {
		parent = par;
		setTitle("Titler");
		setSize(200, 100);
		this.setLayout(new BorderLayout());
		cancelButton = new Button("CANCEL");

		Panel p = new Panel();
		p.add(cancelButton);
		
		statusLabel = new Label("Saving Titles as GIF's", Label.CENTER);
		
		this.add("Center", statusLabel);
		this.add("South", p);
		cancelButton.addActionListener(this);
	}

	/**
	 * Showing the window also raises it above other windows, so the cancel button stays reachable.
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b)
			this.toFront();
	}

	public void setText(String s) {
		statusLabel.setText(s);
	}

	void handleCancel() {
		System.out.println("STOP!");
		parent.cancel();
		this.setVisible( false );	
	}

	/**
	 * Only events from cancelButton are handled; any other source is ignored.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == cancelButton) {
			handleCancel();
		}

	}
	

	public static void main(String[] args) {

	}
}
