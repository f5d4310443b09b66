/*
 * Opens a SimplePlaneViewer on three in-memory stacks, and an ImageFrame, then calls their event
 * handlers directly with made-up events. The viewer draws on a loader thread, so each step polls
 * the canvas pixels through waitForImage before it checks labels and listener output. Pixel values
 * come from PlaneProducersTest.plane, whose high bits mark the plane and whose low bits give the
 * pixel index, so each check shows which plane and which pixel are on screen.
 */
package lanbeDex.img;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

import lanbeDex.DialogDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plane viewer and the image frame, shown under a display and driven by their own handlers.
 */
public class ViewerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Waits up to five seconds for the viewer's loader thread to show the image. */
	static void waitForImage(ImageCanvas canvas, int pixel, int value) throws Exception {
		// 100 tries 50 ms apart make the five seconds, and the length check covers a canvas that
		// still shows a smaller image.
		for (int i = 0; i < 100; i++) {
			if (canvas.pixels != null && canvas.pixels.length > pixel && canvas.pixels[pixel] == value)
				return;
			Thread.sleep(50);
		}
		fail("the plane was not shown");
	}

	@Test
	public void viewerBrowsesSlicesStacksAndScales() throws Exception {
		MemoryPlaneProducer first = new MemoryPlaneProducer(4, 2);
		// first and second are 4 x 2. third is 8 x 4 with four planes, where plane k holds (k + 4)
		// << 20.
		first.addBuffer(PlaneProducersTest.plane(8, 0x100000));
		first.addBuffer(PlaneProducersTest.plane(8, 0x200000));
		MemoryPlaneProducer second = new MemoryPlaneProducer(4, 2);
		second.addBuffer(PlaneProducersTest.plane(8, 0x300000));
		MemoryPlaneProducer third = new MemoryPlaneProducer(8, 4);
		for (int i = 4; i <= 7; i++)
			third.addBuffer(PlaneProducersTest.plane(32, i << 20));
		PlaneProducerVector v = new PlaneProducerVector();
		v.add(first);
		v.add(second);
		v.add(third);
		SimplePlaneViewer viewer = new SimplePlaneViewer(v);
		final Vector heard = new Vector();
		viewer.addPlaneViewerListener(new PlaneViewerListener() {
			public void repack() {}
			public void sliceIndexChanged(PlaneProducer p, int n) { heard.addElement(p + " slice " + n); }
			public void stackIndexChanged(PlaneProducer p, int n) { heard.addElement(p + " stack " + n); }
		});
		viewer.setVisible(true);
		PlaneViewerPanel panel = viewer.getPlaneViewerPanel();
		// The viewer starts on plane 0 of the first stack, whose pixel 1 is 0x100001.
		waitForImage(panel.myCanvas, 1, 0xFF100001);

		panel.sliceScrollbar.setValue(1);
		panel.adjustmentValueChanged(new AdjustmentEvent(panel.sliceScrollbar,
			AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 1));
		waitForImage(panel.myCanvas, 1, 0xFF200001);
		assertEquals("Plane 2 / 2", panel.sliceLabel.getText());
		// The listener receives the producer's string form and the new slice index.
		assertTrue(heard.contains("Memory Plane Producer slice 1"));

		panel.myCanvas.dispatchEvent(new MouseEvent(panel.myCanvas, MouseEvent.MOUSE_MOVED,
			System.currentTimeMillis(), 0, 3, 1, 0, false));
		// Pixel (3, 1) of a 4-wide plane is index 7, which holds 0x200007: red 0x20 = 32, green 0
		// and blue 7.
		assertEquals("(3, 1)     RGB=( 32,  0,  7)", panel.msgLabel.getText());

		panel.stackScrollbar.setValue(1);
		panel.adjustmentValueChanged(new AdjustmentEvent(panel.stackScrollbar,
			AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 1));
		assertSame(second, viewer.getCurrentPlaneProducer());
		waitForImage(panel.myCanvas, 0, 0xFF300000);

		panel.itemStateChanged(new ItemEvent(panel.cb50, ItemEvent.ITEM_STATE_CHANGED, panel.cb50, ItemEvent.SELECTED));
		// The 50% box sets scale 2 and halves the 4-pixel width to 2, so displayed pixel 1 is
		// source pixel 2, 0x300002.
		assertEquals(2, first.getScale());
		assertEquals(2, panel.imgWidth);
		waitForImage(panel.myCanvas, 1, 0xFF300002);   // every other pixel

		panel.stackScrollbar.setValue(0);   // back to the first stack, at the plane left selected
		panel.adjustmentValueChanged(new AdjustmentEvent(panel.stackScrollbar,
			AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 0));
		// The first stack comes back at slice 1, plane(8, 0x200000), still at half size.
		waitForImage(panel.myCanvas, 1, 0xFF200002);
		assertEquals("Plane 2 / 2", panel.sliceLabel.getText());

		viewer.setStack(third, 3);   // from the smaller stack, not clamped to its planes or size
		// Plane 3 of third holds 0x700000. At scale 2 its width of 8 shows as 4, and pixel 1 is
		// source pixel 2.
		waitForImage(panel.myCanvas, 1, 0xFF700002);
		assertEquals(4, panel.imgWidth);
		assertEquals("Plane 4 / 4", panel.sliceLabel.getText());
		assertEquals(3, panel.getSliceNumber());
		viewer.setStack(first, 1);
		waitForImage(panel.myCanvas, 1, 0xFF200002);
		assertEquals("Plane 2 / 2", panel.sliceLabel.getText());
		viewer.dispose();
	}

	/** Chooses File > Save GIF, saving into dir, and returns the message the alert showed. */
	static String saveGif(ImageFrame frame, String dir) {
		// The driver answers the save dialog with shot and closes the alert that follows.
		DialogDriver driver = new DialogDriver(dir, new String[] {"shot"});
		frame.actionPerformed(new ActionEvent(frame.saveGif, ActionEvent.ACTION_PERFORMED, "Save GIF"));
		driver.interrupt();
		assertTrue(driver.closedTitles.contains("Alert"));
		// The alert shows its message in the centre of a BorderLayout as either a Label or a
		// TextArea, so both cases are read.
		Component shown = ((BorderLayout) frame.alert.getLayout()).getLayoutComponent(BorderLayout.CENTER);
		return shown instanceof Label ? ((Label) shown).getText() : ((TextArea) shown).getText();
	}

	@Test
	public void imageFrameSavesItsImageAsGif() throws Exception {
		ImageFrame frame = new ImageFrame(6, 8);
		BufferedImage sample = Samples.image(6, 8);
		Image im = frame.createImage(new MemoryImageSource(6, 8,
			sample.getRGB(0, 0, 6, 8, null, 0, 6), 0, 6));
		frame.setVisible(true);
		String dir = tmp.getRoot().getPath() + File.separator;
		// Before setImage there is nothing to save, and the alert says so.
		assertEquals("No image to save", saveGif(frame, dir));
		frame.setImage(im);
		assertEquals("Saved GIF: " + dir + "shot.gif", saveGif(frame, dir));
		// The none folder does not exist, so the save fails and the alert carries the error text.
		assertTrue(saveGif(frame, dir + "none" + File.separator).startsWith("SAVE GIF ERROR"));
		BufferedImage back = ImageIO.read(new File(tmp.getRoot(), "shot.gif"));
		// Every one of the 6 x 8 = 48 pixels must come back with its exact colour.
		for (int i = 0; i < 48; i++)
			assertEquals(Samples.argb(i % 6, i / 6), back.getRGB(i % 6, i / 6));
		frame.dispose();
	}
}
