package lanbeDex.img;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

import lanbeDex.ByteConverter;
import lanbeDex.Message;
import lanbeDex.StopWatch;

/**
 * Keeps an image stack on disk, one file per added plane, named by its index (0, 1, 2, ...) inside
 * one directory. Planes are read back one at a time into a shared int buffer.
 */
public class DiskPlaneProducer implements PlaneProducer {
  int width;
  int height;
  int depth = 32;
  int bufSize;
  int compression;
  int numPlanes;
  int numImages;
  int timeScale = 1;
  transient int [] planeBuffer;
  int scale = 1;
  int lastSelectedPlane; // last plane read
  private ByteConverter byteConverter = new ByteConverter();
  String name = "Disk Plane Producer";
  String directory;
  /**
   * Static and filled only by getFileSeparator, so the static delete needs at least one instance
   * to have been constructed first.
   */
  static String fileSeparator;



/**
*  Constructs a place to store an image stack on disk.
*  Directory must be writeable and nonexistent.
*/
  public DiskPlaneProducer(String fulldirpath, int w, int h) throws IOException, SecurityException {
    File file=new File(fulldirpath);
    // mkdir fails if the directory already exists or its parent is missing, so two producers never
    // share a directory.
    if(!file.mkdir()) {
      throw new IOException("DiskPlaneProducer could not create dir "+fulldirpath);
    }

    // All plane files are later built as directory + separator + index.
    directory = fulldirpath;
    width = w;
    height = h;
    getFileSeparator();
  }

  public DiskPlaneProducer(int w, int h) throws IOException, SecurityException {
   // The directory name comes from UniqueFilenameFactory.
   this(UniqueFilenameFactory.genName(),w,h);
  }

  void getFileSeparator() {
    Properties p = System.getProperties();
    fileSeparator = p.getProperty("file.separator");
  }


  // just write the plane to disk
  public void addBufferOLD(int[] buffer) throws IOException {
    String tempname = directory + fileSeparator + numImages;
    DataOutputStream outStream = new DataOutputStream(new BufferedOutputStream(
                                   new FileOutputStream(tempname)));
    // this copy transfers the integer representation into a byte array
    for (int i=0; i<buffer.length; i++) {
      outStream.writeInt(buffer[i]);
    }
    outStream.close();
    numImages++;
    setTimeScale(getTimeScale()); // update numplanes based of timescale
  }

  /**
   * Writes each pixel as four bytes, in the order alpha, red, green, blue. This is the same
   * big-endian layout that writeInt produces in addBufferOLD. The bytes are staged in 4096-byte
   * chunks, and the file is named by the current numImages so planes keep the order they were
   * added in.
   */
  public void addBuffer(int[] buffer) throws IOException {
    String tempname = directory + fileSeparator + numImages;
    DataOutputStream outStream = new DataOutputStream(new BufferedOutputStream(
                                   new FileOutputStream(tempname)));
    int outBufPixelCount = 1024;
    int outBufSize = outBufPixelCount*4;
    byte[] buf = new byte[outBufSize];

    // this copy transfers the integer representation into a byte array
    int numPixels = buffer.length;
    int pos = 0;
    int pixModPos = 0;

    // load buffer
    for(int i=0; i<numPixels; i++) {
      // For example, pixel 1500 lands at slot 476 of the chunk, which is byte offset 1904.
      pixModPos = i%outBufPixelCount;
      pos = pixModPos << 2;
      int pix = buffer[i];

        byte alpha = (byte) ((pix >> 24) & 0xff);
        byte r = (byte) (pix >> 16 & 0xff) ;
        byte g = (byte) (pix >> 8 & 0xff);
        byte b = (byte) (pix & 0xff);
        buf[pos] = alpha;
        buf[pos+1] = r;
        buf[pos+2] = g;
        buf[pos+3] = b;

      // The chunk is full after every 1024th pixel.
      if(pixModPos ==  outBufPixelCount-1) {
        outStream.write(buf); // only write out once 1024 sections of buffer are loaded
      }
    }
    // A partial last chunk is written here. With 20000 pixels, 19 full chunks cover 19456 pixels,
    // the last slot is 543, and 2176 bytes remain.
    if(pixModPos !=  outBufPixelCount-1) {
      System.out.println("FLUSH ME!!!! "+ (pos+4) +" left!!!");
      outStream.write(buf,0,pos+4); // flush remaining bytes
    }
    outStream.close();
    numImages++;
    // Reapplying the current time scale recomputes numPlanes from the new image count.
    setTimeScale(getTimeScale()); // update numplanes based of timescale
  }

  /**
   * Returns the width of the images.
   */
  public int getWidth()  {
    return width;
  }

