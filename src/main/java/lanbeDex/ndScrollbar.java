package lanbeDex;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
* Custom Canvas implementation that functions as a horizontal scrollbar.
*
* Canvas can be sized as desired; width is kept at least 50.
*/
public class ndScrollbar extends Canvas implements MouseListener, MouseMotionListener {

   /** Orientation constants
   */
   public static final int HORIZONTAL = 0;
   public static final int VERTICAL = 1;

   /** Construct ndScrollbar to specs
   */
   public ndScrollbar(ndScrollbarProcessor par, int v, int min, int max) {
      // The parent is told of every mouse-driven change through processScrollbarValue.
      parent = par;
      value = v;
      minVal = min;
      maxVal = max;
      addMouseListener(this);
      addMouseMotionListener(this);
   }

   /**
    * Stores the three values as given, with no range check, no repaint and no parent notice.
    */
   public void setValues(int v, int min, int max) {
      value = v;
      minVal = min;
      maxVal = max;
   }

   /** Size Canvas to specs
   */

   public void setSize(int w, int h) {
      // enforce min size
      if (w < 50) w = 50;
      // The offscreen image is rebuilt at the new size. Before the canvas is displayable
      // createImage may return null, and paint then retries.
      super.setSize(w, h);
      imgWidth = w;
      imgHeight = h;
      buildOffscreenImage();
   }


   /** PageIncrement setter. Determines control amt during scroller rect clicks. 
   */
   public void setPageIncrement(int v) {
      pageIncrement = v;
   }

   /** PageIncrement getter
   */
   public int getPageIncrement() {
      return pageIncrement;
   }

   /** LineIncrement setter. Determines control val during arrow button clicks. 
   */
   public void setLineIncrement(int v) {
      lineIncrement = v;
   }

   /** LineIncrement getter
   */
   public int getLineIncrement() {
      return lineIncrement;
   }

   /** Is x coord over left arrow button
   */
   private boolean inLeftArrow(int x) {
      // Both arrow tests include the boundary pixel, so x 20 counts as the left arrow.
      if (x <= ARROWENDWIDTH && x >= 0)
         return true;
      else
         return false;
   }

   /** Is x coord over right arrow button
   */
   private boolean inRightArrow(int x) {
      if (x >= imgWidth - ARROWENDWIDTH && x <= imgWidth)
         return true;
      else
         return false;
   }

   /** Get instaneous value of slider
   */
   public int getValue() {
      return value;
   }
   /** Send value to parent
   */
   private void tellParent() {
      parent.processScrollbarValue(value, getName());
   }

   /** Increment slider by LineIncrement
   */
   private void incValue() {

      // Clamped before the parent is told, so the parent only sees values within minVal..maxVal.
      value += lineIncrement;
      if (value > maxVal) value = maxVal;
      tellParent();
      repaint();
   }

   /** Decrement slider by LineIncrement
   */
   private void decValue() {

      value -= lineIncrement;
      if (value < minVal) value = minVal;
      tellParent();
      repaint();
   }

   /** Increment slider by PageIncrement
   */
   private void incValuePage() {

      value += pageIncrement;
      if (value > maxVal) value = maxVal;
      tellParent();
      repaint();
   }


   /** Decrement slider by PageIncrement
   */
   private void decValuePage() {

      value -= pageIncrement;
      if (value < minVal) value = minVal;
      tellParent();
      repaint();
   }

   /** Is x coord to the left of slider rect
   */
   private boolean leftOfScroller(int x) {
      // Strict bounds leave the edges to the arrow tests. scrollerLeftX and scrollerRightX come
      // from the last paint.
      if (x > ARROWENDWIDTH && x < scrollerLeftX)
         return true;
      else
         return false;
   }

   /** Is x coord to the right of slider rect
   */
   private boolean rightOfScroller(int x) {
      if (x < imgWidth - ARROWENDWIDTH && x > scrollerRightX)
         return true;
      else
         return false;
   }

