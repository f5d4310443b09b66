/*
 * Unpacks a raw byte raster of depth 8, 1, 24 or 32 into opaque packed ints of the form
 * 0xFFRRGGBB, stored row-major with stride buffWidth. Each constructor and setNewSourceBuffer
 * store the sizes and then call buildPix, so the sizes must be set before the bytes are read. For
 * any other depth, pix is allocated but left unfilled.
 */
package lanbeDex.img;

public class IntBufferBuilder {

    int buffWidth;
    int buffHeight;
    int depth;
    int pix[];
    /**
     * When true, pix is kept across setNewSourceBuffer calls if the pixel count is unchanged. When
     * false, every build gets a fresh array, so a previously returned buffer is not overwritten.
     */
    boolean recycle=true;

    public IntBufferBuilder(int bw, int bh, int d, byte[] buff) { 
      this(bw,bh,d,buff,true);
      }

    public IntBufferBuilder(int bw, int bh, int d, byte[] buff, boolean reuseBuffer) {
        recycle=reuseBuffer;
        buffWidth=bw;
        buffHeight=bh;
        depth=d;
      buildPix(buff);
      }

     public void setNewSourceBuffer(int bw, int bh, int d, byte[] buff) {
        buffWidth=bw;
        buffHeight=bh;
        depth=d;
        buildPix(buff);
        }

     public int[] getIntBuffer() {
        return pix;
        }

     int getPixOffset(int x, int y) {
        return x+y*buffWidth;
        }

     void copyByteToPix(byte b, int offset) {
     // Masking stops sign extension: byte -56 becomes 200, giving grey 0xFFC8C8C8.
     int val = (b & 0x00ff);
     pix[offset] =  (0xFF000000 | (val << 16) | (val << 8) | val);
     }

     void copyRGBToPix(RGB rgb, int offset) {
     int r = (rgb.r() & 0xFF);
     int g = (rgb.g() & 0xFF);
     int b = (rgb.b() & 0xFF);
     pix[offset] = (0xFF000000 | (r << 16) | (g << 8) |b);
     }

   void copyRGBToPix(RGB rgb, int x, int y) {
        copyRGBToPix(rgb, getPixOffset(x,y));
        }

   RGB getRGBFromBuffer(int x, int y, byte[] b, int width) {
   // Three bytes per pixel in r, g, b order. With x=2, y=1 and width=10, the red byte is at
   // 6+30=36.
   int byteLoc=(x*3+3*y*width);
      return new RGB(b[byteLoc],b[byteLoc+1],b[byteLoc+2]);
   }

   RGB getRGBFrom32BitBuffer(int x, int y, byte[] b, int width) {
   // Four bytes per pixel. Only the first three are read as r, g, b, and the fourth is ignored.
   int byteLoc=(x*4+4*y*width);
      return new RGB(b[byteLoc],b[byteLoc+1],b[byteLoc+2]);
   }

   RGB getRGBFromPix(int x, int y) {
   int val = pix[x+y*buffWidth];
   // The reverse of copyRGBToPix: it takes the channels back out of pix. Values above 127 come
   // back as negative bytes.
   byte r = (byte) ((val & 0x00FF0000) >> 16);
   byte g = (byte) ((val & 0x0000FF00) >> 8);
   byte b = (byte) (val & 0x000000FF);
   return new RGB(r,g,b);
   }

   byte getByteFromBuffer(byte[] buffer, int x, int y) {
      return buffer[x+y*buffWidth];
   }

   void buildPix(byte[] buffer) {
        if (recycle) {
                if (pix==null) {
           pix = new int[buffWidth*buffHeight];
           } else {
           if (buffWidth*buffHeight != pix.length) {
                                pix = new int[buffWidth*buffHeight];
                        }
                }
        } else {
                pix = new int[buffWidth*buffHeight];
                }

    if (depth==8) {
       for (int x=0;x<buffWidth;x++) {
           for (int y=0;y<buffHeight;y++) {
                 copyByteToPix(getByteFromBuffer(buffer,x,y),getPixOffset(x,y));
                }
         }
      return;
    }

    if (depth==1) {
       // Rows are padded to whole bytes, so a width of 10 uses 2 bytes per row and 6 padding bits.
       int bytesPerRow = buffWidth / 8;
       if (buffWidth % 8 !=0) bytesPerRow++;
       for (int y=0;y<buffHeight;y++) {
           int pixelsWritten=0;
        for (int byteNum=0;byteNum<bytesPerRow;byteNum++) {
        byte eightBits=buffer[byteNum +(y*bytesPerRow)];
        for (int shift=7;shift>=0;shift--) {
                // The most significant bit is the leftmost pixel: shift 7 maps to x=byteNum*8, and
                // shift 0 maps to x=byteNum*8+7.
                int x = (byteNum*8) + (7-shift);
                byte mask = (byte) (1 << shift);
                byte colorValue;
                if ( (eightBits & mask) != 0) {
                        // A set bit becomes white (255) and a clear bit black (0), both written as
                        // grey through copyByteToPix.
                        colorValue=(byte) 255;
                        } else {
                        colorValue=(byte) 0;
                        }
                // padding bits at the end of a row are skipped
                if (pixelsWritten < buffWidth) {
                        pixelsWritten++;
                        copyByteToPix(colorValue,getPixOffset(x,y));
                        }
                  }
                }       
         }

      return;
      }

        if (depth==24) {
                for (int x=0;x<buffWidth;x++) {
            for (int y=0;y<buffHeight;y++) {
              copyRGBToPix(getRGBFromBuffer(x,y,buffer,buffWidth),getPixOffset(x,y));
                }
         }
      return;
      }

      if (depth==32) {
         System.out.println("32 bit image buffer, lucky you!");
         for (int x=0;x<buffWidth;x++) {
            for (int y=0;y<buffHeight;y++) {
               copyRGBToPix(getRGBFrom32BitBuffer(x,y,buffer,buffWidth),getPixOffset(x,y));
               }
            }
         return;
         }
   }

}
