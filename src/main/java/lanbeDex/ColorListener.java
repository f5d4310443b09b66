/*
 * A callback that receives each color chosen in a ColorSliders panel, together with the panel that
 * produced it.
 */
package lanbeDex;

import java.awt.Color;

public interface ColorListener {
    void handleColor(Object source, Color c);
}
