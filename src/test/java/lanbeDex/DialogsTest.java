/*
 * Tests the modal dialogs end to end. showModal opens each dialog on its own thread, because
 * setVisible on a modal dialog blocks until it closes. The test thread then sets fields and calls
 * actionPerformed through click, as a button press would. Finally it joins the showing thread to
 * confirm the dialog has closed. Listener stubs collect the results into Vectors so the tests can
 * count what was passed on.
 */
package lanbeDex;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * The dialogs, each shown under a display and answered through its own buttons.
 */
public class DialogsTest {

	/** Shows a modal window from another thread, so the test thread can answer it. */
	static Thread showModal(final Window w) throws Exception {
		Thread t = new Thread() {
			public void run() { w.setVisible(true); }
		};
		t.start();
		// Polls up to 100 times at 50 ms, five seconds in all, before failing because the window
		// never appeared.
		for (int i = 0; i < 100 && !w.isShowing(); i++)
			Thread.sleep(50);
		assertTrue(w.isShowing());
		return t;
	}

	static void click(java.awt.event.ActionListener l, Object button) {
		// The given button becomes the event source; the command string is left empty.
		l.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
	}

	@Test
	public void intDialogPassesOnlyAcceptedValues() throws Exception {
		Frame f = new Frame();
		f.setSize(320, 200);
		f.setVisible(true);
		final Vector results = new Vector();
		IntResultProcessor listener = new IntResultProcessor() {
			public void processIntResult(Dialog source, int value) { results.addElement(new Integer(value)); }
		};
		// The value starts at 30 and must lie in 0..100. 500 is out of range, so Yes resets the
		// field to 30 and the dialog stays open.
		IntDialog d = new IntDialog(f, listener, "Title", "Enter a number", 30, 0, 100);
		Thread shown = showModal(d);
		d.intField.setText("500");
		click(d, d.yesButton);
		assertEquals("30", d.intField.getText());
		assertTrue(d.isShowing());
		d.intField.setText("42");
		// Enter in the field accepts 42; a following "x" reverts the field to 42. Only then does
		// Yes close the dialog, and the listener has received exactly one value, 42.
		click(d, d.intField);
		d.intField.setText("x");
		click(d, d.intField);
		assertEquals("42", d.intField.getText());
		click(d, d.yesButton);
		shown.join(5000);
		assertFalse(d.isShowing());
		assertEquals(1, results.size());
		assertEquals(new Integer(42), results.elementAt(0));

		IntDialog cancelled = new IntDialog(f, listener, "Title", "Enter", 5, 0, 10);
		shown = showModal(cancelled);
		// No closes the dialog without calling the listener, so the count stays at 1.
		click(cancelled, cancelled.noButton);
		shown.join(5000);
		assertEquals(1, results.size());
		f.dispose();
	}

	@Test
	public void booleanDialogAnswersYesOrNo() throws Exception {
		Frame f = new Frame();
		final Vector answers = new Vector();
		BooleanResultProcessor p = new BooleanResultProcessor() {
			public void processBooleanResult(Dialog source, Boolean b) { answers.addElement(b); }
		};
		BooleanDialog yes = new BooleanDialog(f, p, "Question", "Sure?");
		Thread shown = showModal(yes);
		// The Yes and No buttons are private, so yesButton and noButton reach them by reflection.
		click(yes, yesButton(yes));
		shown.join(5000);
		assertTrue(yes.getResultFlag());
		// This dialog is built without a processor, so only the first dialog's TRUE reaches the
		// list.
		BooleanDialog no = new BooleanDialog(f, "Question", "Sure?");
		shown = showModal(no);
		click(no, noButton(no));
		shown.join(5000);
		assertFalse(no.getResultFlag());
		assertEquals(1, answers.size());
		assertEquals(Boolean.TRUE, answers.elementAt(0));
		f.dispose();
	}

	static Object yesButton(BooleanDialog d) throws Exception {
		java.lang.reflect.Field field = BooleanDialog.class.getDeclaredField("yesButton");
		field.setAccessible(true);
		return field.get(d);
	}

	static Object noButton(BooleanDialog d) throws Exception {
		java.lang.reflect.Field field = BooleanDialog.class.getDeclaredField("noButton");
		field.setAccessible(true);
		return field.get(d);
	}

	@Test
	public void alertsShowShortAndLongMessagesUntilOk() throws Exception {
		Frame f = new Frame();
		f.setBounds(40, 30, 300, 200);
		Alert a = new Alert(f, "Alert", "Short message");
		Thread shown = showModal(a);
		click(a, a.yesButton);
		shown.join(5000);
		assertFalse(a.isShowing());
		// A 100-character message, long enough to be shown in textArea rather than in a label.
		StringBuffer longMsg = new StringBuffer();
		for (int i = 0; i < 10; i++)
			longMsg.append("0123456789");
		Alert b = new Alert(f);
		b.alert(longMsg.toString());
		assertEquals(longMsg.toString(), b.textArea.getText());

		JFrame jf = new JFrame();
		JAlert j = new JAlert(jf, "Alert", longMsg.toString());
		assertEquals(longMsg.toString(), j.textArea.getText());
		// On the same dialog, a short message after a long one puts msgLabel into the content pane
		// and takes textArea out.
		j.alert("Short");   // the same dialog, a short message after a long one
		assertSame(j.getContentPane(), j.msgLabel.getParent());
		assertNull(j.textArea.getParent());
		j.alert("Alert", longMsg.toString());
		shown = showModal(j);
		click(j, j.yesButton);
		shown.join(5000);
		assertFalse(j.isShowing());

		Applet applet = new Applet();
		applet.setSize(400, 300);
		// AppletAlert shows itself as soon as alert is called, so no separate thread is needed;
		// its button hides it again.
		AppletAlert aa = new AppletAlert(applet);
		aa.alert("Applet message");
		assertTrue(aa.isShowing());
		click(aa, aa.yesButton);
		assertFalse(aa.isShowing());
		f.dispose();
		jf.dispose();
	}

	@Test
	public void cancelWindowAndMessageFrame() throws Exception {
		final boolean[] cancelled = new boolean[1];
		CancelWindow w = new CancelWindow(new CancelListener() {
			public void cancel() { cancelled[0] = true; }
		}, "Working", "Please wait");
		w.setVisible(true);
		// Cancel calls the listener's cancel and hides the window.
		click(w, w.cancelButton);
		assertTrue(cancelled[0]);
		assertFalse(w.isShowing());

		MessageFrame m = new MessageFrame();
		m.setVisible(true);
		m.setMessage("Loading", "Sample 3/10");
		assertEquals("Sample 3/10", m.label2.getText());
		// A window-closing event hides the MessageFrame; the test still disposes it at the end.
		m.dispatchEvent(new java.awt.event.WindowEvent(m, java.awt.event.WindowEvent.WINDOW_CLOSING));
		assertFalse(m.isVisible());
		w.dispose();
		m.dispose();
	}
}
