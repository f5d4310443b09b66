package lanbeDex.img;

import java.awt.Image;
import java.awt.image.PixelGrabber;

/**
 * The pixels of an image as w*h*3 bytes, R, G, B per pixel, row by row.
 */
public class RGBImageBuffer {

	byte[] buffer;

	public RGBImageBuffer(Image im, int w, int h) {
		int[] pixels = new int[w*h];
		PixelGrabber pg = new PixelGrabber(im, 0, 0, w, h, pixels, 0, w);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
			System.err.println("interrupted waiting for pixels!");
		}
		buffer = new byte[w*h*3];
		for (int i=0; i<pixels.length; i++) {
			buffer[3*i]   = (byte) (pixels[i] >> 16);
			buffer[3*i+1] = (byte) (pixels[i] >> 8);
			buffer[3*i+2] = (byte) pixels[i];
		}
	}

	public byte[] getBuffer() {
		return buffer;
	}
}
