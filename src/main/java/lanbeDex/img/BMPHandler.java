/*
 * Serves a range of BMP files as image planes. readPlane only records the selected plane and turns
 * it into a file path; the decoding happens later, in getImage, which getBuffer and getIntBuffer
 * call, and each call decodes the current file again. Time scaling repeats each file timeScale
 * times, so a plane index divided by timeScale picks the file. save and load write and read a
 * six-line text record, and load expects its caller to have read the type-code line already.
 */
package lanbeDex.img;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import lanbeDex.FileRange;

public class BMPHandler 
	implements PlaneProducer, Serializable {

	/**
	 * With 3 files and timeScale 4 there are 12 planes, and planes 0 to 3 all show the first file.
	 */
	int    timeScale = 1;   // numPlanes = numImages * timeScale
	String filename;
	String firstFilename;
	String lastFilename;
	String dir;
	int    width;
	int    height;
	int    depth;
	int	   numPlanes;
	int    numImages;
	int	   scale = 1;
	FileRange fileRange;

	static String fileSeparator = 
		System.getProperties().getProperty("file.separator");

	public BMPHandler(FileRange frange) 
		throws IOException {
		fileRange = frange;		
		firstFilename = fileRange.getFirst();
		lastFilename  = fileRange.getLast();
		dir = fileRange.getDir();
		numPlanes  = fileRange.size();
		numImages  = numPlanes; // time not scaled up yet
		// readPlane(0) sets filename so getImage can decode the first file. Width and height are
		// then read from BMPReader's static fields, so they reflect the last BMP decoded. Depth is
		// always 24. A first file that cannot be decoded fails the constructor.
		readPlane(0);
		if (getImage() == null) throw new IOException("BMPHandler cannot read " + filename);
			// fill in width, height etc
        width  = BMPReader.WIDTH;
        height = BMPReader.HEIGHT;
        depth = 24;
	}

	void open() {
	}

	public void close() {
	}

	int lastSelectedPlane;

	public void readPlane(int n) 
		throws IOException {
		lastSelectedPlane = n;
		// Integer division maps planes to files: plane 9 with timeScale 4 gives file index 2.
		n /= timeScale;
		filename = dir + fileSeparator + fileRange.get(n);	
	}

	public void setSelectedPlane(int i) {
		lastSelectedPlane = i;
	}

	public int getSelectedPlane() { 
		return lastSelectedPlane;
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

	public byte[] getBuffer() {
		// getImage returns null when decoding fails, and that null is passed straight on to
		// RGBImageBuffer.
		Image im = getImage();
		RGBImageBuffer imageBuf = new RGBImageBuffer(im, width, height);
		return imageBuf.getBuffer();
	}

	/**
	 * Decodes the file again through getBuffer, then repacks the bytes into one int per pixel
	 * using the stored width, height and depth.
	 */
	public int[] getIntBuffer() {
		IntBufferBuilder builder = 
			new IntBufferBuilder(getWidth(), getHeight(), getDepth(),
								 getBuffer());
		return builder.getIntBuffer();
	}

	public void freeIntBuffer() {}

	/**
	 * Decodes the current filename on every call. An IOException is caught and printed, and null
	 * is returned instead of an exception.
	 */
	public Image getImage() {
		Image im = null;
		try {
			BMPImageMaker imageMaker = new BMPImageMaker();
			im = imageMaker.imageFromBMP(filename);
		} catch (IOException e) {
			System.out.println( "BMPHandler COULD NOT getImage() BMPImageMaker()!!!" );
		}
		return im;
	}
	
	public int getScale() {
        return scale;
    }

    public void setScale(int s) {
        scale = s;
    }

	public boolean isEditable() {
		return false;
	}

	public void edit() {
		System.out.println("not editable");
	}

	public boolean isScalable() {
		return true;
	}

	public String toString() {
		return firstFilename + ".." + lastFilename;
	}

	public int getTimeScale() {
		return timeScale;
	}

	/**
	 * numPlanes is recomputed from numImages, so a t of zero leaves no planes.
	 */
	public void setTimeScale(int t) {
		timeScale = t;
		numPlanes = numImages * t;
	}

	public int getNumImages() {
		return numImages;
	}

	/**
	 * Writes the type code, then first file, last file, directory, time scale and scale, one per
	 * line, in the order that load reads them back.
	 */
	public void save(PrintWriter out)
		throws IOException {
		out.print(MediaTypes.BMPHandler+"\n");
		out.print(fileRange.getFirst()+"\n");
		out.print(fileRange.getLast()+"\n");
		out.print(fileRange.getDir()+"\n");

		out.print(getTimeScale()+"\n");
		out.print(getScale() + "\n");
	}

	/**
	 * The reader must already be past the type-code line. The handler is rebuilt with a "bmp"
	 * FileRange, and the time scale is applied before the scale. A line that is not a number
	 * throws NumberFormatException.
	 */
	public static BMPHandler load(BufferedReader in)
		throws IOException {
		String f = in.readLine();
		String l = in.readLine();
		String d = in.readLine();
		int ts = new Integer(in.readLine()).intValue();
		int sc = new Integer(in.readLine()).intValue();
		BMPHandler b = new BMPHandler(new FileRange(f, l, d, "bmp"));
		b.setTimeScale(ts);
        b.setScale(sc);
		return b;
	}

	public static void main(String[] args) {
		try {
			String fname = "generic_bmp.bmp";
			String lname = "generic_bmp.bmp";
			String dir = "F:\\gensat\\Alex_ariol_demo";

			if (args.length == 3) {
				fname = args[0];
				lname = args[1];
				dir   = args[2];
			}

			BMPHandler t = new BMPHandler(new FileRange(fname, lname, dir, "bmp"));
			System.out.println("w="+t.getWidth()+" h="+t.getHeight()+
							   " d="+t.getDepth());
			t.setTimeScale(4);
	
			// readPlane only sets filename, so this loop checks the plane-to-file mapping without
			// decoding anything.
			for (int i=0; i<t.getNumPlanes(); i++)
				t.readPlane(i);
	
			PrintWriter out = new PrintWriter(new FileOutputStream("bmp.tmp"));
			t.save(out);
			out.flush();
			out.close();
			System.out.println("done writing");
			BufferedReader in = new BufferedReader(new FileReader("bmp.tmp"));
			// The code line is read here because load expects it to be consumed already.
			System.out.println("CODE="+in.readLine());
			BMPHandler bb = load(in);
			in.close();
			System.out.println
				("wb="+bb.getWidth()+" hb="+bb.getHeight()+" db="+bb.getDepth());
			for (int i=0; i<bb.getNumPlanes(); i++)
				bb.readPlane(i);
				
		} catch (IOException e) {
			System.out.println("Error in BMPHandler.main() "+e);
		}
	}
}
