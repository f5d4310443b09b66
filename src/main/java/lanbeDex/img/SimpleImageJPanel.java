package lanbeDex.img;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JPanel;

/**
 * An Image Canvas that extends JPanel instead of Canvas.
 */
public class SimpleImageJPanel extends JPanel {

	Image image;
	int scaleWidth, scaleHeight;

	/**
	 * Create an ImageCanvas with no image and no scale change
	 */
	public SimpleImageJPanel() {
		// -1 means no scaling. Scaling applies only when both values are set.
		scaleWidth=-1; scaleHeight=-1;
		}

	/**
	 * Set an image to display on this Canvas
	 */
	public void setImage(Image im) {
		image = im;
		}

	/**
	 * Scale the width and height of this ImageCanvas
	 */
	public void setScale(int w, int h) {
		scaleWidth = w;
		scaleHeight = h;
		}

   /**
    * Walks to the top of the container chain and resizes a Window so its content area is w by h.
    * For example, 640x480 with insets of 30 at the top and 8 elsewhere gives 656x518.
    */
   private void validateParent( int w, int h ) {
      // Obtain parent
      Component parent = getParent();
      // Find the root of the parent chain.
      while( parent!=null && parent.getParent()!=null )
         parent = parent.getParent();
      // Validate.
      if ( parent!=null ) {
         // If it's a Window, make it the desired size.
         if ( parent instanceof Window ) {
            Insets insets = ((Container)parent).getInsets();
            ((Window)parent).setSize(
                w + insets.left + insets.right,
                h + insets.top  + insets.bottom );
         }
         parent.validate();
      }
      else {
         System.err.println( "SimpleImageJPanel parent is null, cannot validate" );
      }
   }

   public void makeImageFromJPEGBytes(byte[] jpegBytes) {
		// Toolkit images load asynchronously, so paintComponent waits until the dimensions are
		// known.
		setImage(Toolkit.getDefaultToolkit().createImage(jpegBytes));
   }

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image==null) {
			g.drawString("Image will be displayed here",10,20);
			return;
			}
		int imageWidth = image.getWidth(this);
      int imageHeight = image.getHeight(this);
		// This panel is the ImageObserver, so it is repainted once the size becomes available.
		if (imageWidth==-1 || imageHeight==-1) { // image dimensions not yet available
			return; 
			}
		else if (scaleWidth != -1 && scaleHeight != -1) {
				g.drawImage(image,0,0,imageWidth=scaleWidth,imageHeight=scaleHeight,this);
				}
		else
				g.drawImage(image,0,0,this);

      // Runs after every completed draw, using the size drawn: the scaled size when one is set.
      validateParent(imageWidth, imageHeight);
		}

	}
