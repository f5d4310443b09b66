package lanbeDex;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import lanbeDex.img.DrawingCanvas;

/**
* Displays 16 bit signed values as a continuous waveform. 
* The data values are normalized by the largest short value (32767)
* and scaled to the output display dimension.
*/

public class ShortSwatch extends DrawingCanvas {

   short [] data;

   public ShortSwatch() {
      super(200,200);
   }
   
   /**
    * Draws the new curve into the offscreen graphics, then asks for a repaint. redrawData does not
    * clear earlier drawing first.
    */
   public void setData(short [] data) {
      this.data = data;
      redrawData(getOffscreenGraphics());
      repaint();
   }

   public static double shortToDoubleNormal(short s) {
      return ((double) s)/32767.0;
   }
   
   void redrawData(Graphics g) {
      g.setColor(Color.black);
      // sample data at intervals to get 200 values
      int xSkip = data.length/200;
      int x=0, y=0, lastx=0, lasty=0;
      for (int i=0; i<200; i++) {
         int index = xSkip*i;
         // 32767 maps to y 0, and -32768 maps to y 200, one row past a 200-high canvas.
         int value = (int) (100.0*shortToDoubleNormal(data[index]));
         x = i;
         y = 100-value;
         // The first segment starts and ends at the same point, so no line runs in from the
         // origin.
         if (i==0) {
            lastx = x;lasty=y;
         }
         g.drawLine(x, y, lastx,lasty);
         lastx = x;lasty=y;
      }
   }
   
   // These main method is for testing and stand alone use of this class   
   
   public static void main(String args[]) {
   
      Frame f = new Frame();
      WindowAdapter myWindowAdapter = new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            System.out.println("Bye, Shorty!!!");

            System.exit(0);
         }
      };

      f.addWindowListener(myWindowAdapter);
      ShortSwatch shorty = new ShortSwatch();
      f.add(shorty);
      f.pack();
      f.setVisible(true);   
      
      // load the data
      short [] data = new short[2000];
      double freq  = 5.0;
      // Angles run from -180 to just under 180 degrees. Times freq, this gives five sine cycles
      // over the 2000 samples.
      for (int i=-1000; i<1000; i++) {
         double angle = ((double) i/1000.0)*180.0;
         double sin = Math.sin(freq*angle*Math.PI/180.0); 
         data[1000+i] = (short) (32767*sin);
      }
      shorty.setData(data);
   }
}
