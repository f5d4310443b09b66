package lanbeDex.img;

import java.awt.Frame;
import java.awt.Image;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.MemoryImageSource;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import lanbeDex.Filename;
import lanbeDex.Message;

/** This class reads but does not keep track of Bio-Rad .PIC images.
 */
public class PicHandler implements Serializable, PlaneProducer {

    int lastSelectedPlane;

    String filename;
    int width;//width in pixels
    int height; //height in pixels
    int depth;//bits per pixel

    int bufSize;
    int numPlanes;

    int numImages;

    /** Creates a PicHandler for file fname
     */
    public PicHandler(String fname) throws IOException {
	filename = fname;
	PicDecoder picDec = new PicDecoder(fname);
	width = picDec.getWidth();
	height = picDec.getHeight();
	depth = picDec.getDepth();
	numPlanes = picDec.getNumPlanes();
	// numImages stays the file's plane count; numPlanes becomes numImages*timeScale after
	// setTimeScale().
	numImages = numPlanes;
	bufSize = picDec.getBufferSize();
	headerLength = picDec.getHeaderLength() ;
	picDec =null;
    }

    void open() throws IOException {
	try { inStream = new DataInputStream(new FileInputStream(filename)); }
	catch (FileNotFoundException e) {
	    Message.out.println("Cannot open() PicHandler "+e);
	    throw e;
	}
    }

    public void close(){
	try { inStream.close(); }
	catch (IOException e) {
	    Message.out.println("PicHandler cannot close() "+e);
	}
    }

    void skipHeader() throws IOException {
	try { inStream.skipBytes(headerLength); }
	catch (IOException e) {
	    Message.out.println("PicHandler cannot skipHeader() "+e);
	    throw e;
	}
    }

    /**
     * Each call reopens the file and skips the header and whole planes. With timeScale 3, planes 0
     * to 2 show image 0 and planes 3 to 5 show image 1. For n=7 and a bufSize of 262144 that means
     * 76 + 2*262144 bytes.
     */
    public void readPlane(int n) throws IOException {
	lastSelectedPlane=n;
	open();
	try {
	    skipHeader();
	    //if n>0, skip to n which is incremented by time scale.
	    int pnum = n/timeScale;  
	    inStream.skipNBytes((long) bufSize*pnum);
	    readPlane();
	} finally {
	    close();
	}
    }

    public int getSelectedPlane() { return lastSelectedPlane; }
    public void setSelectedPlane(int i) { lastSelectedPlane=i; }

    public void readPlane() throws IOException {
	planeBuffer = StaticIntBuffer.alloc(bufSize);
	int inBufSize = 2048;
	// Counts pixels at one byte each.
	int bytesLeft = width*height;
	byte[] byteBuffer = new byte[inBufSize];

	int destpos = 0;

	int alphaMask = 0xFF000000;

	int numRead = inStream.read(byteBuffer); // num bytes
	// stop at end of file so a short file cannot loop forever
	while(bytesLeft>0 && numRead>0){
	    // The last read may return more bytes than the plane still needs; only bytesLeft of them
	    // are copied.
	    int pixelsToCopy = Math.min(numRead,bytesLeft);
	    for(int p=0; p<pixelsToCopy; p++){
		// The mask keeps bytes 0x80 to 0xFF from turning negative and setting the upper bits.
		int val = 0x000000FF & byteBuffer[p]; // unsigned
		// The gray value is copied into red, green and blue with full alpha, e.g. 0x7F gives
		// 0xFF7F7F7F.
		planeBuffer[destpos++] = alphaMask | (val<<16) | (val<<8) | val;
		// planeBuffer = 0xAARRGGBB;
	    }
	    // May go below zero on the last chunk, which ends the loop.
	    bytesLeft -= numRead;
	    numRead = inStream.read(byteBuffer); // num bytes
	}
	byteBuffer = null;
    }

