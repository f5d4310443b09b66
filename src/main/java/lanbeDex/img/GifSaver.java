/*
 * Test window showing an ImageCanvas above a save button. Pressing the button encodes the canvas
 * image with GifImageEncoder into test1.gif in the working directory, and closing the window ends
 * the whole process.
 */
package lanbeDex.img;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileOutputStream;

import sbk.image.GifImageEncoder;

/**
 * This class tests saving the canvas image as a GIF file.
 *
 */
class GifSaver extends Frame implements WindowListener,ActionListener {
  Button saveButton;
  ImageCanvas myCanvas;

  /**
   * Creates a 320 by 200 image canvas with a save button below it.
   */
  GifSaver() {
    setTitle("Test GIF Saving");

    myCanvas = new ImageCanvas();
    myCanvas.setSize(320,200);
    add("North",myCanvas);
    Panel p = new Panel();
    saveButton = new Button("save");
    p.add(saveButton);
    add("South",p);
    // listeners
    addWindowListener(this);
    saveButton.addActionListener(this);



  }
    // WindowListener Interface
  public void windowClosed(WindowEvent event) {}
  public void windowDeiconified(WindowEvent event) {}
  public void windowIconified(WindowEvent event) {}
  public void windowActivated(WindowEvent event) {}
  public void windowDeactivated(WindowEvent event) {}
  public void windowOpened(WindowEvent event) {}
  /**
   * System.exit stops the JVM, not just this window.
   */
  public void windowClosing(WindowEvent event) {
  System.exit(0);

}


  /**
   * Writes nothing when the canvas has no image yet. Any exception from encoding or opening the
   * file is caught and printed, so a failed save never reaches the button handler.
   */
  void saveGIF() {
   try {
    if(myCanvas.getImage() != null) {
      System.out.println("saving GIF");
      GifImageEncoder g = new GifImageEncoder(myCanvas.getImage());
      g.indexColors();
      g.encodeTo(new FileOutputStream("test1.gif")); 
      System.out.println("done");
    }
    else {
      System.out.println("No image ready in canvas");
    }
   }
   catch (Exception e) {
    System.out.println("SAVE GIF ERROR\n"+e);
   }
  }



    // ActionListener interface
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if(source == saveButton) {
        saveGIF();

    }
  }

 public static void main(String argv[]) {
    GifSaver g = new GifSaver();

    g.pack();
    g.setVisible(true);
  }


}
