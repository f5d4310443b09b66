/*
 * Loads the first image of an uncompressed 8-bit or 24-bit TIFF into an int array of packed ARGB
 * pixels, optionally cropped to a rectangle and shrunk by a scale factor. The constructor reads
 * the header of image 0 through TiffParser and rejects unsupported depths, compression and sizes.
 * Crop and scale settings take effect only at the next load(), which reopens the file for each
 * strip holding needed data, skips to the wanted bytes and passes chunks of up to BUF_SIZE bytes
 * to copyToIntBuffer. copyToIntBuffer converts each pixel, applies the crop and scale tests and
 * appends the result to intBuffer, which callers read with getIntBuffer, getBufferWidth and
 * getBufferHeight.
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import lanbeDex.ByteConverter;
import lanbeDex.TimeStamper;

/**
<p>Title: TiffLoader</p>

<p>Description: reads pixel data from a tiff file</p>
*/
public class TiffLoader implements ImageIntBuffer {
  /**
   * Read only when a loader is constructed and during load, so setDebug must run before
   * construction for the log file to be opened.
   */
  static boolean debug = false;
  private ByteConverter byteConverter = new ByteConverter();
  String filename;
  TiffParser tiffParser;
  /**
   * Next free slot in intBuffer; it also serves as the count of pixels written so far.
   */
  int intBufferCopyPosition;
  /**
   * Index of the current pixel in the full, uncropped image in row-major order, so x is pixelsRead
   * % width and y is pixelsRead / width.
   */
  int pixelsRead;
  double scaleFactor;
  /**
   * Pixels between kept samples when scaling, computed in load() as (int)(1 / scaleFactor); for
   * example 0.125 gives 8.
   */
  int scaleSkip;
  boolean scale;
  int width, height, depth, intBufferSize, compression, planarConfiguration;
  int[] intBuffer;
  byte[] fileReadBuffer;
  /**
   * 3072 is a multiple of 3, so each full chunk of a 24-bit image holds exactly 1024 whole pixels.
   */
  final int BUF_SIZE = 3072;
  DataInputStream inStream;
  /**
   * Byte order reported by the parser; it selects the argument order when packing pixels and is
   * passed to the converter in load().
   */
  boolean endian;
  /**
   * Running channel totals for the pixels since the last kept sample in the current row, used to
   * average pixels when scaling.
   */
  int redSum, greenSum, blueSum;
  int cropX, cropY, cropWidth, cropHeight;
  boolean crop;
  /**
   * Size of the output image after crop and scale; the same as width and height when neither is
   * set.
   */
  int intBufferWidth, intBufferHeight;
  /**
   * TIFF color map as read by the parser: all red entries, then all green, then all blue, each a
   * 16-bit value.
   */
  int[] colorMap;
  boolean usesColorMap;
  PrintWriter logOut;

  public static final int RED=0, GREEN=1, BLUE=2;

  /**
   * parses the header of a tiff.
   * @param _fname filename of the tiff to load
   * @throws IOException
   */
  public TiffLoader(String _fname) throws IOException {
    // The log file is created only here, so log() stays silent for a loader built while debug was
    // off.
    if (debug)
      logOut = new PrintWriter(new FileOutputStream("TiffLoader.log"));
    log(TimeStamper.timeStamp() + ", TiffLoader: " + _fname);
    filename = _fname;
    crop = false;
    scale = false;
    scaleFactor=1.0d;
    log(TimeStamper.timeStamp() + ", TiffLoader creating new TiffParser");
    tiffParser = new TiffParser(filename);
    log(TimeStamper.timeStamp() + ", TiffLoader's TiffParser done parsing...");
    fileReadBuffer = new byte[BUF_SIZE];
    endian = tiffParser.getEndian();
    width = tiffParser.getWidth(0);
    height = tiffParser.getHeight(0);
    depth = tiffParser.getDepth(0);
    if (depth != 24 && depth != 8)
      throw new IOException(TimeStamper.timeStamp() +
                            ", Unsupported bitplane depth: " + depth);
    compression = tiffParser.getCompression(0);
    if (compression != TiffDirectoryEntry.NO_COMPRESSION)
      throw new IOException(TimeStamper.timeStamp() +
                            ", TIFF compression unsupported: " + compression);
    planarConfiguration = tiffParser.getPlanarConfiguration(0);
    // The product is taken in long so that, for example, 70000 x 70000 is rejected instead of
    // wrapping when multiplied in int.
    if (width < 0 || height < 0 || (long) width * height > Integer.MAX_VALUE)
      throw new IOException(TimeStamper.timeStamp() +
                            ", Unsupported image dimensions: " + width + " x " + height);
    // Provisional size of the full image; load() recomputes it from the crop and scale settings.
    intBufferSize = width * height;
    colorMap = tiffParser.getColorMap(0);
    usesColorMap = (colorMap != null);
    if(usesColorMap && isDebug()) {
      printColorMap();
      log("color map len: "+colorMap.length);
    }
  }

