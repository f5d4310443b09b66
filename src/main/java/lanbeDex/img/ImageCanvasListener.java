/*
 * Callback through which ImageCanvas reports the pointer position and the colour channels, 0 to
 * 255, of the pixel under it.
 */
package lanbeDex.img;

public interface ImageCanvasListener {

    public void handleMouseMove(int x, int y, int r, int g, int b);

    }
