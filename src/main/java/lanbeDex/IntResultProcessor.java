/*
 * Callback that gets the integer a dialog accepted, with that dialog as the source.
 */
package lanbeDex;

import java.awt.Dialog;

public interface IntResultProcessor {
      abstract public void processIntResult(Dialog source, int value);
}
