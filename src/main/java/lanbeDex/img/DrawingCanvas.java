/*
 * An AWT canvas that keeps an offscreen image of its fixed size and paints that image on every
 * repaint, so drawing done through getOffscreenGraphics persists. Mouse clicks, moves and drags
 * are passed, with the canvas and its coordinates, to an optional listener. The offscreen image
 * and its graphics are created lazily, either on the first paint or on the first request for the
 * graphics. Only when paint is what creates them does buildImage run, which gives subclasses one
 * chance to fill the image.
 */
package lanbeDex.img;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** this class implements a canvas with an offscreen buffer for drawing.
*   Subclasses should override buildImage to do their own initialization.
* */

public class DrawingCanvas extends Canvas {

    Image offscreenImage;
    Graphics offscreenGraphics;
    protected int width;
    protected int height;
    DrawingCanvasListener myListener;

  /**
   * Width and height are fixed here and size the offscreen image; later resizing of the canvas
   * does not change it.
   */
  public DrawingCanvas(DrawingCanvasListener listener,int w, int h) {
    width = w;
    height = h;
    setSize(width,height);
    // event handling placed here
    myListener = listener;

    MouseAdapter mouseAdapter = new MouseAdapter() {
    public void mouseClicked(MouseEvent e) {
      handleMouseClick(e.getX(),e.getY());
     }
    };
    MouseMotionAdapter mouseMotionAdapter = new MouseMotionAdapter() {
    public void mouseMoved(MouseEvent e) {
      handleMouseMove(e.getX(),e.getY());
     }
     public void mouseDragged(MouseEvent e) {
       handleMouseDrag(e.getX(),e.getY());
     }
    };
    addMouseListener(mouseAdapter);
    
    addMouseMotionListener(mouseMotionAdapter);
    
  }

    public DrawingCanvas(int w, int h) {
     this(null,w,h);
    }


    
  /**
   * Each handler forwards only when a listener was given, so with the two-argument constructor
   * mouse events are dropped.
   */
  void handleMouseClick(int x, int y) {
    if(myListener!=null)myListener.drawingCanvasClicked(this,x,y);
  }
 
  void handleMouseDrag(int x, int y) {
    if(myListener!=null)myListener.drawingCanvasDragged(this,x,y);
  }
 
  void handleMouseMove(int x, int y) {
    if(myListener!=null)myListener.drawingCanvasMoved(this,x,y);
  }
 

 /**
  * Painting directly skips AWT's default clearing of the background before paint, since the
  * offscreen image covers the whole area anyway.
  */
 public void update(Graphics g) {
    paint(g);
  }

  /**
   * Needs a displayable canvas, because Component.createImage returns null before that and
   * getGraphics would then be called on null.
   */
  public Graphics getOffscreenGraphics() {
    if(offscreenImage == null)
      offscreenImage = createImage(width, height);
    if(offscreenGraphics == null)
      offscreenGraphics = offscreenImage.getGraphics();
    return offscreenGraphics;
  }

  protected void buildImage() {
  }

  /**
   * If a caller has already obtained the graphics, as main does, both fields are set and
   * buildImage is never called.
   */
  public void paint(Graphics g) {
    if(offscreenImage == null || offscreenGraphics == null) {
      getOffscreenGraphics();
      buildImage();
    }
    g.drawImage(offscreenImage, 0, 0, this);
  }

  /**
   * Draws into the offscreen image after the frame is shown, then repaints so the drawing appears.
   */
  public static void main(String argv[]) {
    Frame f = new Frame();
    DrawingCanvas c = new DrawingCanvas(320,200);
    f.setLayout(new BorderLayout());
    f.add("North",new Label("NORTH"));
    f.add(c);
    f.add("South",new Label("SOUTH"));
  
    f.pack();
    f.setVisible(true);
    Graphics g = c.getOffscreenGraphics();
    g.setColor(Color.blue);
    g.fillRect(0,0,320,200);
    g.setColor(Color.white);
    g.drawLine(0,0,100,200);
    System.out.println("bang");
    c.repaint();

  }


}
