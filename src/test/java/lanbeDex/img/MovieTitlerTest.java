/*
 * Exercises MovieTitler both as a source of RGB planes and as an interactive tool. frame renders
 * one plane on the event thread and returns getBuffer, and press stands in for a button or field
 * action. DialogDriver answers the file dialogs behind saving, loading and GIF export, with the
 * files going to a TemporaryFolder. MovieTitlerGif and Watermark go through the same readPlane and
 * save calls.
 */
package lanbeDex.img;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.imageio.ImageIO;

import lanbeDex.DialogDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The movie titler: composing and previewing a title, the title as a plane source, title pages,
 * GIF sequences and the watermark.
 */
public class MovieTitlerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The brightest red, green and blue over an RGB buffer. */
	static int[] maxRGB(byte[] buf) {
		// The buffer is interleaved, so i % 3 picks R, G or B, and the result is the brightest
		// value of each channel in the frame.
		int[] max = new int[3];
		for (int i = 0; i < buf.length; i++)
			max[i % 3] = Math.max(max[i % 3], buf[i] & 0xFF);
		return max;
	}

	/** Renders a plane on the event thread, so no paint draws into the image meanwhile. */
	static byte[] frame(final MovieTitler mt, final int plane) throws Exception {
		final byte[][] buf = new byte[1][];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				try {
					// readPlane throws IOException, which a Runnable cannot, so it is wrapped;
					// invokeAndWait then reports it as an InvocationTargetException.
					mt.readPlane(plane);
				} catch (java.io.IOException e) {
					throw new RuntimeException(e);
				}
				buf[0] = mt.getBuffer();
			}
		});
		return buf[0];
	}

	static void press(MovieTitler mt, Object source) {
		mt.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
	}

	String dir() {
		return tmp.getRoot().getPath() + File.separator;
	}

	@Test
	public void titleFramesFadeInAndOutThroughReadPlane() throws Exception {
		MovieTitler mt = new MovieTitler(120, 80);
		mt.fontColor = new Color(200, 100, 50);
		mt.text.setText("Hi");
		// 60 frames at time scale 2 give 120 planes.
		mt.numFramesField.setText("60");
		press(mt, mt.numFramesField);
		mt.setTimeScale(2);
		assertEquals(120, mt.getNumPlanes());

		// Plane 0 is all black. Plane 40 is image 20 of 60 and reaches the full colour 200, 100,
		// 50.
		assertArrayEquals(new int[] {0, 0, 0}, maxRGB(frame(mt, 0)));   // envelope at 0: black
		byte[] buf = frame(mt, 40);   // image 20 of 60, inside the full plateau
		assertEquals(120 * 80 * 3, buf.length);
		assertArrayEquals(new int[] {200, 100, 50}, maxRGB(buf));
		// getIntBuffer gives one int per pixel, where getBuffer gives three bytes.
		int[] argb = mt.getIntBuffer();
		assertEquals(120 * 80, argb.length);
		mt.dispose();
	}

	@Test
	public void controlPanelEditsTheDisplayedTitle() throws Exception {
		final MovieTitler mt = new MovieTitler(120, 80);
		mt.setVisible(true);
		assertTrue(mt.displayFrame.isShowing());
		mt.text.setText("Hello");
		mt.colorPanel.setColor(new Color(0, 255, 0));
		// A width of 200 is accepted; a height of 20 is under the 50 minimum and reverts to 80.
		mt.widthField.setText("200");
		press(mt, mt.widthField);
		mt.heightField.setText("20");   // below the 50 minimum: reset
		press(mt, mt.heightField);
		assertEquals("80", mt.heightField.getText());
		mt.fontSizeField.setText("12");
		press(mt, mt.fontSizeField);
		mt.centeringCheckbox.setState(true);
		mt.itemStateChanged(new ItemEvent(mt.centeringCheckbox, ItemEvent.ITEM_STATE_CHANGED, mt.centeringCheckbox, ItemEvent.SELECTED));
		press(mt, mt.renderButton);
		final BufferedImage[] copy = new BufferedImage[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {   // what paint shows
				// The offscreen image is built and its raster copied, so later paints cannot
				// change the pixels being read.
				mt.canvas.buildOffscreenImage();
				BufferedImage b = (BufferedImage) mt.canvas.getImage();
				copy[0] = new BufferedImage(b.getColorModel(), b.copyData(null), false, null);
			}
		});
		BufferedImage shown = copy[0];
		assertEquals(200, shown.getWidth());
		assertEquals(80, shown.getHeight());
		// Scans rows 61 to 78 for pure green to find the text's leftmost and rightmost columns.
		// Centred means the two margins match to within 3 pixels.
		int left = 200, right = 0;
		for (int x = 1; x < 199; x++)
			for (int y = 61; y < 79; y++)
				if (shown.getRGB(x, y) == 0xFF00FF00) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
		assertTrue("text drawn", right > left);
		assertEquals("centred between the margins", 200 - right, left, 3);

		// Three frames finish on their own, so the runner thread has ended within 5 s.
		mt.numFramesField.setText("3");
		press(mt, mt.playButton);
		mt.runner.join(5000);
		assertFalse(mt.runner.isAlive());
		assertEquals(3, mt.getNumPlanes());
		// Pressing Play while 48 frames play ends the first runner within a second and starts a
		// new one; stop ends that one too.
		mt.numFramesField.setText("48");   // two seconds
		press(mt, mt.playButton);
		Thread first = mt.runner;
		press(mt, mt.playButton);   // Play again while it plays: the first preview ends
		first.join(1000);
		assertFalse(first.isAlive());
		assertTrue(mt.runner.isAlive());
		mt.stop();
		mt.runner.join(5000);

		// DisplayFrame listens through the titler, so closing it hides both the display and the
		// control window.
		mt.displayFrame.dispatchEvent(new WindowEvent(mt.displayFrame, WindowEvent.WINDOW_CLOSING));
		assertFalse(mt.isVisible());
		assertFalse(mt.displayFrame.isVisible());
		mt.dispose();
	}

	@Test
	public void titlePagesSaveAndLoadThroughTheFileMenu() throws Exception {
		MovieTitler mt = new MovieTitler(100, 60);
		mt.text.setText("First line\nSecond");
		mt.fontSizeField.setText("40");
		press(mt, mt.fontSizeField);
		mt.handleColor(this, new Color(10, 20, 30));
		mt.setTimeScale(2);
		// The driver names the file "page", and saving adds the .ttl extension.
		DialogDriver driver = new DialogDriver(dir(), new String[] {"page"});
		press(mt, mt.save);
		driver.interrupt();
		assertTrue(new File(tmp.getRoot(), "page.ttl").exists());

		// A titler of another size takes its text, font size 40, colour, width 100 and plane count
		// from the saved page.
		MovieTitler other = new MovieTitler(352, 240);
		driver = new DialogDriver(dir(), new String[] {"page.ttl"});
		press(other, other.load);
		driver.interrupt();
		assertEquals("First line\nSecond", other.text.getText());
		assertEquals(40, other.fontSize);
		assertEquals(new Color(10, 20, 30), other.fontColor);
		assertEquals(100, other.getWidth());
		assertEquals(mt.getNumPlanes(), other.getNumPlanes());

		// save writes a leading line "1", which the test reads off before passing the rest to
		// MovieTitler.load.
		MovieTitler.setPathAndNameForSaving(dir() + "listed");
		StringWriter list = new StringWriter();
		mt.save(new PrintWriter(list));
		BufferedReader in = new BufferedReader(new StringReader(list.toString()));
		assertEquals("1", in.readLine());
		MovieTitler loaded = MovieTitler.load(in);
		assertEquals("First line\nSecond", loaded.text.getText());
		mt.dispose();
		other.dispose();
		loaded.dispose();
	}

	@Test
	public void gifSequenceSavesEachFrameUntilCancelled() throws Exception {
		MovieTitlerGif mtg = new MovieTitlerGif(400, 300);
		mtg.text.setText("GIF");
		mtg.numFramesField.setText("10");
		press(mtg, mtg.renderButton);
		// Given clip.gif, the export writes ten frames, clip0000.gif to clip0009.gif, each at
		// 400x300, and the test waits for the runner to finish.
		DialogDriver driver = new DialogDriver(dir(), new String[] {"clip.gif"});
		mtg.actionPerformed(new ActionEvent(mtg.saveGif, ActionEvent.ACTION_PERFORMED, ""));
		driver.interrupt();
		((MovieTitler) mtg).runner.join(20000);
		for (int i = 0; i < 10; i++)
			assertTrue("frame " + i, new File(tmp.getRoot(), "clip000" + i + ".gif").exists());
		BufferedImage frame = ImageIO.read(new File(tmp.getRoot(), "clip0004.gif"));
		assertEquals(400, frame.getWidth());
		assertEquals(300, frame.getHeight());

		// 480 frames take long enough to cancel midway. The test loops until a showing CancelGif
		// has its button, presses Cancel and checks that the last frame, long0479.gif, is never
		// written.
		mtg.numFramesField.setText("480");
		driver = new DialogDriver(dir(), new String[] {"long"});
		mtg.actionPerformed(new ActionEvent(mtg.saveGif, ActionEvent.ACTION_PERFORMED, ""));
		driver.interrupt();
		CancelGif window = null;
		while (window == null)
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof CancelGif && w.isShowing() && ((CancelGif) w).cancelButton != null)
					window = (CancelGif) w;
		window.actionPerformed(new ActionEvent(window.cancelButton, ActionEvent.ACTION_PERFORMED, "CANCEL"));
		((MovieTitler) mtg).runner.join(20000);
		assertFalse(new File(tmp.getRoot(), "long0479.gif").exists());
		mtg.dispose();
	}

	@Test
	public void watermarkSitsNearTheBottomOfEveryFrame() throws Exception {
		// After one render, findBoundingCoords finds the text's box, which lies within the bottom
		// 26 rows of the 352x240 frame.
		final Watermark w = new Watermark("(c) Test", 352, 240);
		frame(w, 0);
		EventQueue.invokeAndWait(new Runnable() { public void run() { w.findBoundingCoords(); } });
		assertTrue(w.getStart().y >= 214);
		assertTrue(w.getEnd().y < 240);
		assertTrue(w.getStart().x < w.getEnd().x);
		// A watermark has a single plane, whose brightest values are 118, 118 and 255.
		assertEquals(1, w.getNumPlanes());
		assertArrayEquals(new int[] {118, 118, 255}, maxRGB(frame(w, 0)));

		MovieTitler.setPathAndNameForSaving(dir() + "mark");
		StringWriter saved = new StringWriter();
		w.save(new PrintWriter(saved));
		BufferedReader in = new BufferedReader(new StringReader(saved.toString()));
		// A watermark writes "5" as its leading line, where a titler writes "1".
		assertEquals("5", in.readLine());
		Watermark back = Watermark.loadWatermark(in);
		assertEquals("(c) Test", back.text.getText());
		// The reloaded watermark renders the same bytes as the original.
		assertArrayEquals(frame(w, 0), frame(back, 0));   // drawn in its own font, before and after
		w.dispose();
		back.dispose();
	}
}
