/*
 * Reads an uncompressed 8- or 24-bit TIFF into an int array of packed pixels, optionally cropped
 * and downsampled. The constructor parses the header through TiffParser and rejects images it
 * cannot handle. setCrop, setScaleFactor and their reset methods must be called before load, which
 * sizes and allocates intBuffer, reopens the file for each strip it needs, and feeds chunks of
 * fileReadBuffer to copyToIntBuffer. copyToIntBuffer turns each pixel into RGB (direct, palette or
 * grey), applies crop and scale using the running pixelsRead index, and appends it at
 * intBufferCopyPosition. getIntBuffer and the getBuffer methods then describe the result, and main
 * shows it in an AWT window.
 */
package lanbeDex.img;

import java.awt.Frame;
import java.awt.Image;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import lanbeDex.ByteConverter;
import lanbeDex.TimeStamper;

/**
  * TiffLoader turns a tiff image from disk into an int[] buffer.
  */
public class TiffLoader2 implements ImageIntBuffer {
  /**
   * Static, so setDebug switches logging and strip dumping for every instance; the constructor
   * reads it to decide whether to open the log file.
   */
  static boolean debug=false;
  
  private ByteConverter byteConverter = new ByteConverter();

  String filename;
  TiffParser tiffParser;
  /**
   * Index of the next slot in intBuffer to fill; load resets it to 0, only copyToIntBuffer
   * advances it, and load stops reading once it reaches intBufferSize.
   */
  int intBufferCopyPosition;
  /**
   * Raster index (row * width + column) in the full image of the next pixel copyToIntBuffer will
   * see; load starts it at the crop's top-left pixel, so crop and scale tests can derive x and y
   * from it.
   */
  int pixelsRead;

  double scaleFactor;
  /**
   * Whole-number step between kept pixels; load sets it to 1, or to 1/scaleFactor when scaling.
   */
  int scaleSkip;
  boolean scale;

  /**
   * intBufferSize starts as width*height and load replaces it with the output size after crop and
   * scale.
   */
  int width, height, depth, intBufferSize, compression, planarConfiguration;
  int[] intBuffer;
  byte[] fileReadBuffer;

  /**
   * A multiple of 3, so a full 3072-byte chunk holds exactly 1024 whole 24-bit pixels.
   */
  final int BUF_SIZE = 3*1024; 

DataInputStream inStream;

/**
 * Byte-order flag from TiffParser; load passes it to the ByteConverter and copyToIntBuffer uses it
 * to choose the argument order when packing a pixel.
 */
boolean endian;

/**
 * Running component totals since the last kept pixel in the current row, used to average when
 * scaling.
 */
int redSum, greenSum, blueSum;

int cropX, cropY, cropWidth, cropHeight;
boolean crop;
/**
 * Output dimensions after crop and scale, set by load.
 */
int  intBufferWidth, intBufferHeight;

/**
 * Palette laid out as all red entries, then all green, then all blue, each 16-bit entry keeping
 * its colour in the high byte.
 */
int[] colorMap;
boolean usesColorMap;

PrintWriter logOut;

  public final static int RED=0;
  public final static int GREEN=1;
  public final static int BLUE=2;

  /**
   * Parses the first image directory and throws IOException for non-positive sizes, a pixel count
   * above Integer.MAX_VALUE, a depth other than 8 or 24, or any compression; no pixel data is read
   * until load.
   */
  public TiffLoader2 (String fname) throws IOException 
  {

      // The log file TiffLoader.log is created in the working directory only when debug is on;
      // log() checks logOut for null otherwise.
      if (debug) 
      {
        logOut = new PrintWriter (new FileOutputStream ("TiffLoader.log"));
      }
      
    System.out.println (TimeStamper.timeStamp() + ", TiffLoader: " + fname);
    filename = fname;
    crop = false;
    scale = false;
    scaleFactor = 1.0;
    
    log (TimeStamper.timeStamp() + ", TiffLoader creating new TiffParser");
    
    tiffParser = new TiffParser (filename);

    log (TimeStamper.timeStamp() + ", TiffLoader's TiffParser done parsing...");
    
    fileReadBuffer = new byte [BUF_SIZE];

    endian = tiffParser.getEndian();

    width = tiffParser.getWidth(0);
    height = tiffParser.getHeight(0);
    depth = tiffParser.getDepth(0);
    
    // The long cast keeps width*height from overflowing before the comparison, so intBufferSize
    // below fits in an int.
    if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
      throw new IOException (TimeStamper.timeStamp()+
                            ", Unsupported image dimensions: " + width + " x " + height);
    }
    
