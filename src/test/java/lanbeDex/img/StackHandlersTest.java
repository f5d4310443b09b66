/*
 * Reads small generated files with each stack handler and checks dimensions, plane counts and
 * decoded pixels against the patterns Samples writes. Each handler is built on a file, a file
 * range or a load.param path. It may be given a time scale that repeats every plane, and then
 * readPlane(n) fills getIntBuffer. The tests also alter files to check that reading bad data
 * throws IOException, and they capture the text printed by the formats' main methods through
 * mainOutput.
 */
package lanbeDex.img;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;

import lanbeDex.FileRange;
import lanbeDex.ImageFileDimensionsProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The image-stack readers: TIFF ranges, MetaMorph .stk, Bio-Rad .pic, BMP, GIF/JPEG and
 * VoxelView volumes.
 */
public class StackHandlersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String dir() {
		return tmp.getRoot().getPath() + File.separator;
	}

	/**
	 * Pixel i sits at column i % w and row i / w; with w = 5, pixel 7 must equal argb(2, 1).
	 */
	static void assertPattern(int[] pix, int w, int h) {
		for (int i = 0; i < w * h; i++)
			assertEquals("pixel " + i, Samples.argb(i % w, i / w), pix[i]);
	}

	/** What a main or other code prints to System.out. */
	public static String mainOutput(Runnable main) {
		// The old stream is restored in finally, so a main that throws does not leave System.out
		// captured for later tests.
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		// Decodes with the platform's default charset, the same one the PrintStream used to
		// encode.
		return bytes.toString();
	}

	@Test
	public void tiffRangeStopsAtTheLastNameAndMapsPlanesThroughTheTimeScale() throws Exception {
		for (int i = 1; i <= 4; i++)
			Samples.tiff(tmp.getRoot(), "a" + i + ".tif", 5, 4);
		// The range stops at a3.tif even though a4.tif exists, which gives three planes.
		TiffHandler t = new TiffHandler("a1.tif", "a3.tif", dir());
		assertEquals(3, t.getNumPlanes());
		assertEquals(24, t.getDepth());
		t.setTimeScale(2);
		assertEquals(6, t.getNumPlanes());
		// At time scale 2, plane 5 maps to 5 / 2 = 2, the third file, a3.tif.
		t.readPlane(5);
		assertTrue(t.filename.endsWith("a3.tif"));
		assertPattern(t.getIntBuffer(), 5, 4);
	}

	@Test
	public void tiffStripsPastTheImageOrTheFileAreRefused() throws Exception {
		File f = Samples.tiff(tmp.getRoot(), "s.tif", 5, 4);
		TiffHandler t = new TiffHandler("s.tif", "s.tif", dir());
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		// Cutting 10 bytes off the end leaves the pixel strip shorter than its byte count claims.
		raf.setLength(raf.length() - 10);
		raf.close();
		try {
			t.readPlane(0);
			fail("a strip past the end of the file was read");
		} catch (IOException expected) {
		}
		// 5 * 4 * 3 - 1 = 59 bytes is one byte short of a 24-bit 5 x 4 plane, so the strip no
		// longer fits the buffer.
		t.bufSize = 5 * 4 * 3 - 1;  // a strip larger than the plane
		try {
			t.readPlane(0);
			fail("a strip larger than the image was read");
		} catch (IOException expected) {
			assertTrue(expected.getMessage().contains("exceeds"));
		}
	}

	@Test
	public void stkStackReadsEachPlaneAndReportsItsDimensions() throws Exception {
		final File f = Samples.stk(tmp.getRoot(), "m.stk", 4, 2, 3);
		StkHandler s = new StkHandler(f.getPath());
		assertEquals(4, s.getWidth());
		assertEquals(2, s.getHeight());
		assertEquals(8, s.getDepth());
		assertEquals(3, s.getNumPlanes());
		// Time scale 3 turns 3 planes into 9, and plane n is read from stack plane n / 3.
		s.setTimeScale(3);
		s.readPlane(7);   // plane 2
		int[] pix = s.getIntBuffer();
		// In plane 2, pixel 1 holds 2 * 16 + 1 = 33 = 0x21 and pixel 7 holds 39 = 0x27, each shown
		// as equal red, green and blue.
		assertEquals(0xFF000000 | 0x212121, pix[1]);
		assertEquals(0xFF000000 | 0x272727, pix[7]);
		try {
			// The 9 scaled planes run from 0 to 8, so plane 9 is past the end.
			s.readPlane(9);
			fail("a plane past the stack was read");
		} catch (IOException expected) {
		}
		String out = mainOutput(new Runnable() {
			public void run() { ImageFileDimensionsProvider.main(new String[] {f.getPath()}); }
		});
		// needs buffersize=8 is 4 x 2 pixels at one byte each.
		assertTrue(out, out.contains("width=4, height=2, depth=8, needs buffersize=8, numPlanes = 3"));
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		// The 8 header bytes and the 2-byte entry count give 10. Compression is the fifth entry,
		// after four 12-byte ones, and its tag, type and count take 8 bytes before the value.
		raf.seek(10 + 12 * 4 + 8);   // the Compression entry's value
		raf.write(5);
		raf.close();
		try {
			// A fresh handler reads the altered file, and its first read must fail with the
			// compression message.
			new StkHandler(f.getPath()).readPlane(0);
			fail("a compressed stack was read");
		} catch (IOException expected) {
			assertTrue(expected.getMessage().contains("unrecognized compression!"));
		}
	}

	@Test
	public void picStackReadsEachPlaneAndRefusesOtherFiles() throws Exception {
		final File f = Samples.pic(tmp.getRoot(), "b.pic", 4, 2, 2);
		PicHandler p = new PicHandler(f.getPath());
		assertEquals(2, p.getNumPlanes());
		p.setTimeScale(2);
		// Time scale 2 maps plane 3 to 3 / 2 = 1, and pixel 3 of that plane holds 16 + 3 = 19 =
		// 0x13.
		p.readPlane(3);   // plane 1
		assertEquals(0xFF000000 | 0x131313, p.getIntBuffer()[3]);
		String out = mainOutput(new Runnable() {
			public void run() { PicDecoder.main(new String[] {f.getPath()}); }
		});
		assertTrue(out, out.contains("width=4, height=2, depth=8, needs buffersize=8, numPlanes = 2"));
		// A TIFF named .pic must be refused when the handler is built, before any read.
		File tif = Samples.tiff(tmp.getRoot(), "not.pic", 4, 2);
		try {
			new PicHandler(tif.getPath());
			fail("a TIFF was read as a PIC file");
		} catch (IOException expected) {
			assertTrue(expected.getMessage().contains("Not a valid PIC"));
		}
	}

	@Test
	public void bmpRangeDecodesEachFile() throws Exception {
		Samples.imageFile(tmp.getRoot(), "c1.bmp", "bmp", 5, 4);
		Samples.imageFile(tmp.getRoot(), "c2.bmp", "bmp", 5, 4);
		BMPHandler b = new BMPHandler(new FileRange("c1.bmp", "c2.bmp", dir(), "bmp"));
		assertEquals(5, b.getWidth());
		assertEquals(4, b.getHeight());
		b.setTimeScale(2);
		// Two files at time scale 2 give 4 planes, and plane 2 maps to file 1, c2.bmp.
		assertEquals(4, b.getNumPlanes());
		b.readPlane(2);
		assertTrue(b.filename.endsWith("c2.bmp"));
		assertPattern(b.getIntBuffer(), 5, 4);
		java.nio.file.Files.write(new File(tmp.getRoot(), "bad.bmp").toPath(), "not a bitmap".getBytes());
		try {
			// The constructor already decodes the first file, so a text file named .bmp fails
			// there.
			new BMPHandler(new FileRange("bad.bmp", "bad.bmp", dir(), "bmp"));
			fail("a range whose first file is no BMP was opened");
		} catch (IOException expected) {
		}
	}

	@Test
	public void gifAndJpegRangesDecodeEachFile() throws Exception {
		Samples.imageFile(tmp.getRoot(), "g1.gif", "gif", 5, 8);
		GifJpegHandler g = new GifJpegHandler(new FileRange("g1.gif", "g1.gif", dir(), "gif"));
		g.readPlane(0);
		assertPattern(g.getIntBuffer(), 5, 8);
		// getBuffer gives 3 bytes per pixel, R then G then B. In Samples.argb the red of pixel (4,
		// 0) is 4 * 6 = 24, which the GIF keeps exactly.
		byte[] rgb = g.getBuffer();
		assertEquals(5 * 8 * 3, rgb.length);
		assertEquals((byte) 24, rgb[3 * 4]);   // red of pixel (4, 0)

		Samples.imageFile(tmp.getRoot(), "j1.jpg", "jpeg", 16, 8);
		Samples.imageFile(tmp.getRoot(), "j2.jpg", "jpeg", 16, 8);
		// JPEG is lossy, so only sizes and counts are checked here, not pixel values.
		GifJpegHandler j = new GifJpegHandler(new FileRange("j1.jpg", "j2.jpg", dir(), "jpg"));
		assertEquals(16, j.getWidth());
		assertEquals(2, j.getNumPlanes());
		j.readPlane(1);
		assertEquals(16 * 8, j.getIntBuffer().length);
		try {
			// c.txt does not exist, so building the handler must throw IOException.
			new GifJpegHandler(new FileRange("c.txt", "c.txt", dir(), "gif"));
			fail("a missing image was decoded");
		} catch (IOException expected) {
		}
	}

	@Test
	public void voxelViewVolumeReadsTheSlicesItsLoadParamNames() throws Exception {
		MemoryPlaneProducer m = new MemoryPlaneProducer(3, 2);
		// Two 3 x 2 planes with mixed channels show how each pixel is reduced to one byte when
		// saved.
		m.addBuffer(new int[] {0xFF102030, 0xFF405060, 0xFF010203, 0, 0, 0});
		m.addBuffer(new int[] {0xFF000000, 0xFF0000FF, 0, 0, 0, 0xFFFFFFFF});
		String vol = dir() + "vol";
		new VoxelVolumeSaver(vol, m).save();
		java.nio.file.Files.write(new File(vol, "load.param").toPath(), "\n\nnote\n".getBytes(),
			java.nio.file.StandardOpenOption.APPEND);   // blank and one-word lines are passed over
		// LoadParam is parsed before VoxelVolumeDirInfo reads the slice count and size from it.
		LoadParam param = new LoadParam(vol + File.separator + "load.param");
		param.parse();
		VoxelVolumeDirInfo info = new VoxelVolumeDirInfo(param);
		assertEquals(2, info.getTotalSlices());
		assertEquals(3, info.getImageWidth());
		assertEquals(2, info.getImageHeight());

		VoxelVolumeDirHandler v = new VoxelVolumeDirHandler(vol + File.separator + "load.param");
		v.setTimeScale(2);
		// Time scale 2 doubles the 2 slices, so readPlane(1) reads 1 / 2 = 0, the first buffer.
		// Each pixel becomes its largest channel: 0x102030 gives 0x30, 0x405060 gives 0x60 and
		// 0x010203 gives 0x03.
		assertEquals(4, v.getNumPlanes());
		v.readPlane(1);   // slice 1: each pixel is the brightest of r, g and b
		assertArrayEquals(new byte[] {0x30, 0x60, 0x03, 0, 0, 0}, v.getBuffer());
		v.readPlane(3);   // slice 2
		// Pixel 1 of the second slice was 0x0000FF, which is reduced to 0xFF and read back as
		// white.
		assertEquals(0xFF0000FF | 0xFFFF00, v.getIntBuffer()[1]);
		// Slice files are named by number, so deleting file 2 removes the second slice, and
		// reading plane 3 again must fail.
		new File(vol, "2").delete();
		try {
			v.readPlane(3);
			fail("a missing slice file was read");
		} catch (IOException expected) {
		}
	}
}
