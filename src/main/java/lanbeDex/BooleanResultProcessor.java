/*
 * A callback that receives the dialog that asked and the user's yes/no answer.
 */
package lanbeDex;

import java.awt.Dialog;

public interface BooleanResultProcessor {
    void processBooleanResult(Dialog source, Boolean b);
}