    if (depth!=24 && depth!=8) {
      throw new IOException (TimeStamper.timeStamp()+
                            ", Unsupported bitplane depth: " + depth);
    }
    
    compression = tiffParser.getCompression(0);
    
    // only uncompressed (1) is accepted, since strips are copied without decoding
    if (compression != TiffDirectoryEntry.NO_COMPRESSION) {
      throw new IOException (TimeStamper.timeStamp()+
                           ", TIFF compression unsupported: " + compression);
    }
    
    if (compression == TiffDirectoryEntry.LZW_COMPRESSION) log ("LZW Compression");

    planarConfiguration = tiffParser.getPlanarConfiguration(0);
    intBufferSize = width*height;
    
    colorMap = tiffParser.getColorMap(0);
    // Without a palette, 8-bit data is treated as grey.
    usesColorMap = colorMap != null;
    
    if (usesColorMap && isDebug()) {
      printColorMap();
      
      log ("color map len: " + colorMap.length);
    }

  }
  
  public void printColorMap() 
  {
  if (colorMap!=null) 
  {
    log (TimeStamper.timeStamp()+", COLOR MAP");
    
    for (int i=0; i<colorMap.length; i++) 
    {
      log (i + ", " + colorMap[i]);
    }
  } else {
    log (TimeStamper.timeStamp()+", no colormap");
  }
  }
  
  /**
   * Packs the high byte of each palette component into opaque ARGB. With a 768-entry map and index
   * 5, red comes from entry 5, green from 261 and blue from 517. Returns 0 when there is no
   * palette.
   */
  public int getColorIndex (int index) 
  {
    if (usesColorMap) 
    {
      int red = (colorMap[index] >> 8) & 0xFF;
      int green = (colorMap[colorMap.length/3+index] >> 8) & 0xFF;
      int blue = (colorMap[2*colorMap.length/3+index] >> 8) & 0xFF;
    
    return 
      0xFF000000 | (red << 16) | (green << 8) | blue;
    
    } 
    else return 0;
  }
  
  
  int kount=0;
  int komponentKount=0;
  
  void log (String msg) 
  {
  if (debug && logOut!=null) {logOut.println(msg); System.out.println(msg); }
  }
  
  /**
   * Same lookup as getColorIndex but returns one component as a signed byte. A code other than
   * RED, GREEN or BLUE leaves location at index and so reads the red block; an index past the map
   * is rethrown with index, location and map length in the message.
   */
  public byte getColorIndexComponent (int index, int rgbComponent) 
  {
    if (!usesColorMap) return 0; 
    
    int location=index;
    int shift=8;
    
    // the color map holds all reds, then all greens, then all blues
    switch (rgbComponent) 
    {
      case RED:
      location = index;
      break;
      case GREEN:
      location = colorMap.length / 3 + index;
      break;
      case BLUE:
      location = 2 * colorMap.length / 3 + index;
      break;
    }
    
    byte component=0;
    
    try 
    {
    
    component = (byte) ((colorMap[location] >> shift) & 0xFF); 
    
    log (komponentKount++ + ") " + "TiffLoader.getColorIndexComponent(), " +
    "index " +index+", colorMap[index]="+colorMap[location] + 
    ", RGB component:"+component+", rgbComponentCode="+rgbComponent);
    
    } catch (ArrayIndexOutOfBoundsException e) 
    {
      throw new ArrayIndexOutOfBoundsException (e.toString() 
      + "\nindex: "+index+", location: "
      + location+", "+colorMap.length+", "+component);
    }
    
    return component;
  }
  
  /**
   * Opens a fresh stream at the start of the file; load calls it once per strip it reads and then
   * skips forward to that strip's offset.
   */
  void open ( ) throws FileNotFoundException
  {
    inStream = new DataInputStream(new BufferedInputStream(
               new FileInputStream(filename)));
  }
  
  /**
   * IOException on closing is swallowed, so close in load's finally block never replaces the
   * exception that ended a strip.
   */
  public void close()
  {
    try { inStream.close(); } catch (IOException e) {} 
  }

  /**
   * A factor of 1.0 or more is stored but leaves scaling off.
   */
  public void setScaleFactor (double s) 
  {
    scaleFactor = s;
    // Scaling is on only below 1.0; larger factors load at full size.
    scale = (s < 1.0);
  }
  
  public void noScale() 
  {
    scale = false; scaleFactor = 1.0;
  }
  
  /**
   * Only width and height are checked against the image; if either is larger, cropping is switched
   * off instead of failing. x and y are stored as given, and the settings take effect on the next
   * load.
   */
  public void setCrop (int x, int y, int w, int h) 
  {
    if (w > width || h > height) {
      crop = false;
    } else {
      cropX = x; cropY = y; cropWidth = w; cropHeight = h;
      crop = true;
    }
  }
  
  public void noCrop() {
    crop=false;
  }

  public int[] getIntBuffer() {
    return intBuffer;
  }
  
  /**
   * Drops this loader's reference and requests a garbage collection; getIntBuffer returns null
   * until load runs again.
   */
  public void freeIntBuffer() {
    intBuffer = null;  System.gc();
  }

