/*
 * Stand-in for the sbk.image GifImageEncoder library, written from its callers in lanbeDex
 * (ImageFrame, GifSaver, MovieTitlerGif). Called members only; the GIF itself is written by
 * the JDK's javax.imageio.
 */
package sbk.image;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

public class GifImageEncoder {

  int width, height;
  int[] pixels;
  BufferedImage indexed;

  public GifImageEncoder(Image image) throws IOException {
    PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
    try {
      grabber.grabPixels();
    } catch (InterruptedException e) {
      throw new IOException("interrupted while grabbing pixels");
    }
    width = grabber.getWidth();
    height = grabber.getHeight();
    pixels = (int[]) grabber.getPixels();
  }

  /**
   * Builds the indexed image: the exact colors when there are at most 256 of them, otherwise
   * the nearest colors of a standard 256 color palette.
   */
  public void indexColors() {
    Hashtable colors = new Hashtable();
    for (int i = 0; i < pixels.length && colors.size() <= 256; i++) {
      Integer rgb = new Integer(pixels[i] & 0xFFFFFF);
      if (!colors.containsKey(rgb)) colors.put(rgb, new Integer(colors.size()));
    }
    if (colors.size() > 256) {
      indexed = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED);
      indexed.setRGB(0, 0, width, height, pixels, 0, width);
      return;
    }
    int size = Math.max(2, colors.size());
    byte[] r = new byte[size], g = new byte[size], b = new byte[size];
    for (java.util.Enumeration e = colors.keys(); e.hasMoreElements();) {
      int rgb = ((Integer) e.nextElement()).intValue();
      int index = ((Integer) colors.get(new Integer(rgb))).intValue();
      r[index] = (byte) (rgb >> 16);
      g[index] = (byte) (rgb >> 8);
      b[index] = (byte) rgb;
    }
    indexed = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED,
                                new IndexColorModel(8, size, r, g, b));
    for (int i = 0; i < pixels.length; i++) {
      indexed.getRaster().setSample(i % width, i / width, 0,
        ((Integer) colors.get(new Integer(pixels[i] & 0xFFFFFF))).intValue());
    }
  }

  /**
   * Writes the GIF and closes the stream.
   */
  public void encodeTo(OutputStream out) throws IOException {
    if (indexed == null) indexColors();
    try {
      ImageIO.write(indexed, "gif", out);
    } finally {
      out.close();
    }
  }
}