  /** print the color map value vs index */
  public void printColorMap() {
    if (colorMap != null) {
      log(TimeStamper.timeStamp() + ", COLOR MAP");
      for (int i=0; i<colorMap.length; i++) {
        log(i + ", " + colorMap[i]);
      }
    }
    else
      log(TimeStamper.timeStamp() + ", no colormap");
  }

  /**
   * if an image uses a colormap (indexed color instead of true color),
   * this is the function to get the real color information
   * @param _index int
   * @return int
   */
  public int getColorIndex(int _index) {
    // Finds the red, green and blue entries for the index in the three equal thirds of the color
    // map and keeps the high byte of each 16-bit value. With a 768-entry map, index 5 reads
    // entries 5, 261 and 517, and an entry of 0xABCD yields 0xAB. The result is opaque ARGB;
    // without a map it is 0.
    if (!usesColorMap)
      return 0;
    int red = (colorMap[_index] >> 8) & 0xFF;
    int green = (colorMap[colorMap.length/3+_index] >> 8) & 0xFF;
    int blue = (colorMap[2*colorMap.length/3+_index] >> 8) & 0xFF;
    return 0xFF<<24 | red<<16 | green<<8 | blue;

  }

  int kount=0, komponentKount=0;

  void log(String msg) {
    if (debug && logOut != null) {
      logOut.println(msg);
      System.out.println(msg);
    }
  }

  /**
   *
   * @param _index int
   * @param _rgbComponentCode int, one of TiffLoader.RED, GREEN, or BLUE.
   * @return byte
   */
  public byte getColorIndexComponent(int _index, int _rgbComponentCode) {
    // Returns 0 when the image has no color map.
    if (!usesColorMap)
      return 0;
    // An unrecognised component code leaves location at _index, so it reads the red entry.
    int location = _index;
    int shift=8;
    switch(_rgbComponentCode) {
      case RED:
        location = _index;
        break;
      case GREEN:
        location = colorMap.length/3+_index;
        break;
      case BLUE:
        location = 2*colorMap.length/3+_index;
    }

    byte component = 0;
    try {
      component = (byte) (colorMap[location] >> shift & 0xFF);
      log(komponentKount++ + ") TiffLoader.getColorIndexComponent(), index "+_index+", colorMap[index]=" + colorMap[location]+
            ", RGB component:"+component+", rgbComponentCode="+_rgbComponentCode);
    }
    catch(ArrayIndexOutOfBoundsException e) {
      // Rethrows with the index, computed location and map length so a bad color index can be
      // traced.
      throw new ArrayIndexOutOfBoundsException(e.toString() + "\nindex: " +
        _index + ", location: " + location + ", " + colorMap.length + ", "+component);
    }
    return component;
  }

  /**
   * Each call opens a new stream at the start of the file; load() calls it once for each strip it
   * reads.
   */
  void open() throws FileNotFoundException{
    inStream = new DataInputStream(new BufferedInputStream(new FileInputStream(filename)));
  }

  public void close() {
    // Expects open() to have run, since inStream is set only there; close errors are ignored.
    try {
      inStream.close();
    }
    catch (IOException ex) {
    }
  }