   /** Is x coord in slider rect, coord must be stored in a state variable
   */
   private void testOnScroller(int x) {

      // The flag gates dragging until the mouse is released.
      clickOnScroller = (x >= scrollerLeftX && x <= scrollerRightX);
   }
   /** Mouse click handler. Define mouse click area behavior. Processes clicks on left and right arrow
   * buttons, increments or decrements by lineIncrement. Clicks on left & right of slider rect
   * inc. or decr. by pageIncrement. Clicks in rect start a drag.
   */
   void handleMouseDown(int x, int y) {
      // Order matters: arrows are tested before the page areas, and the slider only when neither
      // matched.
      if (inLeftArrow(x)) {
         decValue();
      } else
      if (inRightArrow(x)) {
         incValue();
      } else
      if (leftOfScroller(x)) {
         decValuePage();
      } else
      if (rightOfScroller(x)) {
         incValuePage();
      } else testOnScroller(x);
   }

   /** Mouse click handler. Clears click on slider rect flag
   */
   void handleMouseUp(int x, int y) {
      clickOnScroller = false;
   }

   /** Maps an x coord along the scroll area to a value between minVal and maxVal.
   */
   private int xToValue(int x) {
      // "clip" coord values for quality user experience
      final int leftX = ARROWENDWIDTH+5;
      // leftX is 25, the slider center at minVal. It must equal the leftX field used for drawing,
      // or drag and display disagree.
      if (x < leftX) x = leftX;
      if (x > imgWidth - ARROWENDWIDTH) x = imgWidth - ARROWENDWIDTH;

      // convert to value
      int scrollWidth = (imgWidth - 2 * ARROWENDWIDTH - scrollerSize);
      // Example with width 320 and range 1..100: scrollWidth is 270, and x 160 gives 135/270 =
      // 0.5, so 50. The right clip at 300 gives 275/270, just past maxVal.
      double fraction = (double) (x - leftX) / scrollWidth;
      return (int) (fraction*(maxVal - minVal) + minVal);
   }

   /** Mouse drag handler. Moves the slider to the x coord when the drag started on it.
   */
   void handleMouseDrag(int x, int y) {
      if (clickOnScroller) {
         // convert to value
         value = xToValue(x);
         // xToValue can exceed maxVal near the right arrow, so the result is clamped here.
         if (value > maxVal)
            value = maxVal;
         else
            if (value < minVal)
            value = minVal;
         tellParent();
         repaint();
      }
   }

   /** Slider value setter. Checks value against min and max values.
   */
   public void setValue(int v) {
      // Out-of-range values throw and leave value unchanged. Unlike mouse changes, the parent is
      // not told.
      if (v < minVal
         || v > maxVal)
         throw new IllegalArgumentException("illegal ndScrollbar value: " + v);
      value = v;

      repaint();
   }

   /** Redirects repaint call to paint
   */
   public void update(Graphics g) {
      // Skipping the default background clear avoids flicker. The whole canvas is redrawn from the
      // offscreen image.
      paint(g);
   }

   /** Build double buffering image. May be too early for pixmap
   * resources, so paint() tries again when it is missing.
   */
   private void buildOffscreenImage() {
      // after setBounds&setVisible, try allocate
      offscreenImage = createImage(imgWidth, imgHeight);
   }

   /** Draws and fills with black the left arrow button
   */
   private void drawLeftArrow(Graphics bg) {
      // arrow is 20X20,
      final int inro = 1, inbo = 1;
      // With ARROWENDWIDTH 20 the triangle has its tip at x 6 and its base at x 12, spanning y 6
      // to imgHeight-6.
      drawBevels(bg, inro, inbo, ARROWENDWIDTH, imgHeight - 2 * inbo);

      // draw left pointing arrow 
      int inset = (ARROWENDWIDTH / 3);
      int xOneThird = (ARROWENDWIDTH / 3); // 1 of 3

      // horz mid arrow
      int xTwoThirds = 2 * (ARROWENDWIDTH / 3);

      int[] xvals = { xOneThird, xTwoThirds, xTwoThirds };
      int[] yvals = { imgHeight / 2, inset, imgHeight - inset };

      bg.setColor(Color.black);
      bg.fillPolygon(xvals, yvals, xvals.length);
   }

