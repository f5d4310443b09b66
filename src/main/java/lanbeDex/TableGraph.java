/*
 * Plots an array of doubles as a polyline on a 200x200 offscreen canvas from DrawingCanvas:
 * setData stores the array, redraws the offscreen graphics, then repaints, so data must be set
 * before any redraw. Red axes cross at pixel (100,100), and an optional name is drawn in the
 * top-left corner.
 */
package lanbeDex;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import lanbeDex.img.DrawingCanvas;

/**
* Displays double values in a range of -1.0 to 1.0. 
* Axes cross at the center of the canvas.
*/

public class TableGraph extends DrawingCanvas {

   double [] data;
   String name = null;

   public TableGraph() {
      super(200,200);
   }
   
   public TableGraph(String s) {
      this();
      name = s;
   }
   
   public void setData(double [] data) {
      this.data = data;
      redrawData(getOffscreenGraphics());
      repaint();
   }

   void redrawData(Graphics g) {
      // red axis lines through the center
      g.setColor(Color.red);
      g.drawLine(100, 0, 100, 199);
      g.drawLine(0, 100, 199, 100);
      g.setColor(Color.black);
      // sample data at intervals to get 200 values
      int xSkip = data.length/200;
      int x=0, y=0, lastx=0, lasty=0;
      for (int i=0; i<200; i++) {
         int index = xSkip*i;
         int value = (int) (100.0*data[index]);
         x = i;
         // Screen y grows downward, so 0.5 maps to y 50, above the horizontal axis.
         y = 100-value;
         // The first point is joined to itself, which avoids a line from the origin.
         if (i==0) {
            lastx = x;lasty=y;
         }
         g.drawLine(x, y, lastx,lasty);
         lastx = x;lasty=y;
      }
      if (name!=null) {
         g.drawString(name,10, 10);
      }
   }
   
   public static void main(String args[]) {
   
      Frame f = new Frame();
      WindowAdapter myWindowAdapter = new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            System.out.println("Bye, Shorty!!!");

            System.exit(0);
         }
      };

      f.addWindowListener(myWindowAdapter);
      f.setLayout(new GridLayout(0,5,10,10));
      f.setVisible(true);   
   }
    
}