  public void setScaleFactor(double _factor) {
    scaleFactor = _factor;
    // Only a factor below 1.0 turns scaling on; larger factors load at full size.
    scale = (_factor<1.0);
  }

  public void noScale() {
    scale = false;
    scaleFactor = 1.0;
  }

  public void setCrop(int _x, int _y, int _w, int _h) {
    // Only the crop size is compared with the image; the origin is used as given. A rectangle
    // wider or taller than the image turns cropping off.
    if (_w<=width && _h<=height) {
     cropX = _x;
     cropY = _y;
     cropWidth = _w;
     cropHeight = _h;
     crop = true;
    }
    else
      crop = false;
  }

  public void noCrop() {
    crop = false;
  }

  /**
   * call this function after load() to get the pixel data out
   * @return int[]
   */
  public int[] getIntBuffer() {
    // Null before the first load() and after freeIntBuffer().
    return intBuffer;
  }

  /** frees the intBuffer int[], and calls System.gc() */
  public void freeIntBuffer() {
    // Drops this loader's reference; any array a caller already holds is still usable.
    intBuffer = null;
    System.gc();
  }

  /**
   * Counts lookups per color index for the debug report at the end of load(); 256 slots cover
   * every value of an 8-bit index.
   */
  int[] colorIndexKounter = new int[256];

  /**
   * Converts the first _bytesRead bytes of fileReadBuffer into pixels, advancing pixelsRead for
   * every pixel seen but writing only those that pass the crop and scale tests.
   */
  void copyToIntBuffer(int _bytesRead) {
    int pixelX=0, pixelY=0;
    // For 24-bit data three bytes form one pixel, so 3072 bytes give 1024 pixels.
    int ikount = _bytesRead; //or fewer, if depth==24

    if (depth==24) //need three bytes for each pixel
      ikount = _bytesRead/3;

    if (depth == 24 || depth==8) {
      for (int i=0; i<ikount; i++) {
        boolean copy = true;
        byte b,g,r;
        if (depth==24) {
          r = fileReadBuffer[3*i];
          g = fileReadBuffer[3*i+1];
          b = fileReadBuffer[3*i+2];
        }
        else { //indexed color
          if (usesColorMap) {
            // Masking with 0xFF turns the signed byte into an index from 0 to 255.
            int colorIndex = (0xFF & fileReadBuffer[i]);
            colorIndexKounter[colorIndex]++;
            r = getColorIndexComponent(colorIndex, RED);
            g = getColorIndexComponent(colorIndex, GREEN);
            b = getColorIndexComponent(colorIndex, BLUE);
          }
          else {  //eight bit greyscale
            r = fileReadBuffer[i];
            g = fileReadBuffer[i];
            b = fileReadBuffer[i];
          }
        }
        if (crop) {
          // The position is taken from pixelsRead, so it stays correct across chunk and strip
          // boundaries.
          pixelX = pixelsRead%width;
          pixelY = pixelsRead/width;
          copy = (pixelX>=cropX && pixelX<cropX+cropWidth &&
                  pixelY>=cropY && pixelY<cropY+cropHeight);
        }

        // keep a running total of rgb values for this local patch of pixels
        if (scale && copy) {
          // Coordinates are made relative to the crop origin so the sampling grid starts at the
          // crop's corner.
          pixelX = pixelsRead%width;
          pixelY = pixelsRead/width;
          if (crop) {
            pixelX -= cropX;
            pixelY -= cropY;
          }
          redSum += (r&0xFF);
          greenSum += (g&0xFF);
          blueSum += (b&0xFF);
          // Keeps only pixels on every scaleSkip-th column and row. With scaleSkip 8, local pixel
          // (16, 8) is kept and (17, 8) is not; the column limit drops the partial sample at the
          // right edge.
          copy=(pixelX%scaleSkip==0 && pixelY%scaleSkip==0 &&
              (pixelX/scaleSkip)<intBufferWidth);
          if (crop) {
           // The sums are cleared at the end of each row so that no totals carry over into the
           // next row.
           if (pixelX==cropWidth-1) {
              redSum=0;
              greenSum=0;
              blueSum=0;
            }
           }
          else {
            if (pixelX==width-1) {
              redSum=0;
              greenSum=0;
              blueSum=0;
            }
          }
        }
        if (copy) {
          if (scale) {
          // write out the avg of the local patch, and clear the sums.
            r=(byte) (redSum/scaleSkip);
            g=(byte) (greenSum/scaleSkip);
            b=(byte) (blueSum/scaleSkip);
            redSum=0;
            greenSum=0;
            blueSum=0;
            if (pixelX==0) {
              r=-1;
              g=-1;
              b=-1;
            }
          }
          // The bound check stops writes once the buffer is full, even if the chunk holds more
          // pixels.
          if (intBufferCopyPosition<intBuffer.length) {
            // The argument order depends on the file's byte order, to match the converter's
            // backwards-endian setting set in load().
            if (endian)
              intBuffer[intBufferCopyPosition++] = byteConverter.ByteToUnsignedInt(b,g,r,(byte) 255);
            else
              intBuffer[intBufferCopyPosition++] = byteConverter.ByteToUnsignedInt((byte) 255,r,g,b);
          }
        }
        pixelsRead++;
      } //end of for()
    } //end if (depth==24 || depth=8)

  }