   /** Draws and fills with black the right arrow button
   */
   private void drawRightArrow(Graphics bg) {

      // arrow is 20X20,
      final int inbo = 1;  // inset -- relative offset for border
      // The right button spans imgWidth-21 to imgWidth-1, mirroring the left one.
      final int leftMargin = (imgWidth - 1) - ARROWENDWIDTH;
      drawBevels(
         bg,
         leftMargin,
         inbo,
         imgWidth - 1,
         imgHeight - 2 * inbo);

      // draw right pointing arrow relative to button dims
      int inset = (ARROWENDWIDTH / 3); // offset sign in y dim
      int xOneThird = leftMargin + (ARROWENDWIDTH / 3);

      // horz mid arrow & adjust
      int xTwoThirds = leftMargin + 2 * (ARROWENDWIDTH / 3);
      int[] xvals = { xOneThird, xOneThird, xTwoThirds };
      int[] yvals = { inset, imgHeight - inset, imgHeight / 2 };
      bg.setColor(Color.black);

      bg.fillPolygon(xvals, yvals, xvals.length);
   }

   /** Draws slider rectangle
   */
   private void drawScrollRect(Graphics bg) {
      // account for the arrows at both ends and the slider width
      int scrollWidth = (imgWidth - 2 * ARROWENDWIDTH - scrollerSize);
      // Example with width 320 and range 1..100: value 100 puts the center at 295, so the slider
      // spans 290..300 and meets the right arrow. If maxVal equals minVal, fraction is NaN and the
      // cast puts the slider at leftX.
      double fraction = (double) (value - minVal) / (maxVal - minVal);
      int xPos =
         leftX
            + (int) (fraction * scrollWidth);

      // coords used by clickxx methods
      scrollerLeftX = xPos - 5;
      // The slider is drawn 10 pixels wide, matching scrollerSize used in xToValue.
      scrollerRightX = xPos + 5;
      drawBevels(bg, scrollerLeftX, 1, scrollerRightX, imgHeight - 2);

   }

   /** Draws lo and hi light border to enclosed rect
   */
   private void drawBevels(Graphics bg, int x1, int y1, int x2, int y2) {
      // HACK bevel emulation
      int delta = 2;

      // Top and left edges are white and right and bottom edges black, each 2 pixels deep, for a
      // raised look.
      int[] xvals = { x1, x2, x2 - delta, x1 + delta };
      int[] yvals = { y1, y1, y1 + delta, y1 + delta };
      bg.setColor(Color.white);
      bg.fillPolygon(xvals, yvals, xvals.length);

      int[] xvals2 = { x1, x1, x1 + delta, x1 + delta };
      int[] yvals2 = { y1, y2, y2 - delta, y1 + delta };
      bg.setColor(Color.white);
      bg.fillPolygon(xvals2, yvals2, xvals2.length);

      int[] xvals3 = { x2, x2, x2 - delta, x2 - delta };
      int[] yvals3 = { y1, y2, y2 - delta, y1 + delta };
      bg.setColor(Color.black);
      bg.fillPolygon(xvals3, yvals3, xvals3.length);

      int[] xvals4 = { x2, x2 - delta, x1 + delta, x1 };
      int[] yvals4 = { y2, y2 - delta, y2 - delta, y2 };
      bg.setColor(Color.black);

      bg.fillPolygon(xvals4, yvals4, xvals4.length);
   }