/**
 * Counts of each palette index met in 8-bit palette data, one slot per byte value; the counts
 * accumulate across loads.
 */
int[] colorIndexKounter = new int [256];

  void copyToIntBuffer (int numBytes) 
  {
      byte r, g, b;
      int pixelX=0, pixelY=0;
      
      // For 8-bit data each byte is one pixel; for 24-bit each r, g, b triple is one pixel, so
      // 3072 bytes give 1024 pixels.
      int ikount = numBytes;
      
      
      if (depth ==24) 
      {
        ikount = numBytes / 3;
      }
      
      
      if (depth==24 || depth==8) 
      {
        int i=0;
        for (i=0; i<ikount; i++) 
        {
          boolean copyFlag = true;
        if (depth==24) 
        {
          r = fileReadBuffer[i*3]; 
          g = fileReadBuffer[i*3+1]; 
          b = fileReadBuffer[i*3+2];
        } 
        else {
          if (usesColorMap) 
          {
            // Masking turns the signed byte into a palette index from 0 to 255.
            int colorIndex = 0xFF & fileReadBuffer[i];
            
            ++colorIndexKounter [colorIndex];
            
            r = getColorIndexComponent (colorIndex, RED);
            g = getColorIndexComponent (colorIndex, GREEN);
            b = getColorIndexComponent (colorIndex, BLUE);
          } 
          else 
          {
            r = fileReadBuffer[i];
            g = fileReadBuffer[i];
            b = fileReadBuffer[i];
          }
        }
        
        if (crop) 
        {
          // The crop test uses full-image coordinates: width 100 and pixelsRead 1005 give x 5, y
          // 10.
          pixelX = pixelsRead % width;
          pixelY = pixelsRead / width;
       
          copyFlag = pixelX >= cropX 
          && pixelX < (cropX+cropWidth)
          && pixelY >= cropY 
          &&  pixelY < (cropY+cropHeight);
        }

        
        if (scale && copyFlag)
        {
        
        // Coordinates are shifted to the crop origin so the sampling grid starts at the crop's
        // corner.
        pixelX = pixelsRead % width;
        pixelY = pixelsRead / width;
       
        if (crop) {
          pixelX -= cropX;
          pixelY -= cropY;
        }
        
        // Every pixel inside the crop is summed, kept or not, so a kept pixel is averaged with the
        // ones before it.
        redSum += r & 0xFF;
        greenSum += g & 0xFF;
        blueSum += b & 0xFF;
        
        
        // Keeps every scaleSkip-th pixel in both directions; the last test drops columns past the
        // truncated output width, e.g. width 101 at 0.5 gives intBufferWidth 50, so column 100
        // (100/2 = 50) is dropped.
        copyFlag = (pixelX % scaleSkip == 0) 
        && (pixelY % scaleSkip == 0)
        && pixelX / scaleSkip < intBufferWidth;
        
        // Sums are cleared at the row's last column so averaging never carries into the next row.
        if (crop) {
          if (pixelX == cropWidth-1) {
            redSum = greenSum = blueSum = 0;
          }
        } else {
          if (pixelX == width-1) {
            redSum = greenSum = blueSum = 0;
          }
        }
        
        }
        
        if (copyFlag) 
        {
        if (scale) 
        {
           // The value is the sum of this pixel and those since the last kept one, divided by
           // scaleSkip: with scaleSkip 2, column 2 gets (p1+p2)/2.
           r = (byte) (redSum / scaleSkip);
           g = (byte) (greenSum / scaleSkip);
           b = (byte) (blueSum / scaleSkip);
           
           redSum=greenSum=blueSum=0;
           
           // Every kept pixel in output column 0 is painted opaque white whatever the image holds
           // there.
           if (pixelX == 0) { 
             r = g = b = (byte)0xFF; 
           }
        }
        
        
        // Rows past intBufferHeight end up here: height 101 at 0.5 gives 50 buffer rows, but rows
        // 0, 2, ..., 100 make 51, so the extra pixels are dropped.
        if (intBufferCopyPosition < intBuffer.length) 
        {
          // The same colour bytes and an alpha of 0xFF are passed in reverse order when endian is
          // set; load also sets the converter's own byte order from endian.
          if (endian) 
          {   
            intBuffer[intBufferCopyPosition++]=
            byteConverter.ByteToUnsignedInt(b, g, r, (byte)0xFF);
          } 
          else 
          {
            intBuffer[intBufferCopyPosition++] = 
            byteConverter.ByteToUnsignedInt((byte)0xFF, r, g, b);
          }
        }
        }
        
        // Advances for every pixel, copied or not, so pixelsRead stays the raster index of the
        // next pixel.
        pixelsRead++;
        }

      } 
  }
  
  public String toString() 
  {
    String s = "TiffLoader";
    
    s += " w= " + getWidth() + ", h= " + getHeight() + ", d= " + getDepth() +
      ", compression= " + getCompression() 
      + ", max buffer size needed: " + ((long) width * height * 4 / 1000000) + " MB";
    
    if (crop) s += "\nCropping to " +cropX +", "+cropY+", w="+cropWidth + ", h="+cropHeight;
    if (scale) s += "\nScale to " + scaleFactor;
    return s;
  }

  /**
   * Resets read state, sizes and allocates intBuffer from the current crop and scale settings,
   * then fills it strip by strip; each call replaces the previous buffer.
   */
  public void load() throws IOException 
  {
      intBufferCopyPosition=0;
      pixelsRead=0;
      redSum=greenSum=blueSum=0;
        
      scaleSkip=1;
      intBufferWidth = width;
      intBufferHeight = height;

      // first figure out where we're starting      
      int bytesToSkip=0;
      
      if (crop) {
        intBufferWidth = cropWidth;
        intBufferHeight = cropHeight;
        if (depth == 24) {
          // Bytes before the crop's top-left pixel in raster order: width 100, cropY 10, cropX 5
          // at 24 bits gives 3*1000+15 = 3015 bytes and pixelsRead 1005.
          bytesToSkip = 3*(cropY*width) + cropX*3;
          pixelsRead = bytesToSkip / 3;
        } else {
          bytesToSkip = cropY * width + cropX;
          pixelsRead = bytesToSkip;
        }
        
      }
      
      if (scale) {
        // The compound assignment truncates to int, so a width of 101 at 0.5 becomes 50. scaleSkip
        // is the whole-number step between kept pixels: 0.5 gives 2 and 0.3 gives 3. setScaleFactor
        // turns scaling on only below 1.0, so a positive factor gives a scaleSkip of at least 1.
        intBufferWidth *= scaleFactor;
        intBufferHeight *= scaleFactor;
        scaleSkip = (int) (1.0 / scaleFactor);
      }
      
      intBufferSize = intBufferWidth*intBufferHeight;
      
      if (TiffParser.verbosity == TiffParser.VERBOSE) {
        System.out.println (TimeStamper.timeStamp()
          +", Buffer size: " + intBufferWidth + " * "+intBufferHeight 
          + " = " + (intBufferSize*4/1000.0) + " KB");
      }
      
      intBuffer = new int[intBufferSize];

      byteConverter.setBackwardsEndian (endian);
      
      // Offsets are absolute file positions and byteCounts are each strip's length, matched by
      // index.
      int[] offsets = tiffParser.getStripOffsets(0);
      int[] byteCounts = tiffParser.getStripByteCounts(0);

      

    log (TimeStamper.timeStamp()+", There are " 
        + byteCounts.length + " strips in this image ");
      
      // loop through the strips.  For each strip, skip bytes until we're at 
      // the beginning.  
      int byteLocationInImage=0;
      
    for (int i = 0; i < offsets.length; i++) 
    {
        if (debug) writeStripToDisk (i, offsets[i], byteCounts[i]);
       
      // Measured from the first strip's start, so it matches bytesToSkip only when strips follow
      // one another in the file.
      byteLocationInImage = offsets[i] - offsets[0];
      
    log (TimeStamper.timeStamp()+", byteLocationInImage=" +byteLocationInImage
        + ", offsets[" + i+"]=" + offsets[i]);
          
        if ( byteLocationInImage < 0) throw new IOException 
        (TimeStamper.timeStamp()+", Trouble with image " + filename
          + ", byte location in image <0 (offsets[" + i + "] ("+offsets[i]+") - offsets[0] ("+offsets[0]+") ="
          + byteLocationInImage);
        
        int bytesLeftInStrip = byteCounts[i];

        int byteLocationOfStripEnd = byteLocationInImage + byteCounts[i];
        int bytesRead=0;
     
    log (TimeStamper.timeStamp()+", NEW strip byteCounts["+i+"] ="+byteCounts[i]);

        // A strip is opened only if it ends past bytesToSkip and the buffer is not yet full, so
        // strips before the crop start and all strips after the buffer fills are never read.
        if (byteLocationOfStripEnd > bytesToSkip && intBufferCopyPosition < intBufferSize) 
        {
          open();
          try {
          
            log (TimeStamper.timeStamp() + ", Skipping to beginning of strip: " + offsets[i]);
            int bytesActuallySkipped = inStream.skipBytes(offsets[i]);
          
          log (TimeStamper.timeStamp()+", done skipping to beginning of strip, bytesActuallySkipped=" 
              + bytesActuallySkipped);
            // skipBytes can stop early at end of file, so a short skip means the offset lies
            // beyond the file.
            if (bytesActuallySkipped != offsets[i] ) 
            {
             throw new IOException (TimeStamper.timeStamp() + ", Trouble with " + filename + ", offsets[" + i + "]=" + offsets[i]
             +", but bytes actually skipped to this offset=" + bytesActuallySkipped);
            }
          
          log (TimeStamper.timeStamp()+", bytesLeftInStrip=" +bytesLeftInStrip
            +", intBufferCopyPosition=" + intBufferCopyPosition +
            ", intBufferSize="+intBufferSize);
      
            while (bytesLeftInStrip != 0 && intBufferCopyPosition < intBufferSize) {
            // Still before the crop's first byte: skip at most the rest of this strip. A short
            // skip here is only printed, not thrown.
            if (byteLocationInImage < bytesToSkip) {
              bytesRead = Math.min(bytesToSkip - byteLocationInImage, bytesLeftInStrip);
            
              int bytesSkippedInLoop = inStream.skipBytes(bytesRead);
            
              if (bytesRead != bytesSkippedInLoop) 
              {
                System.err.println (TimeStamper.timeStamp()+", Whoah!");
              }
            
            
              log (TimeStamper.timeStamp()+", byteLocationInImage="
                +byteLocationInImage+", bytesRead="+bytesRead+", bytesSkippedInLoop=" + bytesSkippedInLoop + ", bytesLeftInStrip="+
                bytesLeftInStrip +", intBufferCopyPosition="
                +intBufferCopyPosition+ ", intBufferSize="+
                intBufferSize);

          log (TimeStamper.timeStamp()+", Skipping bytes " + bytesRead);
            } else {
              int xStartInCroppedRegion = pixelsRead % width;
          
              int pixelsLeft = Math.min(BUF_SIZE, bytesLeftInStrip);
              if (depth==24) pixelsLeft /= 3;
            
              boolean copyFlag = true;
            
              if (crop) 
              {
              int xEnd = xStartInCroppedRegion + pixelsLeft;
              int xEndInCroppedRegion = xEnd;
              int remainingWidth = xEnd - xStartInCroppedRegion;
              int cropXRight = cropX + cropWidth;
            
               copyFlag = (within (xStartInCroppedRegion, cropX, cropXRight)
                 ||  within (xEndInCroppedRegion, cropX, cropXRight)
                 || ((within (cropX, xStartInCroppedRegion, xEndInCroppedRegion)
                 && (within (cropXRight, xStartInCroppedRegion, xEndInCroppedRegion))))
                 || ((remainingWidth/width) > 0));
              }
            
              // every chunk is read; cropping is handled per pixel in copyToIntBuffer
              copyFlag = true;
              int minBytesToRead = Math.min(BUF_SIZE, bytesLeftInStrip);
            
              if (copyFlag) 
              {
              // read may return fewer bytes than asked, and copyToIntBuffer converts only what
              // came back. At end of file read returns -1, which copyToIntBuffer ignores and the
              // check below turns into an IOException.
              bytesRead = inStream.read (fileReadBuffer, 0, minBytesToRead);
              copyToIntBuffer (bytesRead);
              }
              else {
                inStream.skipBytes (minBytesToRead);
              
                if (depth==24) 
                  pixelsRead += minBytesToRead / 3;
                else 
                  pixelsRead += minBytesToRead;
                
                bytesRead = minBytesToRead;
              }
            }
          
            // bytesRead holds the count from whichever branch ran, so skipped and read bytes
            // advance the strip and image positions alike.
            bytesLeftInStrip -= bytesRead;
            byteLocationInImage += bytesRead;
          
            if (byteLocationInImage < 0 || bytesRead < 0) {
                throw new IOException ("Trouble with " + filename
                 + ", byteLocationInImage<0 or bytesRead<0");

            }
          }
          }
          finally {
            // Each strip's stream is closed even when reading it throws.
            close();
          }
        }
      }
      if (debug && logOut != null) logOut.close();
      
      // Separate colour planes are rejected only after the strips are read, so intBuffer is
      // already filled when this throws.
      if (planarConfiguration == 2) {
        log ("planarConfiguration == 2");
        throw new IOException ("planarConfiguration == 2 unsupported");
      }
  }
  
  /**
   * Debug aid that copies one strip's raw bytes into a file named strip_<number>_<offset>_<bytes>
   * in the working directory. The long sum keeps the end-of-strip check against file length from
   * overflowing.
   */
  private void writeStripToDisk(int stripNumber, int offsetIntoFile, int numBytesInStrip) throws IOException {
    long fileLength = new File (filename).length();
    if (offsetIntoFile < 0 || numBytesInStrip < 0
        || (long) offsetIntoFile + numBytesInStrip > fileLength) {
      throw new IOException ("Trouble with " + filename + ", strip " + stripNumber
        + " (offset " + offsetIntoFile + ", " + numBytesInStrip
        + " bytes) lies outside the file");
    }
    
    DataInputStream in = new DataInputStream (
      new BufferedInputStream (
      new FileInputStream (filename)));
    
    byte[] buf = new byte[numBytesInStrip];
    try {
      in.skipBytes (offsetIntoFile);
      
      in.read (buf);
    }
    finally {
      in.close();
    }
    
    // Write it out
    DataOutputStream out = new DataOutputStream (
      new FileOutputStream (new File ("strip_" + stripNumber + "_" + offsetIntoFile + "_" + numBytesInStrip)));
      
    try {
      out.write (buf);
    }
    finally {
      out.close();
    }
  }
  
  /**
   * Inclusive at both ends.
   */
  private boolean within (int value, int low, int high) {
    if (value >= low && value <= high) return true;
    
    return false;
  }
  
  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getBufferWidth() {
    return intBufferWidth;
  }

  public int getBufferHeight() {
    return intBufferHeight;
  }

  public int getDepth() {
    return depth;
  }
  
  public int getCompression() {
    return compression;
  }
  
  public int getBufferSize() {
    return intBufferSize;
  }

  public static boolean isDebug() {
    return debug;
  }
  
  public static void setDebug (boolean b) {
    debug = b;
  }

  
  /**
   * Demo that loads the file named by a single argument, or a built-in default, with debug and
   * verbose output, then shows the buffer in a scrollable window of at most 640 x 480; closing it
   * exits.
   */
  public static void main (String[] args) {
    try {
      setDebug (true);
      TiffParser.verbosity = TiffParser.VERBOSE;
      String filename =
      "F:/ExampleLab/user1/D5ioectrlside-lat-GFPvsIrq3-25x-Z1/D5ioectrlside-lat-GFPvsIrq3-25x-Z1_raw2.TIF";
      filename = "F:/gensat/test_tiff/GreenRedBlueLZW.tif";
      
      if (args.length == 1) {
        filename = args[0];
      }
      TiffLoader2 t = new TiffLoader2 (filename);
      
      System.out.println ("width = " + t.getWidth()
        +", height=" + t.getHeight());

        System.out.println (t.toString());
      long startTime = System.currentTimeMillis();
      t.load();
      long endTime = System.currentTimeMillis();
      
      System.out.println ("tiff load() took "+(endTime - startTime) 
        + " millis");
      
      // Scan lines are getBufferWidth ints long starting at offset 0, matching the row layout load
      // writes.
      Image image = Toolkit.getDefaultToolkit().createImage 
        (new MemoryImageSource(t.getBufferWidth(), t.getBufferHeight(),
        t.getIntBuffer(), 0, t.getBufferWidth()));

      t.freeIntBuffer();
      

      Frame f = new Frame ("Image Loaded from " + filename);
      f.setSize (Math.min(640, t.getBufferWidth()), 
        Math.min (480, t.getBufferHeight()));
      
      SimpleImageCanvas canvas = new SimpleImageCanvas();
      canvas.setSize (t.getBufferWidth()+20, t.getBufferHeight()+20);
      canvas.setImage (image);
      ScrollPane p = new ScrollPane();
      p.add (canvas);
      f.add (p);

      f.setVisible(true);
      
      f.addWindowListener (new WindowAdapter() {
        public void windowClosing (WindowEvent e)
        {
          System.exit (0);
        }});      
    } catch (IOException e) {
      System.out.println ("TiffLoader.main() error: " + e);
      e.printStackTrace();
      
    }
  }
}