  public String toString() {
    String s = "TiffLoader w= " + getWidth() + ", h= " + getHeight() + ", d= " +
        getDepth() + ", compression= "+getCompression()+", max buffer size needed: "
        + ((long) getWidth()*getHeight()*4)/1000000 + " MB";
    if (crop)
      s+="\nCropping to "+cropX+", "+cropY+", w="+cropWidth+", h="+cropHeight;
    if (scale)
      s+="\nScale to "+scaleFactor;
    return s;
  }

  public void load() throws IOException {
    // All read state is reset here, so load() may be called again after changing the crop or
    // scale.
    intBufferCopyPosition = 0;
    pixelsRead = 0;
    redSum=0;
    greenSum=0;
    blueSum=0;
    scaleSkip=1;
    intBufferWidth = width;
    intBufferHeight = height;
    int bytesToSkip=0;
    if(crop) {
      intBufferWidth = cropWidth;
      intBufferHeight = cropHeight;
      if(depth==24) {
        //skip the rows above the crop plus the left margin
        bytesToSkip = 3*(cropY*width)+cropX*3;
        pixelsRead = bytesToSkip / (depth/8);
      }
      else {
        bytesToSkip = cropY*width+cropX;
        pixelsRead = bytesToSkip;
      }
    }
    if (scale) {
      // The compound assignment truncates to int; a width of 1001 at 0.125 gives 125.
      intBufferWidth *= scaleFactor;
      intBufferHeight *= scaleFactor;
      scaleSkip = (int)(1.0/scaleFactor);
    }
    intBufferSize = intBufferWidth * intBufferHeight;
    if (TiffParser.verbosity == TiffParser.VERBOSE)
      System.out.println(TimeStamper.timeStamp() + ", Buffer size: " + intBufferWidth + " * "+
        intBufferHeight + " = " + ((intBufferSize*4)/1000.0) + " KB");
    intBuffer = new int[intBufferSize];
    // The converter must get the byte order before any pixel is packed.
    byteConverter.setBackwardsEndian(endian);

    int[] offsets = tiffParser.getStripOffsets(0);
    int[] byteCounts = tiffParser.getStripByteCounts(0);
    int byteLocationInImage =0;
    int bytesLeftInStrip;
    int byteLocationOfStripEnd;
    int bytesActuallySkipped;
    int bytesSkippedInLoop;
    int bytesRead=0;
    int minBytesToRead;
    int xStartInCroppedRegion, xEndInCroppedRegion;
    int pixelsLeft;
    int remainingWidth, cropXRight;
    log(TimeStamper.timeStamp() + ", There are " + byteCounts.length + " strips in this image ");
    //for each strip, try to read in the image data in that strip.
    for (int i = 0; i < offsets.length; i++) {
      // Positions are measured from the first strip, so the strips are treated as one run of
      // bytes; a strip that starts before the first one is rejected.
      byteLocationInImage = offsets[i]-offsets[0];
      log(TimeStamper.timeStamp() + ", byteLocationInImage="+byteLocationInImage+", offsets["+i+"]="+offsets[i]);
      if (byteLocationInImage<0)
        throw new IOException(TimeStamper.timeStamp() + ", Trouble with image "+filename +
         ", byte location in image <0 (offsets["+i+"] ("+offsets[i]+") - offsets[0] ("+offsets[0]+") =" + byteLocationInImage);
      bytesLeftInStrip = byteCounts[i];
      byteLocationOfStripEnd = byteLocationInImage + byteCounts[i];
      log(TimeStamper.timeStamp() + ", NEW strip byteCounts["+i+"] =" + byteCounts[i]);
      //if the current strip contains data we're interested in...
      if (byteLocationOfStripEnd > bytesToSkip && intBufferCopyPosition < intBufferSize) {
          open();
          try {
            log(TimeStamper.timeStamp() + ", Skipping to beginning of strip: "+offsets[i]);
            // The file is reopened from its start, so the full strip offset must be skipped; a
            // short skip means the file is shorter than the header claims.
            bytesActuallySkipped = inStream.skipBytes(offsets[i]);
            log(TimeStamper.timeStamp() + ", done skipping to beginning of strip, bytesActuallySkipped="+bytesActuallySkipped);
            if(bytesActuallySkipped != offsets[i])
              throw new IOException(TimeStamper.timeStamp() + ", Trouble with "+filename +
                  ", offsets["+i+"]="+offsets[i] + ", but bytes actually skipped to this offset="+bytesActuallySkipped);
          log(TimeStamper.timeStamp() + ", bytesLeftInStrip="+bytesLeftInStrip+", intBufferCopyPosition="+intBufferCopyPosition+", intBufferSize="+ intBufferSize);
          while ( bytesLeftInStrip != 0
                 && intBufferCopyPosition < intBufferSize) {
            // Bytes before the crop start are skipped in steps that never go past the strip's end.
            if (byteLocationInImage < bytesToSkip) {
              bytesRead = Math.min(bytesToSkip-byteLocationInImage, bytesLeftInStrip);
              bytesSkippedInLoop = inStream.skipBytes(bytesRead);
              if (bytesRead!=bytesSkippedInLoop)
                System.err.println(TimeStamper.timeStamp() + ", Whoah!");
              log(TimeStamper.timeStamp() + ", byteLocationInImage="+byteLocationInImage+", bytesRead="+bytesRead +", bytesSkippedInLoop="+bytesSkippedInLoop +", bytesLeftInStrip="+ bytesLeftInStrip+", intBufferCopyPosition="+intBufferCopyPosition+", intBufferSize="+ intBufferSize);
              log(TimeStamper.timeStamp() + ", Skipping bytes " + bytesRead);
            }
            else {
              xStartInCroppedRegion = pixelsRead % width;
              pixelsLeft = Math.min(BUF_SIZE, bytesLeftInStrip);
              if(depth==24)
                pixelsLeft/=3; //three bytes per RGB pixel
              boolean fillBuffer=true;
              if (crop) {
                xEndInCroppedRegion = xStartInCroppedRegion + pixelsLeft;
                remainingWidth = xEndInCroppedRegion - xStartInCroppedRegion;
                cropXRight = cropX + cropWidth;
                fillBuffer = within(xStartInCroppedRegion, cropX, cropXRight)
                      || within(xEndInCroppedRegion, cropX, cropXRight)
                      || (within(cropX, xStartInCroppedRegion, xEndInCroppedRegion)
                      && within(cropXRight, xStartInCroppedRegion, xEndInCroppedRegion))
                      || remainingWidth/width>0;
              }

              //the strip data is always read; cropping is done per pixel in copyToIntBuffer()
              fillBuffer = true;
              // At most one buffer's worth of bytes, and never more than remain in the strip.
              minBytesToRead = Math.min(BUF_SIZE, bytesLeftInStrip);
              if (fillBuffer) {
                // read may return fewer bytes than asked for; only the bytes actually returned are
                // converted and counted. At the end of the file it returns -1, which the check
                // below turns into an exception.
                bytesRead = inStream.read(fileReadBuffer, 0, minBytesToRead);
                copyToIntBuffer(bytesRead);
              }
              else {
                inStream.skipBytes(minBytesToRead);
                if(depth==24)
                  pixelsRead += minBytesToRead / 3;
                else
                  pixelsRead += minBytesToRead;
                bytesRead=minBytesToRead;
              }
            }
            bytesLeftInStrip -= bytesRead;
            byteLocationInImage += bytesRead;
            if (byteLocationInImage<0 || bytesRead<0)
             throw new IOException("Trouble with " + filename +", byteLocationInImage<0 or bytesRead<0");
          }
          }
          finally {
            // Each strip's stream is closed even when reading fails.
            close();
          }
      }
    }
    // Planar configuration 2 stores each channel as a separate plane, which the per-pixel
    // conversion does not handle, so load fails here.
    if (planarConfiguration == 2) {
      log("planarConfiguration == 2");
      throw new IOException("planarConfiguration == 2 unsupported");
    }

    if (debug) {
      for (int i=0; i<colorIndexKounter.length; i++) {
        log("Color index "+i+", looked up "+colorIndexKounter[i]+", times");
      }
    }
    // The log is closed after one load; later messages in debug mode reach a closed writer.
    if (debug && logOut != null)
      logOut.close();
  }

