package lanbeDex;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Window;
import java.util.Vector;

/**
 * Answers the modal dialogs that the code under test opens, as a user would: each file dialog in
 * turn gets the next of the given files (null cancels it), and any other dialog is closed and its
 * title kept.
 */
public class DialogDriver extends Thread {
	String dir;
	String[] files;
	int next;
	Vector answered = new Vector();
	public Vector closedTitles = new Vector();

	public DialogDriver(String dir, String[] files) {
		this.dir = dir;
		this.files = files;
		setDaemon(true);
		start();
	}

	public void run() {
		try {
			while (true) {
				Thread.sleep(100);
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					Window w = windows[i];
					if (!(w instanceof Dialog) || !w.isShowing() || answered.contains(w))
						continue;
					answered.addElement(w);
					if (w instanceof FileDialog) {
						FileDialog f = (FileDialog) w;
						f.setDirectory(dir);
						f.setFile(next < files.length ? files[next] : null);
						next++;
					} else
						closedTitles.addElement(((Dialog) w).getTitle());
					w.setVisible(false);
				}
			}
		} catch (InterruptedException e) {
		}
	}
}
