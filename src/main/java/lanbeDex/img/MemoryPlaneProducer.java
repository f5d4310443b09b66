package lanbeDex.img;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import lanbeDex.Message;

/** An in-memory representation of a vector of images */
public class MemoryPlaneProducer implements PlaneProducer {

    Vector bufferList;

    int lastSelectedPlane;
    int width;  //in pixels?
    int height;  //in pixels?
    int depth=32;  //bits per pixel?
    int bufSize;
    int compression;
    int numPlanes;

    int numImages;

    int timeScale=1;

    /** Out buffer is storage after processing model takes into account
     * scale and timeScale
     */

    transient int[] planeBuffer;

    transient DataInputStream inStream;

    int scale =1;

    String name = "Memory Plane Producer";

    /** Creates an empty MemoryPlaneProducer, sized w by h */
    public MemoryPlaneProducer(int w, int h) {
        super();
        bufferList = new Vector();
        width = w;
        height = h;
    }

    /** addBuffer adds an image to the current vector of images */
    public void addBuffer(int[] buffer) {
        bufferList.addElement(buffer);
        numImages++;
        // Recomputes numPlanes as numImages*timeScale so the new image is counted at the current
        // time scale.
        setTimeScale(getTimeScale());
    }

    /** getWidth() returns the width in pixels of this handler */
    public int getWidth(){ return width; }

    /** getHeight() returns the height in pixels of this handler */
    public int getHeight(){ return height; }

    /** getDepth() is bits per pixel */
    public int getDepth() { return depth; }

    public int getNumPlanes() { return numPlanes; }

    public int getCompression() { return compression; }

    public byte[] getBuffer() {
        System.out.println("HEY!  WHO WANTS MEMORY PLANE PRODCUER'S BUFFER!?!?!?");
        // Needs a prior readPlane(); until then planeBuffer is null. Each int pixel becomes four
        // bytes in A,R,G,B order, so 100 by 200 pixels give 80000 bytes.
        byte[] buf = new byte[4*width*height];
        for(int i=0; i<width*height; i++) {
            int pixel = planeBuffer[i];
            // The byte cast keeps only the low 8 bits, so sign extension from >> on the alpha byte
            // does not matter.
            byte alpha = (byte)( (pixel&0xFF000000)>>24);
            byte red   = (byte)( (pixel&0x00FF0000)>>16);
            byte green = (byte)( (pixel&0x0000FF00)>>8);
            byte blue  = (byte)(  pixel&0x000000FF);
            buf[i*4  ] = alpha;
            buf[i*4+1] = red;
            buf[i*4+2] = green;
            buf[i*4+3] = blue;
        }
        return buf;
    }

    public int[] getIntBuffer() { return planeBuffer; }
    /**
     * Only drops the reference; the image itself stays in bufferList.
     */
    public void freeIntBuffer() { planeBuffer = null; }

    public int getScale() { return scale; }
    public void setScale(int s) { scale = s; }

    public boolean isEditable() { return false; }
    public boolean isScalable() { return true; }

    public void edit() { Message.out.println("not editable"); }
    public String toString() { return name; }
    public void setName(String s) { name = s; }

    public int getTimeScale() { return timeScale; }

    /** Sets the number of repeats of each image.*/
    public void setTimeScale(int t) {
        timeScale=t;
        // Each image repeats t times, e.g. 10 images with t=3 give 30 planes.
        numPlanes = numImages*t;
    }

    public int getNumImages() { return numImages; }

    public void readPlane(int i) throws IOException {
        // Recorded before the range check, so an out-of-range index is kept even when the
        // exception is thrown.
        lastSelectedPlane=i;
        i/=timeScale;
        if(i>=bufferList.size())
            throw new IOException("Memory Plane Producer index out of range");
        // The stored array itself is handed out, so writes through getIntBuffer() change the image
        // held in bufferList.
        planeBuffer = (int[])bufferList.elementAt(i);
    }
    public int getSelectedPlane() { return lastSelectedPlane; }
    public void setSelectedPlane(int i) { lastSelectedPlane=i; }
    public void close() {}

    public void save(PrintWriter out) throws IOException {
        Message.out.println("not implemented");
    }

    /** Main is a brief test program
     */
    public static void main(String[] args) {
        MemoryPlaneProducer mpp = new MemoryPlaneProducer(100,200);
        for(int planeNum=0; planeNum<10; planeNum++){
            // 20000 is 100*200, one int per pixel.
            int[] pix = new int[20000];
            for(int i=0; i<20000; i++) {
                int r = ((i*planeNum+i)&0xFF);
                int g = ((i*planeNum+i)&0xFF);
                int b = ((i*planeNum+i)&0xFF);
                pix[i] = 0xFF000000 | r<<16 | g<<8 | b;
            }
            mpp.addBuffer(pix);
        }
        PlaneProducerVector ppv = new PlaneProducerVector();
        ppv.add(mpp);
    }
}
