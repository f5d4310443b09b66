/*
 * Straight-line interpolation through two points: setInterp stores them and precomputes the slope,
 * and interp evaluates that line at any x, including outside the two points.
 */
package lanbeDex;

public class LinearInterpolator implements Interpolator {
  private double x1, y1, x2, y2;
  private double slope;

  public LinearInterpolator(double ex1, double why1, double ex2, double why2) {

    setInterp(ex1, why1, ex2, why2);
  }

  // set the gears up for interpolation

  public void setInterp(double ex1, double why1, double ex2, double why2) {
    x1 = ex1;
    y1 = why1;
    x2 = ex2;
    y2 = why2;
    // Equal x1 and x2 divide by zero, which in double arithmetic gives an infinite or NaN slope
    // instead of an exception.
    slope = (y2 - y1) / (x2 - x1);
  }

  // in order to interpolate along a path

  public double interp(double x) {
    // Point-slope form; through (1, 1) and (2, 1.03) the slope is 0.03, so interp(3) gives about
    // 1.06.
    return slope * (x - x1) + y1;
  }

  public String toString() {
    String s = "Interpolator ";
    s += "x1= " + x1 + " y1= " + y1 + " x2= " + x2 + " y2= " + y2 + " slope = " + slope;
    return s;
  }

  public static void main(String[] args) {
    LinearInterpolator interpolator = new LinearInterpolator(1.0, 1.0, 2.0, 1.03);
    for (int i = 0; i < 20; i++) {
      System.out.println(i + " " + interpolator.interp(i));
    }
  }
}
