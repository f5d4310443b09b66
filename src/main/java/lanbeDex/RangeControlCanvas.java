/*
 * Draws two triangular pointers on a canvas 20 pixels high and w wide, and lets the mouse set a
 * min and max pixel position. A press moves whichever pointer is nearer and selects it, and a drag
 * keeps moving the selected one. The move handlers clamp positions so that 0 <= min < max <=
 * width-1. After each mouse change, the pair goes to the RangeListener given to the constructor.
 * newRange sets both positions from outside without calling that listener. All drawing goes to the
 * offscreen graphics and is followed by repaint.
 */
package lanbeDex;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import lanbeDex.img.DrawingCanvas;

/** A RangeControlCanvas provides a canvas, resizable by width, for the
    purpose of allowing user control of a range of numbers. It does not
    parse keyboard arithmetic like 95%+1 */

public class RangeControlCanvas extends DrawingCanvas implements RangeListener {
  int minPointerPosition, maxPointerPosition;
  /**
   * Tags for whichSelected, telling which pointer a drag moves and which is drawn on top.
   */
  final int MIN = 0; final int MAX = 1;
  int whichSelected;
  RangeListener myRangeListener;

  public RangeControlCanvas( RangeListener listener, int w) {
    super( null, w, 20);
    minPointerPosition = 0; maxPointerPosition = w-1;
    myRangeListener = listener;

    addMouseListener( new MouseAdapter() {
	    public void mousePressed( MouseEvent e) {
		    canvasMouseClick( e.getX(), e.getY());
	    }
	  });
    addMouseMotionListener( new MouseMotionAdapter() {
	    public void mouseDragged( MouseEvent e) {
		    canvasMouseDrag( e.getX(), e.getY());
	    }
	  });
  }

  void handleMinMove( int x) {
    // Keeps min at least 0 and below max; e.g. with max 100, x = 150 gives 99 and x = -5 gives 0.
    minPointerPosition = Math.max(0,Math.min(x,maxPointerPosition-1));
    whichSelected = MIN;
    redrawPointers();
  }

  void handleMaxMove( int x) {
    // Keeps max above min and inside the canvas; e.g. width 256 and min 10: x = 5 gives 11, x =
    // 300 gives 255.
    maxPointerPosition = Math.min( width-1, Math.max(x,minPointerPosition+1));
    whichSelected = MAX;
    redrawPointers();
  }

  // implementation of RangeListener interface

  public void newRange( int min, int max) {
    // Taken as given with no clamping, and the listener isn't called, so a listener that calls
    // back here can't loop.
    minPointerPosition = min; maxPointerPosition = max;
    redrawPointers();
  }

  public void redrawPointers() {
    Graphics g = getOffscreenGraphics();
    g.setColor( Color.white);
    g.fillRect( 0, 0, width, height);
    // draw min and max handles in gray, depending on which selected
    if (whichSelected == MAX) {
      drawPointer( g, minPointerPosition, Color.gray);
      drawPointer( g, maxPointerPosition, Color.lightGray);
    }
    else {
      drawPointer( g, maxPointerPosition, Color.lightGray);
      drawPointer( g, minPointerPosition, Color.gray);
    }
    repaint();
  }

  void drawPointer( Graphics g, int x, Color color) {
    g.setColor( color);
    int xs[] = new int[3]; int ys[] = new int[3];
    // Apex at (x, 0), base from x-5 to x+5 on the bottom row.
    xs[0] = x; xs[1] = x+5; xs[2] = x-5;
    ys[1] = ys[2] = height-1; ys[0] = 0;
    g.fillPolygon( xs, ys, 3);
    g.setColor( Color.black);
    g.drawPolygon( xs, ys, 3);
  }

  void canvasMouseClick( int x, int y) {
    // Ties go to max; e.g. min 0 and max 255: x = 128 is 127 from max and 128 from min, so max
    // moves, while x = 127 moves min.
    int diffFromMax = Math.abs( x - maxPointerPosition);
    int diffFromMin = Math.abs( x - minPointerPosition);

    if (diffFromMax > diffFromMin) handleMinMove( x);
    else handleMaxMove( x);

    if (myRangeListener != null) {
      myRangeListener.newRange( minPointerPosition, maxPointerPosition);
    }
  }

  void canvasMouseDrag( int x, int y) {
    // Moves the pointer picked by the last press; whichSelected starts at 0, which equals MIN.
    if (whichSelected == MAX) handleMaxMove( x);
    else if (whichSelected == MIN) handleMinMove( x);

    if (myRangeListener != null) {
      myRangeListener.newRange( minPointerPosition, maxPointerPosition);
    }
  }

  protected void buildImage() {
    // Rebuilding the image just means clearing it and drawing both pointers again.
    redrawPointers();
  }

  /** Test harness */

  static public void main( String args[]) {
    Frame f = new Frame();
    WindowAdapter windowAdapter = new WindowAdapter() { 
        public void windowClosing( WindowEvent e) { System.exit(0); }
      };
    f.addWindowListener( windowAdapter);

    RangeControlCanvas rcc = new RangeControlCanvas( null, 256);
    f.add( rcc);
    f.pack();
    f.setVisible( true);
  }

}
