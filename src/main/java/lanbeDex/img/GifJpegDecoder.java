package lanbeDex.img;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Decodes a GIF or JPEG file into a fully loaded image.
 */
public class GifJpegDecoder {

  BufferedImage image;

  public GifJpegDecoder(String filename) throws IOException {
    image = ImageIO.read(new File(filename));
    if (image == null) throw new IOException("cannot decode " + filename);
  }

  public int getWidth() {
    return image.getWidth();
  }

  public int getHeight() {
    return image.getHeight();
  }

  /**
   * The number of pixels.
   */
  public int getBufferSize() {
    return getWidth() * getHeight();
  }

  public Image getImage() {
    return image;
  }
}
