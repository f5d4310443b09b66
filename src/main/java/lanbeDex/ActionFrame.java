package lanbeDex;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing this frame ends the whole JVM with status 0, and actionPerformed ignores every event.
 * Scrollbar values it receives are printed.
 */
class ActionFrame extends Frame implements ActionListener, ndScrollbarProcessor {
    
    public ActionFrame() {
		WindowAdapter myAdapter = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.out.println("byebye");
				System.exit(0);
			}
		};
		addWindowListener(myAdapter);
    }
    
    public void actionPerformed(ActionEvent e) {
    }

    public void processScrollbarValue(int value, String clientID) {
		System.out.println(clientID + ": " + value);
    }
}
