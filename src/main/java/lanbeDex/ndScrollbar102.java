/*
 * A horizontal scrollbar drawn on a Canvas through an offscreen image. The old AWT mouse handlers
 * sort each x position into arrow, page area or thumb, change value within minVal to maxVal, and
 * then report it through ndScrollbarProcessor and repaint. paint records the thumb's edges as it
 * draws, and the next click is tested against those edges. setValue changes the value without
 * telling the parent.
 */
package lanbeDex;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

public class ndScrollbar102
	extends Canvas {
	int lineIncrement = 1;
	int pageIncrement = 10;
	int  minVal, maxVal;
	int  orient;
	int  visible;
	int  value;

	int  imgWidth = 60;
	int  imgHeight = 20;
	/**
	 * Thumb edges, set by drawScrollRect on each paint and read by the click tests.
	 */
	int  scrollerLeftX;
	int  scrollerRightX;

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/**
	 * Set when a mouse-down lands on the thumb and cleared on mouse-up; drags change value only
	 * while it is true.
	 */
	boolean clickOnScroller = false;

	final int ARROWENDWIDTH = 20;
	final int scrollerSize = 10;
	/**
	 * Thumb-centre x at minVal: 25 pixels, just past the 20-pixel left arrow.
	 */
	final int leftX = ARROWENDWIDTH+5;

	Image offscreenImage;
	Graphics bg;

	ndScrollbarProcessor parent;

	public ndScrollbar102(ndScrollbarProcessor par, int v, int vis, int min, 
			   int max) {
		setValues(par, v, vis, min, max);
		System.out.println( getClass().getName() );
	}

	public void setValues(ndScrollbarProcessor par, int v, int vis, int min, 
			   int max) {
		parent    = par;
		value 	  = v;
		visible   = vis;
		minVal	  = min;
		maxVal	  = max;
	}

	/**
	 * Uses a visible amount of 10.
	 */
	public void setValues(ndScrollbarProcessor par, int v, int min, int max) {
		setValues(par, v, 10, min, max);
	}

	/**
	 * Widths under 50 become 50, because the two 20-pixel arrows and the 10-pixel thumb need 50
	 * pixels; at 50 the thumb track has no length. The offscreen image is rebuilt to match the new
	 * size.
	 */
	public void setSize(int w, int h) {
		if ( w<50 )
			w = 50;
		super.setSize(w, h);
		imgWidth = w;
		imgHeight = h;
		buildOffscreenImage();
	}

	public void setPageIncrement(int v) {
		pageIncrement = v;
	}

	public void setLineIncrement(int v) {
		lineIncrement = v;
	}

	/**
	 * The left arrow covers x from 0 to 20 inclusive; the right arrow covers the last 20 pixels.
	 */
	private boolean inLeftArrow(int x) {
		if ( x<=ARROWENDWIDTH && x>=0 )
			return true;
		else
			return false;
	}

	private boolean inRightArrow(int x) {
		if ( x>= imgWidth-ARROWENDWIDTH && x<=imgWidth )
			return true;
		else
			return false;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Sends the class name as clientID, so every instance reports the same ID.
	 */
	private void tellParent() {
		parent.processScrollbarValue(value, getClass().getName());
	}

	private void incValue() {
		value += lineIncrement;
		if (value>maxVal)
			value = maxVal;
		tellParent();
		repaint();
	}

	private void decValue() {
		value -= lineIncrement;
		if (value<minVal)
			value = minVal;
		tellParent();
		repaint();
	}

	private void incValuePage() {
		value += pageIncrement;
		if (value>maxVal)
			value = maxVal;
		tellParent();
		repaint();
	}

	private void decValuePage() {
		value -= pageIncrement;
		if (value<minVal)
			value = minVal;
		tellParent();
		repaint();
	}

	private boolean leftOfScroller(int x) {
		if ( x>ARROWENDWIDTH && x<scrollerLeftX )
			return true;
		else
			return false;
	}

	private boolean rightOfScroller(int x) {
		if ( x<imgWidth-ARROWENDWIDTH && x>scrollerRightX )
			return true;
		else
			return false;
	}

	private void testOnScroller(int x) {
		clickOnScroller = x>=scrollerLeftX && x<=scrollerRightX;
	}

	/**
	 * Order matters: arrow zones are tested first, then the page zones between the arrows and the
	 * thumb, and anything else is tested as a thumb hit.
	 */
	void handleMouseDown(int x, int y) {
		if ( inLeftArrow(x) )
			decValue();
		else if ( inRightArrow(x) )
			incValue();
		else if ( leftOfScroller(x) )
			decValuePage();
		else if ( rightOfScroller(x) )
			incValuePage();
		else
			testOnScroller(x);
	}

	void handleMouseUp(int x, int y) {
		clickOnScroller = false;
	}

	/**
	 * With width 200, min 0 and max 100, the track is 150: x=100 gives (100-25)/150=0.5, so 50. x
	 * is capped at 180, which gives 155/150, about 103, so the caller has to clamp the result.
	 */
	private int xToValue(int x) {
		if ( x<leftX )
			x = leftX;
		if ( x>(imgWidth-ARROWENDWIDTH) )
			x = imgWidth - ARROWENDWIDTH;
		int scrollWidth = (imgWidth-2*ARROWENDWIDTH) - scrollerSize;
		double fraction = (double)(x-leftX)/scrollWidth;

		return (int) (fraction*(maxVal-minVal)+minVal);
	}

	void handleMouseDrag(int x, int y) {
		if ( clickOnScroller ) {
			value = xToValue(x);
			if ( value>maxVal )
				value = maxVal;
			else if ( value<minVal )
				value = minVal;
			tellParent();
			repaint();
		}
	}

	/**
	 * Throws for values outside minVal to maxVal and does not call the parent.
	 */
	public void setValue(int v) {
		if (v<minVal || v>maxVal) {
			String message = "illegal ndScrollbar value: "+v;
			throw new IllegalArgumentException(message);
		}
		else {
			value = v;
			repaint();
		}
	}

	// paint directly without clearing first
	public void update(Graphics g) {
		paint(g);
	}

	private void buildOffscreenImage() {
		// Component.createImage returns null until the canvas is displayable, and paint handles
		// that by trying again.
		offscreenImage = createImage(imgWidth, imgHeight);
	}

	private void drawLeftArrow(Graphics bg) {
		drawBevels(bg, 1, 1, ARROWENDWIDTH, imgHeight-2);

		int inset = 6;
		int xOneThird = inset;
		int xTwoThirds = inset+inset;
		int xvals[] = { xOneThird, xTwoThirds, xTwoThirds };
		int yvals[] = { imgHeight/2, inset, imgHeight-inset };
		bg.setColor(Color.black);
		bg.fillPolygon(xvals, yvals, xvals.length);
	}

	private void drawRightArrow(Graphics bg) {
		int leftMargin = imgWidth-1 - ARROWENDWIDTH;
		drawBevels(bg, leftMargin, 1, imgWidth-1, imgHeight-2);

		int inset = 6;
		int xOneThird = inset + leftMargin;
		int xTwoThirds = inset+inset + leftMargin;
		int xvals[] = { xOneThird, xOneThird, xTwoThirds };
		int yvals[] = { inset, imgHeight-inset, imgHeight/2 };
		bg.setColor(Color.black);
		bg.fillPolygon(xvals, yvals, xvals.length);
	}

	/**
	 * The inverse of xToValue: with width 200, value 50 puts the centre at 25+75=100, so the thumb
	 * spans 95 to 105.
	 */
	private void drawScrollRect(Graphics bg) {
		int scrollWidth = (imgWidth-2*ARROWENDWIDTH) - scrollerSize;
		double fraction = (double)(value-minVal)/(maxVal-minVal);
		int xPos = leftX + (int)(fraction*scrollWidth);
		scrollerLeftX = xPos-scrollerSize/2;
		scrollerRightX = xPos+scrollerSize/2;
		drawBevels(bg, scrollerLeftX, 1, scrollerRightX, imgHeight-2);
	}

	/**
	 * Draws a raised edge 2 pixels wide: white trapezoids on the top and left, black on the right
	 * and bottom.
	 */
	private void drawBevels(Graphics bg, int x1, int y1, int x2, int y2) {
		int delta = 2;
		
		// top
		int xvals[] = { x1, x2, x2-delta, x1+delta };
		int yvals[] = { y1, y1, y1+delta, y1+delta };
		bg.setColor(Color.white);
		bg.fillPolygon(xvals, yvals, xvals.length);
		
		//left
		int xvals2[] = { x1, x1, x1+delta, x1+delta };
		int yvals2[] = { y1, y2, y2-delta, y1+delta };
		bg.setColor(Color.white);
		bg.fillPolygon(xvals2, yvals2, xvals2.length);
		
		//right
		int xvals3[] = { x2, x2, x2-delta, x2-delta };
		int yvals3[] = { y1, y2, y2-delta, y1+delta };
		bg.setColor(Color.black);
		bg.fillPolygon(xvals3, yvals3, xvals3.length);
		
		//bottom
		int xvals4[] = { x2, x2-delta, x1+delta, x1 };
		int yvals4[] = { y2, y2-delta, y2-delta, y2 };
		bg.setColor(Color.black);
		bg.fillPolygon(xvals4, yvals4, xvals4.length);
	}


	/**
	 * Paints background, border, both arrows and the thumb into the offscreen image, then copies
	 * it to the screen in one draw. drawScrollRect must run here because it sets the thumb edges
	 * that clicks are tested against.
	 */
	public void paint(Graphics g) {
		if (offscreenImage==null)
			buildOffscreenImage();
		if (offscreenImage!=null) {
			bg = offscreenImage.getGraphics();
			bg.setColor(Color.lightGray);

			bg.fillRect(0, 0, imgWidth, imgHeight);
			bg.setColor(Color.black);
			
			bg.drawLine(0, 0, imgWidth-1, 0);
			bg.drawLine(imgWidth-1, 0, imgWidth-1, imgHeight-1);
			bg.drawLine(imgWidth-1, imgHeight-1, 0, imgHeight-1);
			bg.drawLine(0, 0, 0, imgHeight-1);


			drawLeftArrow(bg);
			drawRightArrow(bg);
			drawScrollRect(bg);

			g.drawImage(offscreenImage, 0, 0, this);
			bg.dispose();
		}
		else
			System.out.println("Not ready to draw offscreenImage");

	}

    /**
     * These AWT 1.0 event methods return true to mark the event as handled.
     */
    public boolean mouseDrag(Event evt, int x, int y) {
		handleMouseDrag(x, y);
		return true;
	}

	public boolean mouseDown(Event evt, int x, int y) {
		handleMouseDown(x, y);
		return true;
    }

	public boolean mouseUp(Event evt, int x, int y) {
		handleMouseUp(x, y);
		return true;
    }
}
