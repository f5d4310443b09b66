/*
 * Shows one image on a double-buffered canvas. When lowMem is off, it keeps a copy of the image's
 * pixels so that mouse moves can be reported as x, y and red, green, blue values. setImage must be
 * called before paint has anything to draw. The offscreen buffer is created on the first paint and
 * then reused.
 */
package lanbeDex.img;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.PixelGrabber;

public class ImageCanvas extends Canvas {

      int imgWidth;
      int imgHeight;
      // when set, pixels[] is not filled and mouse moves are not reported
      boolean lowMem=true;

      public ImageCanvas(ImageCanvasListener listener) {
      myListener=listener;
      System.out.println("HERE'S A NEW IMAGECANVAS!");
      MouseMotionAdapter mouseMotionAdapter = new MouseMotionAdapter() {
            public void mouseMoved (MouseEvent e) {
               if (lowMem) return;
               int x = e.getX();
               int y = e.getY();
               // Moves past the image's right or bottom edge are ignored, so pixels[] is only
               // indexed inside the grabbed area.
               if ((x >= imgWidth) || (y >= imgHeight)) return;
               if ((x < 0) || (y < 0)) return;
               // Row-major lookup: with imgWidth=100, the point (3,2) reads pixels[203].
               int index = x + y*imgWidth;
               int pix = pixels[index];
               // Masks and shifts each 8-bit channel out of a packed pixel, so 0xFF336699 gives
               // 0x33, 0x66 and 0x99. The alpha byte is dropped.
               int red   = (pix & 0xFF0000) >> 16;
               int green = (pix & 0x00FF00) >> 8;
               int blue  = (pix & 0x0000FF);
               if (myListener!=null)
                  myListener.handleMouseMove(x,y,red,green,blue);
                  }
              };
        addMouseMotionListener(mouseMotionAdapter);
        }

     public ImageCanvas() { this(null); }
     
     public void setLowMem(boolean f) {
        lowMem=f;
        }

     public boolean getLowMem() {
        return lowMem;
        }

      public void setImage(Image im) { 
         overlayImage=im;
         // AWT returns -1 for a size that is not yet known, so the image should already be loaded
         // when it is passed in.
         imgWidth=im.getWidth(this);
         imgHeight=im.getHeight(this);
         
         if (lowMem) return;

         // The pixel array is reused while the pixel count stays the same, and reallocated only
         // when it changes.
         if ((pixels==null) || (pixels.length!=imgWidth*imgHeight)) {
             System.out.println("ImageCanvas.setImage() attempting to allocate pixels[]");
         pixels = new int[imgWidth*imgHeight];
         System.out.println("ImageCanvas.setImage() allocated int[] for w="+imgWidth+", h="+imgHeight);
         }
         try {
         // grabPixels blocks until the whole image has been copied into pixels. If the thread is
         // interrupted, the array may be left partly filled.
         new PixelGrabber(im, 0, 0, imgWidth, imgHeight, pixels, 0, imgWidth).grabPixels();
            }
         catch (InterruptedException ex) { }
         } 

     public Image getImage() { return overlayImage; }

      /**
       * Calling paint directly skips the default background clear in update, so only the offscreen
       * copy is ever drawn to the screen.
       */
      public void update(Graphics g) {
         paint(g); 
         }

      public void paint(Graphics g) {
         if (offscreenImage==null)  {
               // Created once, one pixel smaller than the canvas, and never resized afterwards.
               // createImage returns null while the canvas is not displayable, so this is retried
               // on later paints.
               offscreenImage = createImage(getSize().width-1,getSize().height-1);
            }
         if ((offscreenImage==null) || (overlayImage==null)) return;
            Graphics offGrfx=offscreenImage.getGraphics();
      
         offGrfx.clearRect(0,0,getSize().width-1,getSize().height-1);
         offGrfx.drawImage(overlayImage, 0, 0, this);

         g.drawImage(offscreenImage, 0, 0, this);
         // Each paint gets a new Graphics from the offscreen image, so it is disposed here after
         // use.
         offGrfx.dispose();
         }

        int waitWidth=200;
        int waitHeight=50;
        Image offscreenImage;
        Image overlayImage;
        int pixels[];
        ImageCanvasListener myListener;

}
