/*
 * Drives the controls directly, much as a user would. Each test builds a control, usually shows it
 * in a packed Frame through show, and feeds it synthetic mouse, adjustment or action events. It
 * then checks what the control reports to its listener or what it paints. painted renders a
 * component into a BufferedImage on the event thread so its pixels can be read back, and mouse
 * builds the events the controls receive. Each test disposes the frames it opens.
 */
package lanbeDex;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import lanbeDex.img.DrawingCanvas;
import lanbeDex.img.DrawingCanvasListener;

import org.junit.Test;

/**
 * The controls, shown under a display and driven with events.
 */
public class ControlsTest {

	/**
	 * Packing sizes the frame to the component's preferred size before it is shown; the caller
	 * must dispose the returned frame.
	 */
	static Frame show(Component c) {
		Frame f = new Frame();
		f.add(c);
		f.pack();
		f.setVisible(true);
		return f;
	}

	/** What the component paints, at its own size, painted on the event thread as AWT does. */
	static BufferedImage painted(final Component c, int w, int h) throws Exception {
		// TYPE_INT_RGB has no alpha, so getRGB reports alpha as FF and the tests mask with
		// 0xFFFFFF to compare colour alone.
		final BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// invokeAndWait blocks until paint has returned, so the image is complete when handed
		// back.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() { c.paint(bi.getGraphics()); }
		});
		return bi;
	}

	static MouseEvent mouse(Component c, int id, int x, int y) {
		// No modifiers, a click count of 1 and no popup trigger; the timestamp is the current
		// clock.
		return new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false);
	}

	@Test
	public void colorSlidersTellTheirListener() {
		final Color[] heard = new Color[1];
		ColorSliders sliders = new ColorSliders(new ColorListener() {
			public void handleColor(Object source, Color c) { heard[0] = c; }
		}, Color.black, "Color:");
		Frame f = show(sliders);
		// A programmatic setValue fires no AdjustmentEvent, so the test delivers one by hand.
		// Green 128, with red and blue still 0 from the black start, gives (0,128,0), and the
		// label echoes the value.
		sliders.greenScrollbar.setValue(128);
		sliders.adjustmentValueChanged(new AdjustmentEvent(sliders.greenScrollbar,
			AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 128));
		assertEquals(new Color(0, 128, 0), heard[0]);
		assertEquals("Green: 128", sliders.greenLabel.getText());
		f.dispose();
	}

	@Test
	public void envelopePointsDragWithinTheirNeighboursAndInterpolate() {
		EnvelopeEditor e = new EnvelopeEditor(3);   // points (0,0) (50,50) (100,100)
		Frame f = show(e);
		// With this range, the test expects x 50, the middle point at half height, to interpolate
		// to 100, half of 200.
		e.setRangeMinMax(100, 0, 200);
		assertEquals(100, e.interpolate(50));
		// A press at x 52 grabs the middle point at (50,50). Dragging it to x 150 stops at x 99,
		// one short of the last point at 100, and the height is capped at 100.
		e.mousePressed(mouse(e, MouseEvent.MOUSE_PRESSED, 52, 100 - 48));
		e.mouseDragged(mouse(e, MouseEvent.MOUSE_DRAGGED, 150, 100 - 100));
		assertEquals(new Point(99, 100), e.getControlPoints().elementAt(1));
		// At its new x, the moved point yields the top of the range, 200.
		assertEquals(200, e.interpolate(99));
		// The first point rises to height 100 when dragged, but its x stays pinned at 0.
		e.mousePressed(mouse(e, MouseEvent.MOUSE_PRESSED, 2, 100));
		e.mouseDragged(mouse(e, MouseEvent.MOUSE_DRAGGED, 30, 100 - 150));
		assertEquals(new Point(0, 100), e.getControlPoints().elementAt(0));   // the first point keeps x 0
		f.dispose();
	}

	@Test
	public void rangeControlsKeepMinBelowMax() {
		final Vector ranges = new Vector();
		// A press at x 40 on the control canvas sets the minimum to 40 and writes it into the
		// panel's min field.
		RangeSelectPanel panel = new RangeSelectPanel("Levels", 256, 255, null);
		Frame f = show(panel);
		panel.controlCanvas.dispatchEvent(mouse(panel.controlCanvas, MouseEvent.MOUSE_PRESSED, 40, 5));
		assertEquals(40, panel.getMin());
		assertEquals("40", panel.controlPanel.minField.getText());

		// A bare field panel with a maximum of 100; its listener records each range it accepts as
		// "min..max".
		RangeControlPanel fields = new RangeControlPanel(new RangeListener() {
			public void newRange(int min, int max) { ranges.addElement(min + ".." + max); }
		}, "Range", 100);
		// A min equal to the max is refused and the field reverts to 0, and "abc" in max reverts
		// to 100. Only the valid min of 10 reaches the listener, so one range is recorded.
		fields.minField.setText("100");   // not below max
		fields.actionPerformed(new ActionEvent(fields.minField, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals("0", fields.minField.getText());
		fields.maxField.setText("abc");
		fields.actionPerformed(new ActionEvent(fields.maxField, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals("100", fields.maxField.getText());
		fields.minField.setText("10");
		fields.actionPerformed(new ActionEvent(fields.minField, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals("[10..100]", ranges.toString());
		f.dispose();
	}

	@Test
	public void timePanelAddsUpItsFieldsAndResetsBadEntries() {
		// 2 minutes, 30 seconds and 250 ms give 2*60 + 30 + 0.25 = 150.25 seconds.
		TimePanel t = new TimePanel();
		t.minutesField.setText("2");
		t.secondsField.setText("30");
		t.millisField.setText("250");
		assertEquals(150.25, t.getTime(), 1e-9);
		// 75 is not a valid seconds value, so the action puts the field back to 30.
		t.secondsField.setText("75");
		t.actionPerformed(new ActionEvent(t.secondsField, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals("30", t.secondsField.getText());
	}

	@Test
	public void scrollbarsReportUserChangesToTheirParent() throws Exception {
		// main opens an ActionFrame. The loop finds it among the showing windows so it can be
		// disposed at the end, where the test also asserts that it was found.
		ndScrollbar.main(new String[0]);
		ActionFrame frame = null;
		for (Window w : Window.getWindows())
			if (w instanceof ActionFrame && w.isShowing())
				frame = (ActionFrame) w;
		final Vector heard = new Vector();
		ndScrollbarProcessor parent = new ndScrollbarProcessor() {
			public void processScrollbarValue(int value, String clientID) { heard.addElement(clientID + "=" + value); }
		};
		// Value 5 on a 1..100 bar. A press at x 318 on the 320-wide bar hits the right arrow and
		// steps to 6, and the parent hears the bar's name as clientID.
		ndScrollbar bar = new ndScrollbar(parent, 5, 1, 100);
		bar.setName("slices");
		bar.setSize(320, 25);
		bar.dispatchEvent(mouse(bar, MouseEvent.MOUSE_PRESSED, 318, 10));   // right arrow
		assertEquals("slices=6", heard.elementAt(0));
		// A value above the maximum throws instead of being clamped.
		try {
			bar.setValue(101);
			fail("a value past the maximum was set");
		} catch (IllegalArgumentException expected) {
		}
		// A mouseDown at x 1 hits the older bar's left arrow and steps from 5 to 4. With no name
		// set, the reported id is the class name.
		ndScrollbar102 old = new ndScrollbar102(parent, 5, 1, 1, 100);
		old.mouseDown(new Event(old, Event.MOUSE_DOWN, null), 1, 5);   // left arrow
		assertEquals("lanbeDex.ndScrollbar102=4", heard.elementAt(1));
		Frame f = show(old);
		old.setSize(100, 20);
		painted(old, 100, 20);
		// A later paint must draw the grey track (0xC0C0C0) out to x 150, past the old 100-pixel
		// edge.
		old.setSize(200, 20);   // wider after the first paint: the track is drawn to the new edge
		assertEquals(0xC0C0C0, painted(old, 200, 20).getRGB(150, 10) & 0xFFFFFF);
		f.dispose();
		assertNotNull("ndScrollbar.main shows its test frame", frame);
		frame.dispose();
	}

	@Test
	public void drawingCanvasesDrawAndForwardClicks() throws Exception {
		// The gradient starts black at column 0 and reaches 0x7F red at column 128, about one step
		// per pixel across the 256 columns.
		GradientImage gradient = new GradientImage(256, 10, Color.red);
		Frame f = show(gradient);
		BufferedImage bi = painted(gradient, 256, 10);
		assertEquals(0x000000, bi.getRGB(0, 5) & 0xFFFFFF);
		assertEquals(0x7F0000, bi.getRGB(128, 5) & 0xFFFFFF);
		f.dispose();

		TableGraph graph = new TableGraph("sine");
		f = show(graph);
		// Drawn on the event thread, so the first paint cannot make a second offscreen image.
		double[] data = new double[400];
		// 400 samples, every one 0.5.
		for (int i = 0; i < 400; i++)
			data[i] = 0.5;
		EventQueue.invokeAndWait(new Runnable() { public void run() { graph.setData(data); } });
		// With every sample at 0.5, the test expects black at (150, 50) in a 200-by-200 paint.
		assertEquals(0x000000, painted(graph, 200, 200).getRGB(150, 50) & 0xFFFFFF);
		f.dispose();

		ShortSwatch swatch = new ShortSwatch();
		f = show(swatch);
		short[] samples = new short[200];
		// Every sample is -16384, half of the lowest short, and the test expects black at (100,
		// 150), three quarters of the way down.
		java.util.Arrays.fill(samples, (short) -16384);
		EventQueue.invokeAndWait(new Runnable() { public void run() { swatch.setData(samples); } });
		assertEquals(0x000000, painted(swatch, 200, 200).getRGB(100, 150) & 0xFFFFFF);
		f.dispose();

		final Vector clicks = new Vector();
		// Only clicks are recorded; drag and move calls are ignored. A dispatched MOUSE_CLICKED at
		// (7, 9) reaches the listener with the same coordinates.
		DrawingCanvas canvas = new DrawingCanvas(new DrawingCanvasListener() {
			public void drawingCanvasClicked(DrawingCanvas c, int x, int y) { clicks.addElement(x + "," + y); }
			public void drawingCanvasDragged(DrawingCanvas c, int x, int y) {}
			public void drawingCanvasMoved(DrawingCanvas c, int x, int y) {}
		}, 50, 50);
		canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_CLICKED, 7, 9));
		assertEquals("[7,9]", clicks.toString());
	}
}
