/*
 * Contract for an image source that gives its width, height, bit depth and an int pixel buffer,
 * with freeIntBuffer to give that buffer up.
 */
package lanbeDex.img;

public interface ImageIntBuffer {

     int getWidth();
     int getHeight();
     int getDepth();
     int[] getIntBuffer();
     void freeIntBuffer();
     
     }