  /**
   * Returns the height of the images.
   */
  public int getHeight()  {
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
   * Returns the compression type
   */
  public int getCompression() {
    return compression;
  }
  public byte[] getBuffer() {
    System.out.println("HEY!  WHO WANTS DISK PLANE PRODUCER'S BUFFER!?!?!?");
    return null;
  }

  /*
   * @return the int buffer if it can be provided
   */
  public int[] getIntBuffer() {
    // Null until the first readPlane or after freeIntBuffer. The same array is overwritten by each
    // readPlane.
    return planeBuffer;
  }

  /**
   * free user's interest in the int buffer (may invalidate but OK)
   */
  public void freeIntBuffer() {
    // The next readPlane allocates a fresh array, so an array already handed out is not
    // overwritten afterwards.
    planeBuffer = null;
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
    Message.out.println("not editable");
  }

  /**
   * Returns true if the plane source is scalable.
   */
  public boolean isScalable() {
    return true;
  }

  public String toString() {
    return name;
  }

  public void setName(String s) {
   name = s;
  }

  /*
   * frame rate
   */
  public int getTimeScale() {
    return timeScale;
  }
  /*
   * frame rate
   */
  public void setTimeScale(int t) {
    // For example, 10 images at time scale 3 give 30 planes.
    timeScale = t;
    numPlanes = numImages * t;
  }

  public int getNumImages() {
    return numImages;
  }

  /**
   * Fills planeBuffer from the file of plane i's image, i/timeScale, which must be below numImages.
   * The selected plane is recorded before the range check, even for an index that fails.
   */
  public void readPlane(int i) throws IOException, EOFException {
    lastSelectedPlane = i;
    i /= timeScale;
    StopWatch stopWatch = new StopWatch();
    stopWatch.start();
    if (i >= numImages) {
      throw new IOException("Disk Plane Producer index out of range");
    }
    if(planeBuffer == null) {
        // Sized width*height on first use or after freeIntBuffer.
        planeBuffer = new int[width*height];
        System.out.println("New planeBuffer in DiskPlaneProducer");
    }



    byteConverter.setBackwardsEndian(false);
    String tempname = directory + fileSeparator + i;
    DataInputStream inStream = new DataInputStream(new BufferedInputStream(
                                 new FileInputStream(tempname)));
    // this copy transfers the byte representation back into integer pixels

    int inBufSize = 2048;
    byte [] byteBuffer = new byte[inBufSize];

    try {
      //number of pixels of planeBuffer[] already used
      int destpos = 0;

      // fill planeBuffer with pixels from disk
      int numRead = inStream.read(byteBuffer);
      // Each 4-byte group is reassembled in the order addBuffer wrote it. A 2048-byte read holds up
      // to 512 pixels.
      int numPixels = numRead/4;
      // read returns -1 at end of file.
      while(-1 != numRead) {
        for (int p=0;p<numPixels;p++) {
          int pos = p << 2;
          int alpha = byteBuffer[pos] & 0xff;
          int r     = byteBuffer[pos+1] & 0xff;
          int g     = byteBuffer[pos+2] & 0xff;
          int b     = byteBuffer[pos+3] & 0xff;
          planeBuffer[destpos++] = (alpha << 24) | (r << 16) | (g << 8) |b;
        }
        numRead = inStream.read(byteBuffer);
        numPixels = numRead/4;
      }
    }
    finally {
      inStream.close();
    }
    byteBuffer = null;
    stopWatch.stop();
    System.out.println("DiskPlaneProducer.readPlane() "+stopWatch.report());
  }

  public int getSelectedPlane() {
    return lastSelectedPlane;
  }

  public void setSelectedPlane(int i) {
    lastSelectedPlane = i;
  }

  public void close() {}        // do stuff to loader before close

  public void save(PrintWriter out) throws IOException {
    Message.out.println("not implemented");
  }

  /*
   *  Deletes the directory and every file in it.
   */
  public static void delete(String fulldirname) {
    System.out.println("Deleting "+fulldirname+ " and everything in it:");
    File candidate1=new File(fulldirname);
    String [] list = null;
    if(candidate1.exists()) {
      list = candidate1.list();
      for(int i=0;i<list.length;i++) {
        String deadName = fulldirname+fileSeparator+list[i];
        File candidate=new File(deadName);
        if(candidate.exists()) {
          (new File(deadName)).delete();
          System.out.println("deleted: "+deadName);
        }
        else {
          System.out.println("Cannot delete "+deadName);
        }
      }
      (new File(fulldirname)).delete();
      System.out.println("deleted: "+fulldirname);
    }
    else {
      System.out.println("Cannot delete "+fulldirname);
    }
  }
  // test code
  public static void main(String args[]) {

    try {
        // Writes 10 planes of 100 by 200 pixels, each grey level following the plane number.
        DiskPlaneProducer dpp = new DiskPlaneProducer(100,200);
        for(int planeNum=0;planeNum<10;planeNum++) {
          int [] pix = new int[100*200];
          for(int i=0;i<20000;i++) {
            int r = ((i*planeNum)+i)&0xff; int g = ((i*planeNum)+i)&0xff; int b = ((i*planeNum)+i)&0xff;
            pix[i] = 0xff000000 | r<<16 | g<<8 | b;
          }
          dpp.addBuffer(pix);
        }
        PlaneProducerVector ppv = new PlaneProducerVector();
        ppv.add(dpp);
    }
    catch(IOException io) {
      System.out.println("DiskPlaneProducer IO trouble: "+io);
    }
    catch(SecurityException sec) {
      System.out.println("DiskPlaneProducer security trouble: "+sec);
    }

  }


}
