/*
 * A window that shows one image in an ImageCanvas and offers a File menu with a "Save GIF" item.
 * Choosing the item reaches actionPerformed, then the dialog-driven saveGif(), then
 * saveGif(filename), which encodes the canvas image with GifImageEncoder. Every result or error is
 * reported through the Alert dialog. main opens a 100 by 200 grey test pattern.
 */
package lanbeDex.img;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.MemoryImageSource;
import java.io.FileOutputStream;

import lanbeDex.Alert;
import lanbeDex.Filename;

import sbk.image.GifImageEncoder;

public class ImageFrame extends Frame implements ActionListener {

    ImageCanvas imageCanvas = new ImageCanvas();
    Alert alert;

    MenuBar mainMenuBar;
    Menu   fileMenu;

    MenuItem saveGif;

    public ImageFrame(int w, int h) {
        setSize(w+10,h+30);
        imageCanvas.setSize(w,h);

        add(imageCanvas);
        setTitle("Image Frame");

        alert = new Alert(this);

        mainMenuBar = new MenuBar();

        fileMenu=new Menu("File");
        mainMenuBar.add(fileMenu);
        saveGif = new MenuItem("Save GIF");
        fileMenu.add(saveGif);

        setMenuBar(mainMenuBar);

        saveGif.addActionListener(this);

        }

     public void setImage(Image im) {
        imageCanvas.setImage(im);
        imageCanvas.repaint();
        }
        
     void saveGif(String filename) {
        try {
        if (imageCanvas.getImage()!=null) {
           // indexColors must run before encodeTo, so the image is reduced to indexed colours
           // before it is written.
           GifImageEncoder g = new GifImageEncoder(imageCanvas.getImage());
           g.indexColors();
           g.encodeTo( new FileOutputStream(filename) );
           alert.alert("Saved GIF: "+filename);
           }
           else {
           alert.alert("No image ready to save");
           }
        } catch (Exception e) { alert.alert("SAVE GIF ERROR\n"+e); }
        // The alert is shown after success, after the no-image case, and after any caught
        // exception alike.
        alert.setVisible(true);
        }

     public void saveGif() {
        if (imageCanvas.getImage()!=null) {
                FileDialog f = new FileDialog(this,"Save GIF",FileDialog.SAVE);
                // Sets the dialog's initial file name so that it suggests a .gif name.
                f.setFile("*.gif");
                f.setVisible(true);
                // FileDialog.getFile() returns null when the user cancels, and nothing is saved
                // then.
                if (f.getFile()!=null) {
                String filename = f.getDirectory() + f.getFile();
                filename = Filename.appendIfNeeded(filename,"gif");
            saveGif(filename);
                }
           }
           else {
           alert.alert("No image to save");
           alert.setVisible(true);
                }
        }

    public void actionPerformed(ActionEvent event) {
        Object source=event.getSource();

        if (source==saveGif) { saveGif(); }

        }

   public static void main(String argv[]) {
        int pix[] = new int[20000];
        for (int i=0;i<20000;i++) {
          // All three channels use the low byte of the index, so the grey ramp repeats every 256
          // pixels. For example, i=300 gives level 44, that is 0xFF2C2C2C with full alpha.
          int r=i & 0xFF;
          int g=i & 0xFF;
          int b=i & 0xFF;
          pix[i]=(0xFF000000 | (r << 16) | (g << 8) |b);
          }

        Image img = new Frame().createImage(new MemoryImageSource(
            100,
            200,
            pix,
            0,
            100));

        ImageFrame imageFrame = new ImageFrame(100,200);
        imageFrame.setVisible(true);
        imageFrame.setImage(img);
        }
}