  /**
   * Inclusive on both ends.
   */
  private boolean within(int r, int a, int b) {
    if (r>=a && r <= b)
      return true;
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

  /**
   * is debug printing on?
   * @return	whether debugging output is on
   */
  public static boolean isDebug() {
    return debug;
  }

  /**
   * enable debugging output
   * @param  _debug whether to turn the debug flag on
   */
  public static void setDebug( boolean _debug ) {
    debug = _debug;
  }

  /**
   * Demo: loads the file given as the only argument, or a default path, at one-eighth scale with
   * debugging on, reports the load time and shows the result in a scrolling window.
   */
  public static void main(String[] args) {
    try {
      setDebug(true);
      TiffParser.verbosity=TiffParser.VERBOSE;
      String filename = "F:/ExampleLab/ExampleUser/D5ioectrlside-lat-GFPvsIrq3-25x-Z1/D5ioectrlside-lat-GFPvsIrq3-25x-Z1_raw2.TIF";
      filename="F:/gensat/GenSat Sample Export 11_16_2005/0AA5D0F5-1FA5-4FE4-839E-5C3A36DA7A84.tif";
      if (args.length==1)
        filename = args[0];
      TiffLoader t = new TiffLoader(filename);
      System.out.println("width = " + t.getWidth() + ", height=" + t.getHeight());
      System.out.println(t.toString());
      t.setScaleFactor(0.125);
      long startTime=System.currentTimeMillis();
      t.load();
      long endTime=System.currentTimeMillis();
      System.out.println("tiff load() took " + (endTime-startTime) + " millis");
      // The scan width equals the buffer width because the rows are stored back to back without
      // padding.
      Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(t.getBufferWidth(), t.getBufferHeight(),
                                                 t.getIntBuffer(), 0, t.getBufferWidth()));
      // The loader's reference is dropped once the image has been built from the array.
      t.freeIntBuffer();
      Frame f = new Frame("Image Loaded from " + filename);
      f.setSize(Math.min(640, t.getBufferWidth()), Math.min(480, t.getBufferHeight()));
      SimpleImageCanvas canvas = new SimpleImageCanvas();
      canvas.setSize(t.getBufferWidth() + 20, t.getBufferHeight() + 20);
      canvas.setImage(image);
      ScrollPane p = new ScrollPane();
      p.add(canvas);
      f.add(p);
      f.setVisible(true);
      f.addWindowListener(new WindowAdapter() {
        // Closing the window ends the program.
        public void windowClosing(WindowEvent e){System.exit(0);}});
    }
    catch (IOException e) {
      System.out.println("TiffLoader.main() error: " + e);
      e.printStackTrace();
    }
  }
}
