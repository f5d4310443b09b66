package lanbeDex;

/** A RangeListener is notified when a range of numbers has changed.
    That is, a RangeListener must implement
    void newRange( int min, int max)
*/

public interface RangeListener {

  /**
   * Called when either end of a range changes, with the new bounds.
   */
  public void newRange( int min, int max);

}
