/*
 * Stand-in for the obrador JpegEncoder library, written from its caller in lanbeDex
 * (JPEGStream.encodeNoSun). Called members only; the JPEG itself is written by the JDK's
 * javax.imageio.
 */
package obrador;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

public class JpegEncoder {

  Image image;
  int quality;
  OutputStream out;

  /**
   * quality runs from 0 to 100.
   */
  public JpegEncoder(Image image, int quality, OutputStream out) {
    this.image = image;
    this.quality = quality;
    this.out = out;
  }

  public void Compress() throws IOException {
    // ImageIcon waits until the image is fully loaded.
    Image loaded = new ImageIcon(image).getImage();
    BufferedImage bi = new BufferedImage(loaded.getWidth(null), loaded.getHeight(null),
                                         BufferedImage.TYPE_INT_RGB);
    bi.createGraphics().drawImage(loaded, 0, 0, null);
    ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
    ImageWriteParam param = writer.getDefaultWriteParam();
    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
    ImageOutputStream ios = ImageIO.createImageOutputStream(out);
    writer.setOutput(ios);
    writer.write(null, new IIOImage(bi, null, null), param);
    ios.flush();
    writer.dispose();
  }
}
