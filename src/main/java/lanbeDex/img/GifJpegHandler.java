/*
 * Serves as a plane producer over a numbered range of GIF or JPEG files, with one image per file.
 * Size and buffer size come from decoding the first file only. readPlane decodes one file and
 * keeps the resulting Image, and getIntBuffer and getBuffer turn that stored image into pixels, so
 * readPlane must come first. A time scale repeats each image across several planes. save writes
 * one value per line, and load reads them back once the caller has consumed the leading type code
 * line.
 */
package lanbeDex.img;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import lanbeDex.FileRange;

public class GifJpegHandler implements Serializable, PlaneProducer {
  int bufSize;
  int numPlanes;
  int numImages;
  int timeScale = 1;
  int scale = 1;
  int lastSelectedPlane; // last plane read
  transient Image image;
  FileRange fileRange;
  String filename;
  String firstFilename;
  String lastFilename;
  String dir;
  /**
   * Read once when the class loads and shared by all instances when building file paths.
   */
  static String fileSeparator = System.getProperties().getProperty("file.separator");
  int width;
  int height;
  /**
   * Fixed at 24 whatever the files hold.
   */
  int depth = 24;




/**
* constructor
* The first file of the range determines the size of all planes.
* NOTE: all images are assumed to be of the same size and bit depth!
*/
  public GifJpegHandler(FileRange frange) throws IOException {
    fileRange = frange;
    firstFilename = fileRange.getFirst();
    lastFilename = fileRange.getLast();
    dir = fileRange.getDir();
    // Planes and images start equal because timeScale starts at 1.
    numPlanes = fileRange.size();
    numImages = numPlanes;
    // Only this first file is decoded here; other files in the range are never compared against
    // its width, height or buffer size.
    GifJpegDecoder decoder =
      new GifJpegDecoder(dir + fileSeparator + firstFilename);
    width = decoder.getWidth();
    height = decoder.getHeight();
    bufSize = decoder.getBufferSize();
  }
 
  void open() {
  }

  public void close() {
  }             // do stuff to loader before close

  /**
   * Plane index maps to image index i/timeScale, so with timeScale 3, planes 0 to 2 show image 0
   * and plane 7 shows image 2. The requested plane is recorded before decoding, even if decoding
   * then fails.
   */
  public void readPlane(int i) throws IOException {
    lastSelectedPlane = i;
    i/=timeScale;
    filename = dir + fileSeparator + fileRange.get(i);
    GifJpegDecoder decoder =  new GifJpegDecoder(filename);
    image = decoder.getImage();
  }

  public int getSelectedPlane()  {
    return lastSelectedPlane;
  }

  public void setSelectedPlane(int i) {
    lastSelectedPlane=i;
  } 


  /**
   * Returns the width of the images.
   */
  public int getWidth() {
    return width;
  }

  /**
   * Returns the height of the images.
   */
  public int getHeight() {
    return height;
  }

  /**
   * Returns the bit depth of the images
   */
  public int getDepth() {
    return depth;
  }

  /**
   * Returns the number of planes.
   */
  public int getNumPlanes() {
    return numPlanes;
  }

