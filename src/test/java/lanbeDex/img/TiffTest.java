/*
 * Checks the TIFF code against files written two ways, by TiffWriter in little-endian order and by
 * the ImageIO writer in big-endian order, both holding the Samples pattern. The parser's printout,
 * TiffLoader, TiffLoader2 and TiffHandler must all agree on both. Further tests cover cropping and
 * scaling in the loaders, refusal of LZW data, writing tags one call at a time in MAC order,
 * stitching a grid of frames into one TIFF, and JPEG encoding of a loaded image.
 */
package lanbeDex.img;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TIFF headers, loading, writing, stitching and export as JPEG.
 */
public class TiffTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void bothByteOrdersGiveTheSameHeaderAndPixels() throws Exception {
		File le = Samples.tiff(tmp.getRoot(), "le.tif", 40, 30);
		File be = Samples.bigEndianTiff(tmp.getRoot(), "be.tif", 40, 30);
		for (File f : new File[] {le, be}) {
			final String path = f.getPath();
			String out = StackHandlersTest.mainOutput(new Runnable() {
				public void run() { TiffParser.main(new String[] {path}); }
			});
			TiffParser.verbosity = TiffParser.QUIET;
			// Both byte orders must report 24-bit depth, 40 x 30 and compression 1 in exactly
			// these words.
			for (String line : new String[] {"Depth of IFD(0) = 24\n", "Width of IFD(0) = 40\n",
					"Height of IFD(0) = 30\n", "Compression of IFD(0) = 1\n"})
				assertTrue(path + ": " + line, out.contains(line));

			TiffLoader loader = new TiffLoader(path);
			loader.load();
			StackHandlersTest.assertPattern(loader.getIntBuffer(), 40, 30);
			// TiffHandler takes bare file names plus a directory path ending in the separator.
			TiffHandler handler = new TiffHandler(f.getName(), f.getName(), tmp.getRoot().getPath() + File.separator);
			handler.readPlane(0);
			StackHandlersTest.assertPattern(handler.getIntBuffer(), 40, 30);
		}
	}

	@Test
	public void directoryEntryPrintsItsValue() {
		String out = StackHandlersTest.mainOutput(new Runnable() {
			public void run() { TiffDirectoryEntry.main(new String[] {"256", "3", "1", "40"}); }
		});
		// A single SHORT fits in the entry's 4-byte value field, so the value itself is printed.
		assertEquals("TiffDirectoryEntry, tag= 256, type= SHORT, count= 1, value=40", out.trim());
		out = StackHandlersTest.mainOutput(new Runnable() {
			public void run() { TiffDirectoryEntry.main(new String[] {"258", "3", "3", "140"}); }
		});
		// Three SHORTs need 6 bytes, more than the 4-byte field holds, so 140 is printed as an
		// offset.
		assertEquals("TiffDirectoryEntry, tag= 258, type= SHORT, count= 3, offset=140", out.trim());
	}

	@Test
	public void loaderCropsScalesAndRefusesWhatItCannotRead() throws Exception {
		File f = Samples.tiff(tmp.getRoot(), "c.tif", 8, 6);
		TiffLoader t = new TiffLoader(f.getPath());
		// The crop is x = 2, y = 1, width 3, height 2: buffer pixel 0 is source (2, 1), and the
		// last one, pixel 5, is (4, 2).
		t.setCrop(2, 1, 3, 2);
		t.load();
		assertEquals(3, t.getBufferWidth());
		assertEquals(2, t.getBufferHeight());
		int[] pix = t.getIntBuffer();
		assertEquals(Samples.argb(2, 1), pix[0]);
		assertEquals(Samples.argb(4, 2), pix[5]);

		t.noCrop();
		// After noCrop, a scale of 0.5 takes the whole 8 x 6 image down to 4 x 3, which is 12
		// pixels.
		t.setScaleFactor(0.5);
		t.load();
		assertEquals(4, t.getBufferWidth());
		assertEquals(3, t.getBufferHeight());
		assertEquals(12, t.getIntBuffer().length);

		// at 0.3 every third column and row is kept, one source row per buffer row
		String s = Samples.tiff(tmp.getRoot(), "s.tif", 10, 10).getPath();
		t = new TiffLoader(s);
		t.setScaleFactor(0.3);
		t.load();
		TiffLoader2 t2 = new TiffLoader2(s);
		t2.setScaleFactor(0.3);
		t2.load();
		// Both loaders must agree. The green of a kept pixel is 8 times its source row, so buffer
		// row 2, taken from source row 6, has green 48.
		for (int[] scaled : new int[][] {t.getIntBuffer(), t2.getIntBuffer()})
			for (int row = 0; row < 3; row++) {
				assertEquals(0xFFFFFFFF, scaled[3 * row]);
				for (int col = 1; col < 3; col++)
					assertEquals(3 * row * 8, (scaled[3 * row + col] >> 8) & 0xFF);
			}

		t2 = new TiffLoader2(Samples.bigEndianTiff(tmp.getRoot(), "tall.tif", 40, 600).getPath());
		t2.load();   // the JDK writes it in more than six strips
		StackHandlersTest.assertPattern(t2.getIntBuffer(), 40, 600);
		assertEquals(0, new File(".").list(new java.io.FilenameFilter() {
			public boolean accept(File dir, String name) { return name.startsWith("strip_"); }
		}).length);   // and leaves no copies of them behind

		File lzw = new File(tmp.getRoot(), "lzw.tif");
		// The ImageIO TIFF writer with explicit LZW compression makes a file that both loaders
		// must refuse.
		javax.imageio.ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
		javax.imageio.ImageWriteParam p = w.getDefaultWriteParam();
		p.setCompressionMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
		p.setCompressionType("LZW");
		javax.imageio.stream.ImageOutputStream ios = ImageIO.createImageOutputStream(lzw);
		w.setOutput(ios);
		w.write(null, new javax.imageio.IIOImage(Samples.image(8, 6), null, null), p);
		ios.close();
		try {
			// TiffLoader rejects the file in its constructor and names the compression code in the
			// message.
			new TiffLoader(lzw.getPath());
			fail("an LZW TIFF was accepted");
		} catch (IOException expected) {
			assertTrue(expected.getMessage().contains("compression unsupported: 5"));
		}
		try {
			// TiffLoader2 also rejects the file when it is built, before any pixels are read.
			new TiffLoader2(lzw.getPath());
			fail("an LZW TIFF was accepted without decoding");
		} catch (IOException expected) {
		}
	}

	@Test
	public void writerOnlyWrites24BitRGB() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		TiffWriter w = new TiffWriter(bytes);
		w.writeHeaderAndTags(4, 3);
		// The 8-byte header, 2-byte count, 10 entries of 12 bytes and 4-byte next-IFD offset make
		// 134 bytes, and the three 2-byte BitsPerSample values bring that to 140.
		assertEquals(140, bytes.size());   // header, 10 entries, BitsPerSample, then the strip
		File mac = new File(tmp.getRoot(), "mac.tif");   // the same tags in MAC byte order
		FileOutputStream out = new FileOutputStream(mac);
		w = new TiffWriter(out);
		// writeIFD(10) is followed by exactly ten tag calls in ascending tag order, as TIFF
		// requires, then by closeIFD and writeDeferred before the pixels.
		w.writeTIFFHeader(TiffWriter.MAC);
		w.writeIFD(10);
		w.writeWidth(4);
		w.writeHeight(3);
		w.writeDepth(24);
		w.writeCompression(1);
		w.writePhotometricInterpretation();
		w.writeStripOffsets();
		w.writeSamplesPerPixel();
		w.writeRowsPerStrip(3);
		w.writeStripByteCounts(4, 3);
		w.writePlanarConfiguration();
		w.closeIFD();
		w.writeDeferred();
		// 36 bytes is 4 x 3 pixels at 3 bytes each.
		w.writeRGBData(Samples.rgb(4, 3), 36);
		out.close();
		TiffLoader t = new TiffLoader(mac.getPath());
		t.load();
		StackHandlersTest.assertPattern(t.getIntBuffer(), 4, 3);
		try {
			// A depth of 16 and a byte-order code of 7 each throw IOException.
			new TiffWriter(bytes).writeDepth(16);
			fail("a 16-bit depth was written");
		} catch (IOException expected) {
		}
		try {
			new TiffWriter(bytes).writeTIFFHeader(7);
			fail("an unknown byte order was written");
		} catch (IOException expected) {
		}
	}

	@Test
	public void stitcherTilesFramesIntoOneTiff() throws Exception {
		AriolFrameStitcher s = new AriolFrameStitcher();
		for (int x = 0; x < 2; x++)
			for (int y = 0; y < 2; y++)
				s.addImagePatch(new AriolFrame(
					Samples.tiff(tmp.getRoot(), "f" + x + y + ".tif", 3, 2).getPath(), x, y));
		// Two by two frames of 3 x 2 pixels tile into 6 x 4.
		assertEquals(new java.awt.Dimension(6, 4), s.getDimensionInPixels());
		File out = new File(tmp.getRoot(), "stitched.tif");
		FileOutputStream stream = new FileOutputStream(out);
		s.writeStitchedTiff(stream);
		stream.close();
		TiffLoader t = new TiffLoader(out.getPath());
		t.load();
		int[] pix = t.getIntBuffer();
		// Every frame holds the same sample, so within a frame the column is i % 6 % 3 and the row
		// is i / 6 % 2; pixel 10 must equal argb(1, 1).
		for (int i = 0; i < 24; i++)
			assertEquals("pixel " + i, Samples.argb(i % 6 % 3, i / 6 % 2), pix[i]);

		// Removing frame (1, 1) leaves a gap, so allFramesExist is false and stitching must throw.
		s.removeImagePatch(s.get(1, 1));
		assertFalse(s.allFramesExist());
		try {
			s.writeStitchedTiff(new ByteArrayOutputStream());
			fail("a grid with a missing frame was stitched");
		} catch (IOException expected) {
		}
	}

	@Test
	public void jpegExportKeepsTheImageAtTheQualityAsked() throws Exception {
		File f = Samples.tiff(tmp.getRoot(), "j.tif", 32, 16);
		TiffLoader t = new TiffLoader(f.getPath());
		t.load();
		Image im = Toolkit.getDefaultToolkit().createImage(
			new MemoryImageSource(32, 16, t.getIntBuffer(), 0, 32));
		JPEGStream jpeg = new JPEGStream();
		ByteArrayOutputStream sun = new ByteArrayOutputStream();
		// Three encode paths run on the same image: from a BufferedImage at 0.9, from the pixel
		// array at 0.1, and through encodeNoSun at 0.9.
		jpeg.encode(jpeg.getBufferedImage(32, 16, im), 0.9f, sun);
		ByteArrayOutputStream low = new ByteArrayOutputStream();
		jpeg.encode(32, 16, t.getIntBuffer(), 0.1f, null, low);
		ByteArrayOutputStream noSun = new ByteArrayOutputStream();
		jpeg.encodeNoSun(im, 0.9f, noSun);
		// Quality 0.1 must give fewer bytes than quality 0.9.
		assertTrue(low.size() < sun.size());
		for (ByteArrayOutputStream bytes : new ByteArrayOutputStream[] {sun, noSun}) {
			BufferedImage back = ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
			assertEquals(32, back.getWidth());
			assertEquals(16, back.getHeight());
			// Pixel (20, 10) had red 20 * 6 = 120 and green 10 * 8 = 80, and the slack of 8 levels
			// allows for JPEG loss.
			int rgb = back.getRGB(20, 10);
			assertEquals(120, (rgb >> 16) & 0xFF, 8);
			assertEquals(80, (rgb >> 8) & 0xFF, 8);
		}
		java.awt.Dimension d = new java.awt.Dimension(10, 8);
		// For a 10 x 8 buffer, fixBufferSize widens d to 16 and returns 16 * 8 pixels.
		assertEquals(16 * 8, jpeg.fixBufferSize(d, new int[80]).length);
		assertEquals(16, d.width);
	}
}
