package lanbeDex.img;

import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Decodes BMP files. WIDTH and HEIGHT hold the size of the BMP decoded last.
 */
public class BMPReader {

	public static int WIDTH, HEIGHT;

	public static ImageProducer getBMPImage(InputStream in) throws IOException {
		BufferedImage bi = ImageIO.read(in);
		if (bi == null) throw new IOException("not a BMP file");
		WIDTH = bi.getWidth();
		HEIGHT = bi.getHeight();
		return bi.getSource();
	}
}
