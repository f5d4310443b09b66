/*
 * Decodes a BMP file into an AWT Image by handing the producer from BMPReader.getBMPImage to
 * createImage, which this class has because it extends Component.
 */
package lanbeDex.img;

import java.awt.Component;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class BMPImageMaker
    extends Component {

    public Image imageFromBMP(String filename)
        throws IOException {
	Image im = null;
    BufferedInputStream inStream = new BufferedInputStream(
	     new FileInputStream(filename));
    im =	this.createImage(BMPReader.getBMPImage(inStream));
    inStream.close();
    return im;
    }


}
