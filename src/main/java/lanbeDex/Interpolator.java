/*
 * Maps x to y from two reference points: setInterp fixes them, interp evaluates.
 */
package lanbeDex;

public interface Interpolator {
  public void setInterp(double x1, double y1, double x2, double y2);
  public double interp(double x);
}
