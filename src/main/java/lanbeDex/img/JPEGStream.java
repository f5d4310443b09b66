/*
 * Writes JPEG data to a stream from either a packed int ARGB buffer or an Image. The encode
 * methods use the com.sun JPEG codec through a BufferedImage. The encodeNoSun methods use
 * JpegEncoder, which takes quality as an int from 0 to 100. The class extends Component so that it
 * has createImage for filtered sources and can act as the ImageObserver for drawImage. main loads
 * a TIFF, encodes it with the codec chosen on the command line, and times the loading and the
 * encoding separately.
 */
package lanbeDex.img;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.awt.image.RGBImageFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import lanbeDex.StopWatch;

import obrador.JpegEncoder;

public class JPEGStream extends Component {

        static Font font = null;

        // pads the buffer with white up to multiples of 8 and updates d
        int[] fixBufferSize(Dimension d, int[] buffer) {

        int w= d.width;
        int h= d.height;

        // An already aligned buffer is returned as is, without a copy, and d is left unchanged.
        if ((w % 8 ==0) && (h % 8==0)) return buffer;
        int w8=w; int h8=h;
        // Rounds up to the next multiple of 8: a width of 100 becomes 104.
        if (w % 8 != 0) w8 = (w/8) * 8 + 8;
        if (h % 8 != 0) h8 = (h/8) * 8 + 8;

        int buf[] = new int[w8*h8];
        int white=0xFFFFFFFF;
        // The whole padded array is first filled with opaque white, so the added columns and rows
        // stay white.
        for (int i=0;i<buf.length;i++) buf[i]=white;
        for (int row=0;row<h;row++) {
                for (int col=0;col<w;col++) {
                        int sourcePos=row*w + col;
                        // The destination uses the padded stride w8, while the source keeps the
                        // original stride w.
                        int destPos = row*w8+col;
                        buf[destPos]=buffer[sourcePos];
                   }
        }

        d.width=w8;
        d.height=h8;
        return buf;
        }

    // encodes with the third-party JpegEncoder
      public void encodeNoSun(
         int w, int h,
         int[] buffer,
         float quality,
         RGBImageFilter filter,
         OutputStream out) throws IOException
      {
      Dimension d = new Dimension(w,h);
      Image im = Toolkit.getDefaultToolkit().createImage(
         new MemoryImageSource(d.width, d.height, buffer, 0, d.width));
      // The filter is applied lazily through FilteredImageSource, and the encoder then pulls the
      // filtered pixels.
      if (filter!=null) im = createImage(new FilteredImageSource(im.getSource(), filter));
      // Maps the 0-to-1 quality onto 0 to 100. The cast truncates, so 0.755 gives 75.
      int jpegQuality = (int) (quality*100);
      new JpegEncoder(im, jpegQuality, out).Compress();
      }

    // encodes with the third-party JpegEncoder
      public void encodeNoSun(
         Image im,
         float quality,
         OutputStream out) throws IOException
      {
      int jpegQuality = (int) (quality*100);
      JpegEncoder encoder = new JpegEncoder(im, jpegQuality, out);
      encoder.Compress();
      }

    // encodes with the built-in com.sun JPEG codec
    public void encode(BufferedImage bi, float quality, OutputStream out) throws IOException {
          JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
          JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bi);

          // With forceBaseline set to false, the codec's quantization tables are not clamped to
          // baseline limits.
          param.setQuality(quality, false);
          encoder.setJPEGEncodeParam(param);
          encoder.encode(bi);
          }

       public BufferedImage getBufferedImage(int w, int h, Image im) {
        // TYPE_INT_BGR has no alpha channel, so any transparency in im is lost when it is drawn.
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_BGR);
        Graphics2D g = bi.createGraphics();
        g.drawImage(im,0,0,this);
        return bi;
        }

      public void encode(int w, int h,
               int[] buffer,
               float quality,
               RGBImageFilter filter,
               OutputStream out) throws IOException

          {
          Image im = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, buffer, 0, w));

          // The image, filtered or not, is drawn into this BufferedImage, because the com.sun
          // encoder takes only a BufferedImage.
          BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_BGR);
          Graphics2D g = bi.createGraphics();

          if (filter!=null) {
             Image filteredImage = createImage(new FilteredImageSource(im.getSource(), filter));
             g.drawImage(filteredImage, 0, 0, this);
             } else {
             g.drawImage(im,0,0,this);
             }

          JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);

          if (bi==null) System.out.println("bi is null");
          if (im==null) System.out.println("im is null");
          JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bi);

          param.setQuality(quality, false);
          encoder.setJPEGEncodeParam(param);
          encoder.encode(bi);
          }
          
        public static void main(String[] args) {

            try {
                String fname ="F:/gensat/Ank2_Adult_S_conf_25X_OLF_cryo.TIF";
                fname="F:/gensat/Cdh11_P7_S_conf_25X_CPU_cryo.TIF";
                fname="F:/gensat/Crkl_Adult_S_conf_25X_MED_cryo.TIF";

                // Arguments: the input file, then "sun" to pick the com.sun codec (any other word
                // picks JpegEncoder), then a scale factor. An invalid scale factor keeps 0.5.
                if (args.length>=1) fname=args[0]; 
                boolean useSun=true;
                if (args.length>=2) useSun= (args[1].equalsIgnoreCase("sun"));

                double scaleFactor=0.5d;
                if (args.length>=3) {
                   try {
                        scaleFactor=(new Double(args[2])).doubleValue();
                        } 
                   catch (NumberFormatException nfe) { 
                        System.err.println(args[2]+" is not a vald scale factor");
                        }
                   }  

                TiffLoader t = new TiffLoader(fname);
                t.setScaleFactor(scaleFactor);
                
                System.out.println("WxH = "+t.getWidth()+"x"+t.getHeight()+", scale factor="+scaleFactor);

                StopWatch watch1 = new StopWatch();
                StopWatch watch2 = new StopWatch();

                watch1.start();
                TiffLoader.setDebug(false);
                t.load();

                // Uses the size of the loaded buffer rather than getWidth and getHeight, so the
                // MemoryImageSource below matches the array.
                int w = t.getBufferWidth();
                int h = t.getBufferHeight();

                System.out.println("Loaded");

                float quality=.7f;
                String fileRoot="Test_NoSun_";
                if (useSun) fileRoot="Test_Sun_";

                // For example "Test_Sun_0.7.jpg" with the com.sun path and the default quality.
                String jpegFileName = fileRoot+quality+".jpg";
                FileOutputStream out = new FileOutputStream(jpegFileName);

                Image im = Toolkit.getDefaultToolkit().createImage(
                    new MemoryImageSource(w, h, t.getIntBuffer(), 0, w));

                t.freeIntBuffer();

                System.out.println("Created image");

                JPEGStream jpeg = new JPEGStream();
                // watch1 covers loading the TIFF and creating the image, and watch2 covers only
                // the JPEG encoding.
                watch1.stop();
                watch2.start();
                try {
                   if (useSun) {
                      BufferedImage bi = jpeg.getBufferedImage(w,h,im);
                      // Drops the reference to the source image once it has been drawn into bi,
                      // before encoding starts.
                      im=null;
                      jpeg.encode(bi, quality, out);
                      } else {
                      jpeg.encodeNoSun(im, quality, out);
                      }
                   } finally {
                   out.close();
                   }
                watch2.stop();
                System.out.println(jpegFileName+" created. )");
                System.out.println("Tiff loading: " + watch1.report());
                System.out.println("JPeg streaming took: "+ watch2.report());
                } catch (IOException e) {    
                   System.out.println(""+e);
                   }
        }
}
