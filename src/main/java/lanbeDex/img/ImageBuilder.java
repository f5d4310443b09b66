/*
 * Turns an int pixel buffer into an AWT Image, optionally shrinking it by keeping one pixel out of
 * every scaler-by-scaler block. setImageBuilder stores the sizes and builds pix, and getImage()
 * then wraps pix at imageWidth by imageHeight. All state is static, so every caller shares one pix
 * and one set of sizes, and getImage() draws whatever the last setImageBuilder call left.
 */
package lanbeDex.img;

import java.awt.Image;
import java.awt.Panel;
import java.awt.image.MemoryImageSource;

public class ImageBuilder {

     static int displayWidth;
     static int displayHeight;
     static int imageWidth;
     static int imageHeight;
     static int buffWidth;
     static int buffHeight;
     static int scaler=1;
     static int pix[];
     static String filename;

     public static void setImageBuilder(
        int bw, int bh,
        int dw, int dh,
        int[] intBuffer, int scal) {
        buffWidth=bw;
        buffHeight=bh;
        displayWidth=dw;
        displayHeight=dh;
        scaler=scal;
        // Integer division drops any remainder, so bw=1001 with scal=2 gives imageWidth=500 and
        // the last source column is never sampled.
        imageWidth = buffWidth/scaler;
        imageHeight=buffHeight/scaler;
        buildPix(intBuffer);
        }

     public static Image getImage (
        int bw, int bh,
        int dw, int dh,
        int[] intBuffer, int scal) {
        setImageBuilder(bw,bh,dw,dh,intBuffer,scal);
        return getImage();
        }

     public static int[] getIntBuffer() {
        return pix;
        }

     static void copyIntToPix(int value, int offset) {
     pix[offset] = value;
     }

     static void buildPix(int[] inPix) {
      System.out.println("ImageBuilder.buildPix()");
      System.out.println("ImageBuilder.buildpix, buffWidth=" +buffWidth+", imageWidth= "
         +imageWidth+", buffHeight= "+buffHeight+",imageHeight= "+imageHeight+", scaler= "+scaler);
      if (scaler==1) {
         System.out.println("Imagebuilder sez no new pix, no scaling needed");
         // With no scaling, pix is the caller's own array rather than a copy, so later writes to
         // intBuffer show up in images built from it.
         pix = inPix;
         return;
      }

      //buffWidth * buffHeight = imageWidth * imageHeight * s*s
      //buffWidth * buffHeight / (s * s) = imageWidth * imageHeight

      int pixSize = (buffWidth*buffHeight / (scaler*scaler));
      // A pix array from an earlier call is kept when its length already matches, which avoids a
      // new allocation for each frame of the same size.
      if ( (pix != null) && (pix.length==pixSize)) {
           System.out.println("ImageBuilder smarty reusing pix");
           } else {
           pix = new int[pixSize];
           System.out.println("ImageBuilder allocated buffer for scaling");
           }
      for (int x=0;x<imageWidth;x++) {
        for (int y=0;y<imageHeight;y++) {
               // Takes the top-left pixel of each block. With scaler=2, buffWidth=10 and
               // imageWidth=5, the point x=3, y=1 reads source index 6+20=26 and writes
               // destination index 3+5=8.
               copyIntToPix(inPix[x*(scaler) + y*(scaler)*buffWidth], x + y*imageWidth);
               }
        }
     }

    public static Image getImage() {
       Panel p = new Panel();
       // The Panel is only used to reach Component.createImage. The image uses imageWidth as both
       // its width and its scan length, which matches how buildPix packs pix.
       return (p.createImage(new MemoryImageSource(imageWidth, imageHeight, pix, 0, imageWidth)));
    } 

}
