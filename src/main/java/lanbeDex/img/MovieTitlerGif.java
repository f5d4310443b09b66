package lanbeDex.img;

import java.awt.FileDialog;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;

import lanbeDex.CancelListener;
import lanbeDex.Filename;

import sbk.image.GifImageEncoder;

/** A version of MovieTitler that can also save gif sequences.
 */
public class MovieTitlerGif extends MovieTitler implements CancelListener {

    MenuItem saveGif;
    Thread runner;

    /** Creates a frame of width w, height h with fields needed to start
     */
    public MovieTitlerGif(int w, int h) {
	super(w,h);
	saveGif = new MenuItem("Save GIF Sequence");
	fileMenu.add(saveGif);
	saveGif.addActionListener(this);
    }

    public void actionPerformed(ActionEvent event) {
	super.actionPerformed(event);
	Object source = event.getSource();
	// The superclass handles the other menu items; only saveGif starts GIF saving.
	if(source==saveGif) handleSaveGif();
    }

    /** Gets the file root name of the stack and sets 'saving' to
	true.
    */
    void handleSaveGif(){
	FileDialog f = new FileDialog(this, "Save GIF sequence",FileDialog.SAVE);
	f.setDirectory(defaultDir);
	f.setFile("*.");
	f.setVisible(true);
	if (f.getFile()!=null) {
	    String fname = f.getDirectory() + f.getFile();
	    // The extension is removed so the frame number and ".gif" can be added to the root.
	    fname = Filename.sansExtension(fname);
	    fileroot = fname;
	    // saving must be set before start() so the new thread takes the saving branch of run().
	    saving = true;
	    stop();  //stop current loop
	    start(); // start runner with saving mode on.
	}
    }

    /** Special code for creating a sequence of gifs
    */
    public void run(){
	if(saving){
	    cancel=false;
	    CancelGif cg = null;
	    try{
		displayFrame.toFront();
		cg = new CancelGif(this);
		cg.setVisible(true);
		canvas.setRegistrationMarks(false);
		// cancel is set through cancel(), which stops the loop after the current frame.
		for(int i=0; i<numImages && cancel==false; i++){
		    readPlane(i);
		    // Uses only the last four decimal digits, zero-padded, e.g. frame 42 is written as
		    // root0042.gif.
		    int ones = i%10;
		    int tens = (i/10)%10;
		    int hundreds = (i/100)%10;
		    int thousands = (i/1000)%10;
		    String filename = fileroot + thousands + hundreds + tens + ones + ".gif";
		    if (canvas.getImage()!=null) {
			
			GifImageEncoder g = new GifImageEncoder(canvas.getImage());
			g.indexColors();
			g.encodeTo(new FileOutputStream(filename));
			cg.setText("Saved GIF # "+i+" of "+numImages);
		    } else System.out.println("No image ready to save"); 
		}
	        // Flags are reset so the next start() plays normally instead of saving again.
	        cancel=false;
		saving = false;
		canvas.setRegistrationMarks(true);
		redrawMessage();
		toFront();
		cg.setVisible(false);
		cg = null;
	    } catch (Exception e) {
		System.out.println("SAVE GIF ERROR\n"+e);
		// A failed save ends saving too, so the next start() plays normally.
		saving = false;
		canvas.setRegistrationMarks(true);
		redrawMessage();
		if (cg != null) cg.setVisible(false);
	    }
	} else super.run();
    }

    /** trivially, catch windowClosing() and send to System.exit(0);
     */
    public void windowClosing(WindowEvent event) {
	System.exit(0);
    }

    public void cancel() { cancel=true; }

    /** Main is a brief test program
     */
    public static void main(String[] args) {
	MovieTitlerGif mtg = new MovieTitlerGif(352,240);
	mtg.setVisible(true);
    }

    volatile boolean cancel = false;
    String fileroot;
    boolean saving = false;

}
