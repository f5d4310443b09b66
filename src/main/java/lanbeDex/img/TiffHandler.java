/*
 * Reads a stack of uncompressed TIFF files as a sequence of raw byte planes for a PlaneProducer
 * consumer. The constructor resolves the file range, parses the first file and fixes width,
 * height, depth, byte order and buffer size from its first image. readPlane(n) maps a plane index
 * through timeScale to a file, re-parses that file, checks that its geometry still matches, and
 * copies its strips into planeBuffer. getBuffer and getIntBuffer then expose that plane, while
 * save and load write and rebuild the range and scales as text lines.
 */
package lanbeDex.img;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import lanbeDex.ByteConverter;
import lanbeDex.FileRange;

/** Manages a TIFF stack
 */
public class TiffHandler implements Serializable, PlaneProducer{  
  /**
   * Byte order comes from the first file only; readPlane hands it to byteConverter for every later
   * file too.
   */
  boolean endian;
  
  /**
   * Shared by all instances: the first getIntBuffer call builds it, and later calls from any
   * handler reload it with that handler's plane.
   */
  static IntBufferBuilder intBufferBuilder=null;
  private ByteConverter byteConverter = new ByteConverter();

  
 /** Create a new TiffHandler, based on FileRange object
   */
  public TiffHandler(FileRange frange) throws IOException {
   this(frange.getFirst(),frange.getLast(),frange.getDir());
   }
  
  
 /** Create a new TiffHandler for the stack of TIFF images 
   startFile, endFile, .. [in] image files containing the first and last images
   dir [in] directory/folder of stack
     */
  public TiffHandler(String  startFile, String endFile, String dir) throws IOException {
    this(startFile,endFile,dir,System.getProperties().getProperty("file.separator"));
    }
     
  /** Create a new TiffHandler for the stack of TIFF images 
   firstFile, lastFile, .. [in] image files containing the first and last images
   dir [in] directory/folder of stack
   fileSeparator - "/" or "\" for nt, etc
     */
  public TiffHandler(String firstFile, String lastFile, String dir, String fileSeparator) throws IOException {
    this.fileSeparator=fileSeparator;  
    if (dir==null||(dir.length()==0)) {
      dir=System.getProperties().getProperty("user.dir")+fileSeparator;
      System.out.println("d defaults to user.dir="+dir);
      }
    fileRange = new FileRange(firstFile,lastFile,dir,"tif",fileSeparator);
    this.firstFilename=fileRange.getFirst(); 
    this.lastFilename=fileRange.getLast();    
    this.dir=fileRange.getDir();  
    numPlanes=fileRange.size();
    numImages=numPlanes;     //numPlanes == numImages at this point
    
    // Geometry is taken from image 0 of the first file; every file read later must match it, see
    // setNewTiffParser.
    tifDec=new TiffParser(this.dir+firstFilename);
    endian=tifDec.getEndian();
    width=tifDec.getWidth(0);
    height=tifDec.getHeight(0);
    depth=tifDec.getDepth(0);   
    compression=tifDec.getCompression(0);
    // Only uncompressed data is accepted, because readPlane copies strip bytes straight into the
    // plane.
    if (compression!=TiffDirectoryEntry.NO_COMPRESSION) throw new IOException("TIFF compression unsupported");       
    planarConfiguration=tifDec.getPlanarConfiguration(0);            
    // Depth is in bits, so a 512 by 512 image at depth 8 needs 262144 bytes; readPlane allocates
    // exactly this and rejects strips that would not fit.
    bufSize=((width*height*depth)/8);
    }
  
  void open() throws FileNotFoundException {    
    inStream = new DataInputStream( new FileInputStream(filename) );  
    }
    
  /**
   * Close errors are dropped so that the finally block in readPlane cannot replace a read failure.
   */
  public void close() {
    try{
      inStream.close();
      } catch (IOException e) {}
    }

 /**
  * Rejects a file whose first image differs in width, height or depth, since bufSize was fixed
  * from the first file.
  */
 void setNewTiffParser(String filename) throws IOException {
    tifDec=new TiffParser(filename);
    if ((width!=tifDec.getWidth(0))||(height!=tifDec.getHeight(0))||(depth!=tifDec.getDepth(0))) {
      throw new IOException("TiffHandler error: TIFF range changes resolution, in file range");
      }
    }
  
  /** 
    @see PlaneProducer
    @param n - selected plane
    */
  public void readPlane(int n) throws IOException {
    lastSelectedPlane=n;
    // Several planes share one file when timeScale is above 1: with timeScale 3, plane 7 reads
    // file 2. A timeScale of zero makes this division throw.
    n/=timeScale;
    filename=dir+fileSeparator+fileRange.get(n);
    setNewTiffParser(filename);
    readPlane();
    }

  public int getSelectedPlane() {
    return lastSelectedPlane;
    }
   
  public void setSelectedPlane(int i) {
    lastSelectedPlane=i;
    }      
   
