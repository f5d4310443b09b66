package lanbeDex.img;

/**
 * Interface for a plane viewer listener.
 * <p>
 * This listener has 3 methods:
 * <UL>
 *  <li>
 *   repack() ...
 *   a hint to repack the window.
 *  <li>
 *   sliceIndexChanged() ...
 *   responds to a slice index change by the current stack.
 *  <li>
 *   stackIndexChanged() ...
 *   responds to a change of the current stack.
 * </UL>
 * <p>
 */
public interface PlaneViewerListener {
	/**
	 * Repack the frame.
	 * Call this whenever what is on the frame changes.
	 */
	void repack();
	/**
	 * A slice index has changed.
	 * <p>
	 * <blockquote>
	 * Reference implementation:
	 * <pre>
	 * public void sliceIndexChanged( PlaneProducer p, int sliceNum ) {
	 *   System.out.println( p + " changed to slice " + sliceNum );
	 * }
	 * </pre>
	 * </blockquote>
	 *
	 * @param p PlaneProducer (most probably same as PlaneViewerPanel's currentPlaneProducer).
	 * @param sliceNum slice number.
	 */
	public void sliceIndexChanged( PlaneProducer p, int sliceNum );
	/**
	 * The stack number has changed => the current PlaneProducer.
	 * This is the same as a change in the current producer, regardless what the slice number is.
	 */
	public void stackIndexChanged( PlaneProducer p, int stackNum );
}
