package lanbeDex.img;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import sbk.image.GifImageEncoder;

/**
 * Small input files for the tests, made in a temporary folder.
 */
public class Samples {

	/** The colour of pixel (x, y) in every sample image, opaque ARGB. */
	static int argb(int x, int y) {
		return 0xFF000000 | ((x * 6) << 16) | ((y * 8) << 8) | ((x + y) * 3);
	}

	/** w*h*3 bytes, R, G, B per pixel. */
	static byte[] rgb(int w, int h) {
		byte[] buf = new byte[w * h * 3];
		for (int i = 0; i < w * h; i++) {
			int p = argb(i % w, i / w);
			buf[3 * i] = (byte) (p >> 16);
			buf[3 * i + 1] = (byte) (p >> 8);
			buf[3 * i + 2] = (byte) p;
		}
		return buf;
	}

	static BufferedImage image(int w, int h) {
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				bi.setRGB(x, y, argb(x, y));
		return bi;
	}

	/** A little-endian 24-bit TIFF, written by TiffWriter. */
	static File tiff(File dir, String name, int w, int h) throws IOException {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		TiffWriter writer = new TiffWriter(out);
		writer.writeHeaderAndTags(w, h);
		byte[] rgb = rgb(w, h);
		writer.writeRGBData(rgb, rgb.length);
		out.close();
		return f;
	}

	/** The same image as a big-endian TIFF, as the JDK writes it. */
	static File bigEndianTiff(File dir, String name, int w, int h) throws IOException {
		File f = new File(dir, name);
		ImageIO.write(image(w, h), "tiff", f);
		return f;
	}

	/** The sample image as a BMP, JPEG or (with its exact colours) GIF file. */
	static File imageFile(File dir, String name, String format, int w, int h) throws IOException {
		File f = new File(dir, name);
		if (format.equals("gif"))
			new GifImageEncoder(image(w, h)).encodeTo(new FileOutputStream(f));
		else
			ImageIO.write(image(w, h), format, f);
		return f;
	}

	static void short16(DataOutputStream out, int v) throws IOException {
		out.write(v & 0xFF);
		out.write((v >> 8) & 0xFF);
	}

	static void long32(DataOutputStream out, int v) throws IOException {
		short16(out, v & 0xFFFF);
		short16(out, (v >> 16) & 0xFFFF);
	}

	static void entry(DataOutputStream out, int tag, int type, int count, int value) throws IOException {
		short16(out, tag);
		short16(out, type);
		long32(out, count);
		long32(out, value);
	}

	/**
	 * A little-endian MetaMorph stack of 8-bit planes; plane p, pixel i holds p*16+i. The entries
	 * follow the usual MetaMorph layout, with the plane count as the count of the 16th entry.
	 */
	static File stk(File dir, String name, int w, int h, int planes) throws IOException {
		File f = new File(dir, name);
		DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
		int[][] entries = { {254, 4, 1, 0}, {256, 3, 1, w}, {257, 3, 1, h}, {258, 3, 1, 8},
			{259, 3, 1, 1}, {262, 3, 1, 1}, {273, 4, 1, 0}, {277, 3, 1, 1}, {278, 3, 1, h},
			{279, 4, 1, w * h}, {282, 5, 1, 0}, {283, 5, 1, 0}, {284, 3, 1, 1}, {296, 3, 1, 2},
			{305, 2, 8, 0}, {33629, 5, planes, 0} };
		entries[6][3] = 8 + 2 + 12 * entries.length + 4;
		out.writeBytes("II");
		short16(out, 42);
		long32(out, 8);
		short16(out, entries.length);
		for (int i = 0; i < entries.length; i++)
			entry(out, entries[i][0], entries[i][1], entries[i][2], entries[i][3]);
		long32(out, 0);
		for (int p = 0; p < planes; p++)
			for (int i = 0; i < w * h; i++)
				out.write(p * 16 + i);
		out.close();
		return f;
	}

	/** A Bio-Rad PIC file of 8-bit planes; plane p, pixel i holds p*16+i. */
	static File pic(File dir, String name, int w, int h, int planes) throws IOException {
		File f = new File(dir, name);
		DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
		short16(out, w);
		short16(out, h);
		short16(out, planes);
		out.write(new byte[8]);
		short16(out, 1);           // byte 14: 8 bits per pixel
		out.write(new byte[38]);
		short16(out, 12345);       // byte 54: the PIC file id
		out.write(new byte[20]);
		for (int p = 0; p < planes; p++)
			for (int i = 0; i < w * h; i++)
				out.write(p * 16 + i);
		out.close();
		return f;
	}
}
