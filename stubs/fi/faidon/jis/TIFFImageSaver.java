/*
 * Stand-in for the fi.faidon.jis TIFFImageSaver library, written from its caller in lanbeDex
 * (PlaneProducerSavers.saveTIFF). Called members only; the TIFF itself is written by the JDK's
 * javax.imageio.
 */
package fi.faidon.jis;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class TIFFImageSaver {

  Image image;
  String path;

  public void setSaveImage(Image image) {
    this.image = image;
  }

  public void setSavePath(String path) {
    this.path = path;
  }

  /**
   * Writes the image as an RGB TIFF at the path; a failure is printed.
   */
  public void saveIt() {
    // ImageIcon waits until the image is fully loaded.
    Image loaded = new ImageIcon(image).getImage();
    BufferedImage bi = new BufferedImage(loaded.getWidth(null), loaded.getHeight(null),
                                         BufferedImage.TYPE_INT_RGB);
    bi.createGraphics().drawImage(loaded, 0, 0, null);
    try {
      ImageIO.write(bi, "tiff", new File(path));
    } catch (IOException e) {
      System.out.println("TIFFImageSaver could not save " + path + ": " + e);
    }
  }
}