  /**
   * 
   * @throws IOException
   */
  public void readPlane() throws IOException {
    // Reads the file named by filename through the current tifDec, both of which readPlane(int)
    // sets.
    planeBuffer=StaticByteBuffer.alloc(bufSize);
    int bufpos=0;
    
    byteConverter.setBackwardsEndian(endian);
    
    int []offsets=tifDec.getStripOffsets(0);
    int [] byteCounts=tifDec.getStripByteCounts(0);
    if (byteCounts.length<offsets.length) {
      throw new IOException("TiffHandler error: strip offsets and byte counts do not match");
      }
    // Strips are appended in order, and each is checked against the remaining buffer space before
    // reading, so a bad count cannot overrun planeBuffer.
    for (int i=0; i<offsets.length; i++) {
      if (offsets[i]<0 || byteCounts[i]<0 || byteCounts[i]>planeBuffer.length-bufpos) {
        throw new IOException("TiffHandler error: strip exceeds image size");
        }
      // A fresh stream per strip means skipping from the file start reaches the absolute strip
      // offset.
      open();
      try {
        inStream.skipBytes(offsets[i]);
        inStream.readFully(planeBuffer,bufpos,byteCounts[i]);
        bufpos+=byteCounts[i];
        }
      finally {
        close();
        }
      }
    
    if (planarConfiguration==2) {
      System.out.println("planarConfiguration == 2");
      // reorder separate colour planes into interleaved samples
      byte []planeBuffer2=new byte[bufSize]; int dest;
      for (int pos=0; pos<bufSize; pos++) {
        // Moves sample plane p of pixel q to position q*3+p, for three samples per pixel; with 4
        // pixels, pos 5 (plane 1, pixel 1) goes to 4.
        dest=(pos%(width*height))*3 + pos/(width*height);
        planeBuffer2[dest]=planeBuffer[pos];
        }
      planeBuffer=planeBuffer2;
      }        
    }

  
  public int getWidth() {
    return width;
    }
  public int getHeight() {
    return height;
    }  
  public int getDepth() {
    return depth;  
    }  
  public int getNumPlanes() {
    return numPlanes;
    }  
  public int getCompression() {
    return compression;
    }
  
  /**
   * Null after freeIntBuffer until the next readPlane.
   */
  public byte[] getBuffer() {
    return planeBuffer;
    }
  
  public int[] getIntBuffer() {
    System.out.println("TiffHandler getIntBuffer()");
    // The true flag is passed only when the shared builder is first created.
    if (intBufferBuilder==null) intBufferBuilder = new IntBufferBuilder(
                                     getWidth(),getHeight(),getDepth(),getBuffer(),true);
    else intBufferBuilder.setNewSourceBuffer(getWidth(),getHeight(),getDepth(),getBuffer());
    return intBufferBuilder.getIntBuffer();
    }

  public void freeIntBuffer() {
    planeBuffer=null;
    }
  
   
  /**
   * @see PlaneProducer
   */
  public int getScale() {
    return scale;
    }
  
  public void setScale(int s) {
    scale=s;
    }
  
  public boolean isEditable() {return false;}
  public void edit(){  System.out.println("not editable");};   
  public boolean isScalable() {
    return true;
    }
  public String toString() {
    return firstFilename+".."+lastFilename;
    }
  
  public int getTimeScale() {return timeScale;}
  public void setTimeScale(int t) {
    timeScale=t;
    // Each image repeats t times: 10 images at t=3 give 30 planes.
    numPlanes=numImages*t;
    }  
  
  public int getNumImages() {
    return numImages;
  }
  
  /**
   * Writes the media type tag and then five lines, in the order load reads them back.
   */
  public void save(PrintWriter out) throws IOException {
    out.print(MediaTypes.TifHandler+"\n");
    out.print(fileRange.getFirst()+"\n");
    out.print(fileRange.getLast()+"\n");
    out.print(fileRange.getDir()+"\n");
    out.print(getTimeScale()+"\n");
    out.print(getScale()+"\n");
    }  
  
  /**
   * Expects the caller to have consumed the media type line already. A non-numeric scale line
   * throws NumberFormatException, and time scale is set after construction so that numPlanes is
   * recomputed.
   */
  public static TiffHandler load(BufferedReader in) throws IOException {
    String f=in.readLine();
    String l=in.readLine();
    String d=in.readLine();
    int ts=new Integer(in.readLine()).intValue();
    int sc=new Integer(in.readLine()).intValue();    
    TiffHandler t=new TiffHandler(new FileRange(f,l,d,"tif"));
    t.setTimeScale(ts);
    t.setScale(sc);
    return t;
  }  
  
  
  
    
    static public void main(String[] args) {
      try{
        String startFile="f1.tif";
        String endFile="f1.tif";
        String dir="E:\\images\\";
        // Exactly three arguments replace the default first file, last file and directory; any
        // other count keeps the defaults.
        if (args.length == 3) {
          startFile = args[0]; endFile = args[1]; dir = args[2]; }        
      PlaneProducer t=new TiffHandler(startFile,endFile,dir); 
      System.out.println("w="+t.getWidth()+" h="+t.getHeight()+" d="+t.getDepth());
      PlaneProducerVector ppv=new PlaneProducerVector();
      ppv.add(t);
      SimplePlaneViewer viewer=new SimplePlaneViewer(ppv);
      viewer.setExitOnClose(true);
      viewer.setVisible(true);
      } catch (IOException e) {
          System.out.println("TiffHandler.main() error: "+e);
          }
    }
    
   
  int timeScale=1; int compression;
  int planarConfiguration;
  transient byte []planeBuffer;
  transient DataInputStream inStream;
  int scale=1;
  final int headerLength=8;//#bytes
  FileRange fileRange;
  int lastSelectedPlane;
  String fileSeparator=null;
  TiffParser tifDec;
  String filename,firstFilename,lastFilename,dir;
  int width,height,depth,bufSize,numPlanes,numImages;
  }
