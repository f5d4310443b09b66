/*
 * A callback that a CancelWindow runs when its CANCEL button is pressed, before the window hides.
 */
package lanbeDex;

public interface CancelListener {
    void cancel();
}
