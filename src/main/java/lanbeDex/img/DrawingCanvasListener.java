/*
 * Callbacks through which DrawingCanvas reports mouse clicks, drags and moves in canvas pixel
 * coordinates.
 */
package lanbeDex.img;

public interface DrawingCanvasListener {
  public void drawingCanvasClicked(DrawingCanvas canvas, int x, int y);
  public void drawingCanvasDragged(DrawingCanvas canvas, int x, int y);
  public void drawingCanvasMoved(DrawingCanvas canvas, int x, int y);
}