    public int getWidth(){ return width; }
    public int getHeight(){ return height; }
    public int getDepth() { return depth; }
    public int getNumPlanes() { return numPlanes; }

    public byte[] getBuffer() {
	throw new RuntimeException("PicHandler.getBuffer(), WHO WANTS MY RAW BUFFER!?!?!?!? YOU MEAN getIntBuffer(),right?");
    }

    /** The buffer is not filled until you do a readPlane() call or two*/
    public int[] getIntBuffer() { return planeBuffer; }
    /**
     * Does nothing; the buffer is kept until the next read.
     */
    public void freeIntBuffer(){}

    public int getScale() { return scale; }
    public void setScale(int s) { scale = s; }

    public boolean isEditable() { return false; }
    public boolean isScalable() { return true; }

    public void edit() { Message.out.println("not editable"); }
    public String toString() { return Filename.getFileNoPath(filename); }

    public int getTimeScale() { return timeScale; }

    public void setTimeScale(int t) {
	timeScale=t;
	numPlanes = numImages*t;
    }
    public int getNumImages() { return numImages; }

    public void save(PrintWriter out) throws IOException {
	// Writes four lines: media code, filename, time scale and scale. load() starts at the filename,
	// so the caller must read the code line first.
	out.print(MediaTypes.PicHandler+"\n");
	out.print(filename+"\n");
	out.print(getTimeScale()+"\n");
	out.print(getScale()+"\n");
    }

    /** creates a new PicHandler from parameters in the BufferedReader
     * and sets the object timeScale and scale to the values read.
     */
    public static PicHandler load(BufferedReader in) throws IOException {
	String f = in.readLine();
	// A non-numeric line throws NumberFormatException.
	int ts = (new Integer(in.readLine())).intValue();
	int sc = (new Integer(in.readLine())).intValue();
	PicHandler temp = new PicHandler(f);
	// Set after construction so numPlanes is recomputed from the file's image count.
	temp.setTimeScale(ts);
	temp.setScale(sc);
	return temp;
    }

    int timeScale = 1;

    /** Out buffer is storage after processing model takes into account
     * scale and timeScale
     */

    transient int[] planeBuffer;

    transient DataInputStream inStream;

    int scale =1;

    int headerLength;

    /**
     * METHOD FOR UNIT TESTING
     */
    public static void main(String[] args){
	try{

	    String fname = "F:/SampleLab/Data/sample stack/sample stack_raw.pic";
	    if (args.length ==1) fname = args[0];
	    PlaneProducer planeProducer = new PicHandler(fname);
	    System.out.println(planeProducer);
	    System.out.println("w="+planeProducer.getWidth()+" h="+planeProducer.getHeight()
			       +" depth="+planeProducer.getDepth()+" numplanes="+planeProducer.getNumPlanes());
	    // With timeScale 1 this reads the second image.
	    planeProducer.readPlane(1);

	    Image image = Toolkit.getDefaultToolkit().createImage(
	                           new MemoryImageSource(planeProducer.getWidth(),
	                                                 planeProducer.getHeight(),
	                                                 planeProducer.getIntBuffer(),
	                                                 0,
	                                                 planeProducer.getWidth()));
	    Frame f = new Frame("PIC Loaded from "+fname);
	    f.setSize(Math.min(640,planeProducer.getWidth()), Math.min(480,planeProducer.getHeight()));
	    SimpleImageCanvas canvas = new SimpleImageCanvas();

	    canvas.setSize(planeProducer.getWidth()+20,planeProducer.getHeight()+20);
	    canvas.setImage(image);
	    ScrollPane scrollPane = new ScrollPane();
	    scrollPane.add(canvas);
	    f.add(scrollPane);
	    f.setVisible(true);
	    f.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    System.exit(0);
		}
	    });
	    
	}catch(IOException e){ 
	    System.out.println("LoadParam.main() error: "+e);
	}
    }

}