   /** Draws gray b/g and scroller bounding box, 
   * invokes drawScrollRect(bg) 
   */
   public void paint(Graphics g) {
      // build offscreen image if JVM is done creating pixmaps
      if (offscreenImage == null) buildOffscreenImage();
      if (offscreenImage != null) {
         // A new Graphics is taken on every paint and disposed at the end.
         bg = offscreenImage.getGraphics();

         // clear screen to flat gray
         bg.setColor(Color.lightGray);
         bg.fillRect(0, 0, imgWidth, imgHeight);

         // draw bounding box
         bg.setColor(Color.black);

         bg.drawLine(0, 0, imgWidth - 1, 0);
         bg.drawLine(imgWidth - 1, 0, imgWidth - 1, imgHeight - 1);
         bg.drawLine(imgWidth - 1, imgHeight - 1, 0, imgHeight - 1);
         bg.drawLine(0, 0, 0, imgHeight - 1);

         // Arrows and slider are drawn after the gray fill and border so they sit on top.
         drawLeftArrow(bg);
         drawRightArrow(bg);
         drawScrollRect(bg);

         // copy offscreen image to canvas
         g.drawImage(offscreenImage, 0, 0, this);

         // release the offscreen graphics
         bg.dispose();
      } else
         System.out.println("Not ready to draw offscreenImage");
   }


   /** store minVal for scroller
   */
   int minVal;

   /** store maxVal for scroller
   */
   int maxVal;

   /** current slider position value
   */
   int value;

   /** Slider increment on arrow clicks.
   */
   int lineIncrement = 1;

   /** Slider increment on scroll rect clicks to left or right.
   */
   int pageIncrement = 10;

   /** Horitontal or vertical? Not used
   */
   int orient;

   /** Ball width/visible portion width. Not used
   */
   int visible;

   // scrollbar-specific state:
   /** Canvas width in pixels.
   * Initialized to 60. 
   */
   int imgWidth = 60;

   /** Canvas height in pixels.
   * Initialized to 20.
   */
   int imgHeight = 20;

   /** x coord of slider rectangle left side
   * for mouse click responses
   */
   int scrollerLeftX;

   /** x coord of slider rectangle right side
   * for mouse click responses
   */
   int scrollerRightX;

   /** Mouse passed over slider
   * for mouse drag responses
   */
   boolean clickOnScroller = false;

   /**
   * For mouse down handler width of arrow button clip
   */
   final int ARROWENDWIDTH = 20;

   /**
   * Slider rect pixels width on canvas
   */
   final int scrollerSize = 10;

   /**
   * Offscreen image for double buffering
   */
   Image offscreenImage;

   /** Graphics object obtained from offscreenImage buffer
   */
   Graphics bg;

   /** store container object for arrow target feedback method 
   */
   ndScrollbarProcessor parent;

   /**
   * x coord of the slider center at the minimum value.
   */
   final int leftX=ARROWENDWIDTH+5;
   
    public static void main(String args[]) {
       ActionFrame f = new ActionFrame();
       f.setTitle("Test Scrollbar");

       int w = 320;
       ndScrollbar myScrollbar = new ndScrollbar(f, 1, 1, 100);
       myScrollbar.setSize(w, 25);
       myScrollbar.setPageIncrement(10);
       myScrollbar.setLineIncrement(1);

       Panel p = new Panel();
       p.add(myScrollbar);
       f.add("South", p);
       f.setSize(w + 20, 100);
       f.setVisible(true);

    }


    public void mouseDragged(MouseEvent e) {
       // Acts only if the press started on the slider.
       handleMouseDrag(e.getX(), e.getY());
    }

    public void mouseMoved(MouseEvent e) {

    }

    public void mouseClicked(MouseEvent e) {}

    public void mousePressed(MouseEvent e) {
       handleMouseDown(e.getX(), e.getY());
    }

    public void mouseReleased(MouseEvent e) {
       handleMouseUp(e.getX(), e.getY());
    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }
  
}
