/*
 * Checks the conversions between raw pixel bytes and images. It covers IntBufferBuilder and
 * StaticIntBufferBuilder at several bit depths, RGB interpolation, ImageBuilder's subsampling and
 * ColorRampFilter's per-channel mapping. It also checks SimpleImageJPanel's JPEG decoding and how
 * it sizes its window. grab reads an image back into ARGB ints with a PixelGrabber.
 */
package lanbeDex.img;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import lanbeDex.LinearInterpolator;

import org.junit.Test;

/**
 * Pixel buffers and filters.
 */
public class BuffersTest {

	static int[] grab(Image im, int w, int h) throws InterruptedException {
		int[] pix = new int[w * h];
		new PixelGrabber(im, 0, 0, w, h, pix, 0, w).grabPixels();
		return pix;
	}

	@Test
	public void byteBuffersOfEveryDepthBecomeOpaquePixels() {
		byte[] rgb = Samples.rgb(3, 2);
		// At 24 bits each pixel takes three bytes, and Samples.argb gives the expected opaque
		// value for each x, y.
		int[] pix = new IntBufferBuilder(3, 2, 24, rgb).getIntBuffer();
		for (int i = 0; i < 6; i++)
			assertEquals(Samples.argb(i % 3, i / 3), pix[i]);
		// At 32 bits the fourth byte of each pixel is dropped and alpha is always FF.
		pix = new IntBufferBuilder(2, 1, 32, new byte[] {1, 2, 3, 9, 4, 5, 6, 9}).getIntBuffer();
		assertArrayEquals(new int[] {0xFF010203, 0xFF040506}, pix);
		// 1 bit: rows of 10 pixels padded to two bytes
		pix = new IntBufferBuilder(10, 1, 1, new byte[] {(byte) 0x81, (byte) 0x40}).getIntBuffer();
		// 0x81 is 10000001, so pixels 0 and 7 are white and pixel 1 is black. In 0x40 the second
		// bit is set, which makes pixel 9 white.
		assertEquals(0xFFFFFFFF, pix[0]);
		assertEquals(0xFF000000, pix[1]);
		assertEquals(0xFFFFFFFF, pix[7]);
		assertEquals(0xFFFFFFFF, pix[9]);
		// At 8 bits a byte becomes a grey: 200 gives C8C8C8 and -1 reads as 255, white.
		StaticIntBufferBuilder.set(2, 2, 8, new byte[] {0, (byte) 200, 5, -1});
		assertArrayEquals(new int[] {0xFF000000, 0xFFC8C8C8, 0xFF050505, 0xFFFFFFFF},
			StaticIntBufferBuilder.getIntBuffer());
		RGB mid = new RGB((byte) 200, (byte) 100, (byte) 0).interp(new RGB((byte) 100, (byte) 200, (byte) 250), 0.5);
		// (200+100)/2 = 150 and (0+250)/2 = 125, with the bytes taken as unsigned.
		assertEquals(150, mid.r() & 0xFF);   // channels above 127 average as 0..255
		assertEquals(125, mid.b() & 0xFF);
	}

	@Test
	public void imageBuilderScalesDownByKeepingEveryNthPixel() throws Exception {
		int[] pix = new int[16];
		for (int i = 0; i < 16; i++)
			pix[i] = 0xFF000000 | i;
		// Going from 4x4 down to 2x2 with step 2 keeps pixels 0, 2, 8 and 10.
		Image im = ImageBuilder.getImage(4, 4, 2, 2, pix, 2);
		assertArrayEquals(new int[] {0xFF000000, 0xFF000002, 0xFF000008, 0xFF00000A}, grab(im, 2, 2));
	}

	@Test
	public void colorRampFilterMapsEachChannel() throws Exception {
		// Red is kept as is, green is inverted, and blue becomes b-50 with the result limited to
		// 0..255. So 0x10 maps to 10, EF and 00, and a blue of 200 maps to 150, 0x96.
		ColorRampFilter ramp = new ColorRampFilter(new LinearInterpolator(0, 0, 255, 255),
			new LinearInterpolator(0, 255, 255, 0), new LinearInterpolator(0, -50, 100, 50));
		assertEquals(0xFF10EF00, ramp.filterRGB(0, 0, 0x00101010));
		Image im = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(
			new MemoryImageSource(1, 1, new int[] {0xFF0000C8}, 0, 1), ramp));
		assertEquals(0xFF00FF96, grab(im, 1, 1)[0]);
	}

	@Test
	public void jPanelShowsAnImageFromJpegBytes() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// JPEG is lossy, so the red of pixel 15 is checked against 90 only to within 8.
		ImageIO.write(Samples.image(16, 8), "jpeg", jpeg);
		SimpleImageJPanel panel = new SimpleImageJPanel();
		panel.makeImageFromJPEGBytes(jpeg.toByteArray());
		JFrame frame = new JFrame();
		frame.getContentPane().add(panel);
		frame.setSize(100, 100);
		frame.setVisible(true);
		int[] pix = grab(panel.image, 16, 8);
		assertEquals(90, (pix[15] >> 16) & 0xFF, 8);
		// Waits up to five seconds for the window to fit the image's 16-pixel width, and later the
		// scaled 32.
		for (int i = 0; i < 50 && frame.getContentPane().getSize().width != 16; i++)
			Thread.sleep(100);
		assertEquals(16, frame.getContentPane().getSize().width);   // the window fits the image
		panel.setScale(32, 16);
		panel.repaint();
		for (int i = 0; i < 50 && frame.getContentPane().getSize().width != 32; i++)
			Thread.sleep(100);
		assertEquals(32, frame.getContentPane().getSize().width);   // and then the scaled image
		frame.dispose();
	}
}