  /**
   * Grabs width by height pixels of the image from the latest readPlane into a buffer from
   * StaticIntBuffer, with scan width equal to the image width. Returns null if the wait is
   * interrupted or the grab reports ABORT.
   */
  public int[] getIntBuffer()  {
    int pixels[] = StaticIntBuffer.alloc(bufSize);
    PixelGrabber pg = new PixelGrabber(image, 0, 0,
                                       getWidth(), getHeight(),
                                       pixels, 0, getWidth());
    try {
      pg.grabPixels();
    } catch (InterruptedException e) {
      System.err.println("interrupted waiting for pixels!");
      return null;
    }
    if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
      System.err.println("image fetch aborted or errored");
      return null;
    }
    return pixels;
  }

  /**
   * Nothing is freed here; the int buffer is handed out by StaticIntBuffer.
   */
  public void freeIntBuffer() {
  }
 
  public byte[] getBuffer()  {
    return (new RGBImageBuffer(image,width,height)).getBuffer();
  }

  public  int getScale() {return scale;}
  public  void setScale(int s) {scale = s;}

  /**
   * Returns true if the plane source is editable.
   */
  public boolean isEditable() {
    return false;
  }

  /**
   * Invokes editor of the plane source
   */
  public void edit() {
    System.out.println("not editable");
  }

  /**
   * Returns true if the plane source is scalable.
   */
  public boolean isScalable() {
    return true;
  }

  /**
   * Labels the producer by its first and last filename, for example abc0001.jpg..abc0004.jpg.
   */
  public String toString() {
    return firstFilename+".."+lastFilename; 
  }

  public int getTimeScale() {
    return timeScale;
  }
  /**
   * Plane count follows the image count; with 4 images and t = 2 there are 8 planes.
   */
  public void setTimeScale(int t) {
    timeScale = t;
    numPlanes = numImages * t;
  }

  public int getNumImages() {
    return numImages;
  }

  /**
   * Writes the type code, first name, last name, directory, suffix, time scale and scale, one per
   * line; load reads the same order without the code.
   */
  public void save(PrintWriter out) throws IOException {
    out.print(MediaTypes.GifJpegHandler+"\n");
    out.print(fileRange.getFirst()+"\n");
    out.print(fileRange.getLast()+"\n");
    out.print(fileRange.getDir()+"\n");
    out.print(fileRange.getSuffix()+"\n");
    out.print(getTimeScale()+"\n");
    out.print(getScale()+"\n");
  }
  
  /**
   * The caller must have read the type code line already. A non-numeric time scale or scale line
   * makes the Integer constructor throw NumberFormatException. The time scale is set after
   * construction so numPlanes is recomputed from the image count.
   */
  public static GifJpegHandler load(BufferedReader in) throws IOException {
    String f = in.readLine();
    String l = in.readLine();
    String d = in.readLine();
    String s = in.readLine();
    int ts = (new Integer(in.readLine())).intValue();
    int sc = (new Integer(in.readLine())).intValue();

    GifJpegHandler t = new GifJpegHandler(new FileRange(f,l,d,s));
    t.setTimeScale(ts);
    t.setScale(sc);
    return t;
  }


  /**
   * Round-trip test: reads every plane of a JPEG range and a GIF range, saves each, loads it back
   * and reads its planes again.
   */
  public static void main(String[] args) {
    try {
    String fname = "abc0001.jpg";
    String lname = "abc0004.jpg";
    String dir = "D:\\truspace\\";
    if (args.length == 3) {
      fname = args[0];
      lname = args[1];
      dir = args[2];
    }
    GifJpegHandler t = new GifJpegHandler(new FileRange(fname,lname,dir,"jpg"));
    System.out.println("w="+t.getWidth()+" h="+t.getHeight()+" d="+t.getDepth());
    for (int i=0;i<t.getNumPlanes();i++) {
      t.readPlane(i);
    }
    PrintWriter out = new PrintWriter(new FileOutputStream("j.tmp"));
    t.save(out);
    out.flush();
    out.close();
    System.out.println("done writing");
    BufferedReader in = new BufferedReader(new FileReader("j.tmp"));
    System.out.println("CODE="+in.readLine());
    GifJpegHandler tt = load(in);
    in.close();
    System.out.println("w="+tt.getWidth()+" h="+tt.getHeight()+" d="+tt.getDepth());
    for (int i=0;i<tt.getNumPlanes();i++) {
      tt.readPlane(i);
    }

    fname = "abc0001.gif";
    lname = "abc0005.gif";
    t = new GifJpegHandler(new FileRange(fname,lname,dir,"gif"));
    System.out.println("w="+t.getWidth()+" h="+t.getHeight()+" d="+t.getDepth());
    for (int i=0;i<t.getNumPlanes();i++) {
      t.readPlane(i);
    }
    out = new PrintWriter(new FileOutputStream("g.tmp"));
    t.save(out);
    out.flush();
    out.close();
    System.out.println("done writing");
    in = new BufferedReader(new FileReader("g.tmp"));
    System.out.println("CODE="+in.readLine());
    tt = load(in);
    in.close();
    System.out.println("w="+tt.getWidth()+" h="+tt.getHeight()+" d="+tt.getDepth());
    for (int i=0;i<tt.getNumPlanes();i++) {
      tt.readPlane(i);
    }
    }
    catch(IOException e) {
      System.out.println("Uhuh: "+e);
    }
  }


}
