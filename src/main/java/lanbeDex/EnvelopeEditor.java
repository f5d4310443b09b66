package lanbeDex;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class EnvelopeEditor extends Canvas implements Serializable, MouseListener, MouseMotionListener {
	// a canvas that allows you do make an linear interpolation of values
	// within a given range.
	// It can be used for picking scale factors or color intensity response
	// functions.
	// the editor displays the current function as several lines connected
	// end-to-end
	// the user can drag any of the control points (including the 1st and last)
	// to change the function,
	// the control points are drawn as 8 by 8 blue rectangles

	Vector<Point> controlPoints;
	int numPoints; // the number of control points

	public EnvelopeEditor(int np) {
		// At least two points, so numPoints - 1 below is never zero and there is always one
		// segment to interpolate over.
		numPoints = Math.max(2, np);
		// By default input x runs 0..100 and output runs 0..255.
		setRangeMinMax(100, 0, 255);
		// Points are spread evenly over the canvas width. For example, 5 points on width 100 give
		// interval 25, so x = 0, 25, 50, 75, 100.
		double interval = (double) width / (double) (numPoints - 1);
		setSize(width, height);
		controlPoints = new Vector<Point>();
		for (int loop = 0; loop < numPoints; loop++) {
			// The initial function is the diagonal, with y equal to x.
			controlPoints.addElement(new Point((int) (loop * interval),
					(int) (loop * interval)));
		}
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void setRangeMinMax(int r, int min, int max) {
		inputTotalX = r;
		inputMinY = min;
		inputMaxY = max;
	}

	/**
	 * numPoints follows the size of v, and v itself is kept rather than copied. Later changes made
	 * through v or getControlPoints() change the drawn function.
	 */
	public void setControlPoints(Vector v) {
		numPoints = v.size();
		controlPoints = v;
	}

	public Vector getControlPoints() {
		return controlPoints;
	}

	boolean within(int val, int low, int high) {
		if ((val >= low) && (val <= high))
			return true;
		else
			return false;
	}

	/**
	 * For example, with inputTotalX 100 and width 100, x = 50 gives localX 50. A segment y of 50
	 * on height 100 gives fraction 0.5, so the output is 0 + 0.5 * 255 = 127.
	 */
	public int interpolate(int x) {
		// piecewise linear interpolation of x, which is in the range
		// 0 <= x <= inputTotalX
		int localX = (int) ( ((double) x/ (double) inputTotalX)* (double) width);
		// scale up by width, to be in same range as control points

		Point p1 = null;
		Point p2 = null;
		// within is inclusive, so at a shared point the earlier segment wins. If no segment
		// matches, the loop leaves p1 and p2 at the last pair.
		for (int i = 0; i < numPoints - 1; i++) {
			p1 = controlPoints.elementAt(i);
			p2 = controlPoints.elementAt(i + 1);
			if (within(localX, p1.x, p2.x))
				break;
		}
		LinearInterpolator lin = new LinearInterpolator(p1.x, p1.y, p2.x, p2.y);

		double localYFract = lin.interp(localX) / (double) height;
		// now the range is 0 <= localYFract <= 1, scale to desired range
		return (int) (inputMinY + localYFract * (inputMaxY - inputMinY));
	}

	/**
	 * The squared distance is enough for finding the nearest point, so no square root is taken.
	 */
	double distance(Point p1, Point p2) {
		// square of the distance from p1 to p2
		return ((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
	}

	/**
	 * The comparison is strict, so on a tie the earlier point stays selected. selectedPoint is the
	 * Point held in the vector, so dragging changes it in place.
	 */
	void findClosestControlPoint(Point mousePoint) {
		Enumeration<Point> e = controlPoints.elements();
		selectedPoint = e.nextElement();
		selectedIndex = 0;
		double tempDistance;
		double minDistance = distance(mousePoint, selectedPoint);
		Point p;
		int index = 0;
		while (e.hasMoreElements()) {
			p = e.nextElement();
			index++;
			tempDistance = distance(mousePoint, p);
			if (tempDistance < minDistance) {
				minDistance = tempDistance;
				selectedPoint = p;
				selectedIndex = index;
			}
		}
	}

	/**
	 * The first point is pinned to x = 0 and the last to x = width. Interior points stay strictly
	 * between their neighbours, which keeps x in order for the segment search in interpolate.
	 */
	void setLimits() {
		upperYLimit = height;
		lowerYLimit = 0;

		if (selectedIndex == 0) {
			leftXLimit = 0;
			rightXLimit = 0; // could have moved selectedPoint out of bounds
		} else if (selectedIndex == numPoints - 1) {
			leftXLimit = width;
			rightXLimit = width; // could have moved selectedPoint out of
			// bounds
		} else {
			leftXLimit = controlPoints.elementAt(selectedIndex - 1).x + 1;
			rightXLimit = controlPoints.elementAt(selectedIndex + 1).x - 1;
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		Point p = e.getPoint();
		// Flip y so 0 is at the bottom, as the control points are stored; paint flips it back.
		p.y = height - p.y;
		findClosestControlPoint(p);
		setLimits();
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	int clipTo(int val, int low, int high) {
		if (val < low)
			return low;
		if (val > high)
			return high;
		return val;
	}

	// MOUSE MOTION LISTENER METHODS
	public void mouseDragged(MouseEvent e) {
		Point p = e.getPoint();
		p.y = height - p.y;
		// Limits come from setLimits in mousePressed, so a drag always moves the point chosen on
		// press.
		selectedPoint.x = clipTo(p.x, leftXLimit, rightXLimit);
		selectedPoint.y = clipTo(p.y, lowerYLimit, upperYLimit);
		repaint();
	}

	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Skipping the default clear avoids flicker, because paint redraws the whole image.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		Point p1, p2;
		// Created once at the fixed size. It is transient, so it is not serialized and is rebuilt
		// on the first paint.
		if (offscreenImage == null)
			offscreenImage = createImage(width, height);
		Graphics offscreenGraphics = offscreenImage.getGraphics();
		offscreenGraphics.clearRect(0, 0, width - 1, height - 1);
		offscreenGraphics.setColor(Color.gray);
		offscreenGraphics.drawRect(0, 0, width - 1, height - 1);
		// draw connecting line
		offscreenGraphics.setColor(Color.black);

		Enumeration<Point> e = controlPoints.elements();
		p1 = e.nextElement();
		while (e.hasMoreElements()) {
			p2 = e.nextElement();
			offscreenGraphics.drawLine(p1.x, height - p1.y, p2.x, height - p2.y);
			p1 = p2;
		}

		// draw control points on top of lines
		offscreenGraphics.setColor(Color.blue);
		Enumeration<Point> e2 = controlPoints.elements();
		while (e2.hasMoreElements()) {
			p1 = e2.nextElement();
			// Each 8 by 8 square is centred on its control point.
			offscreenGraphics.fillRect(p1.x - 4, height - p1.y - 4, 8, 8);
		}

		g.drawImage(offscreenImage, 0, 0, this);
		// getGraphics returns a new context on each paint, so each one is released here.
		offscreenGraphics.dispose();
	}

	public String toString() {
		String s = "Envelope Editor\n";
		Enumeration<Point> e = controlPoints.elements();
		Point p;
		while (e.hasMoreElements()) {
			p = e.nextElement();
			s = s + p.x + " " + p.y + "\n";
		}
		return s;
	}

	public static void main(String[] args) {
		int numPoints = 2;
		if (args.length == 1)
			numPoints = new Integer(args[0]).intValue();

		Frame f = new Frame();
		f.setSize(150, 150);
		EnvelopeEditor ee = new EnvelopeEditor(numPoints);
		f.add(ee);
		f.setVisible(true);

		// test linearity
		for (int x = 0; x <= 100; x++) {
			System.out.println(ee.interpolate(x));
		}

		// test serializability
		try {
			// Writes the editor to ee.tmp to check that it serializes; the offscreen image is
			// skipped as transient.
			FileOutputStream ostream = new FileOutputStream("ee.tmp");
			ObjectOutputStream p = new ObjectOutputStream(ostream);
			p.writeObject(ee);
			p.flush();
			ostream.close();
		} catch (Exception e) {
			System.out.println("Error writing Envelope Editor " + e);
		}
	}

	int width = 100;
	int height = 100;
	transient Image offscreenImage;
	
	Point selectedPoint;
	int selectedIndex;
	int leftXLimit;
	int rightXLimit;
	int upperYLimit;
	int lowerYLimit;

	int inputMinY, inputMaxY, inputTotalX;
}
