package lanbeDex.img;

import java.awt.Dimension;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

// glue together many individually-acquired TIFF files marked with 
// the spiral's location.
public class AriolFrameStitcher {
	/**
	 * Frames are keyed by XYLocation, and get() looks them up with a new instance, so lookup
	 * relies on XYLocation comparing by value. Adding a second frame at the same location replaces
	 * the first.
	 */
	Hashtable imagePatches = new Hashtable();

	public AriolFrameStitcher() {
	}
	
	public void addImagePatch(AriolFrame imagePatch) {
		imagePatches.put(imagePatch.getXYLocation(), imagePatch);
	}
	
	// return the # of rows so that there are AriolFrames with y locations
	// from 0 to maxYLocation
	public int getHeightInFrames() {
		// Starting at -1 makes an empty stitcher report 0. The grid is assumed to start at 0, and
		// gaps are caught by allFramesExist.
		int numRows = -1;
		Enumeration e = imagePatches.keys();
		while (e.hasMoreElements()) {
			AriolFrame aFrame = (AriolFrame)imagePatches.get(e.nextElement());
			numRows = Math.max(numRows, aFrame.getYLocation());
		}
		return numRows+1;
	}

	// as above
	public int getWidthInFrames() {
		int numCols = -1;
		Enumeration e = imagePatches.keys();
		while (e.hasMoreElements()) {
			AriolFrame aFrame = (AriolFrame)imagePatches.get(e.nextElement());
			numCols = Math.max(numCols, aFrame.getXLocation());
		}
		return numCols+1;
	}
	
	public Dimension getDimensionInPixels() {
		int width = 0;
		int height = 0;
		
		if (!allFramesExist()) {
			// Returns -1 by -1 when any grid cell has no frame.
			return new Dimension(-1, -1);
		}
		// just get the 0 row and column for efficiency,
		// note that the add'l rows and cols could be larger
		for (int i = 0; i < getWidthInFrames(); i++) {
			AriolFrame ariolFrame = get(i, 0);
			width += ariolFrame.getWidth();
		}
		for (int i = 0; i < getHeightInFrames(); i++) {
			AriolFrame ariolFrame = get(0, i);
			height += ariolFrame.getHeight();
		}
		
		return new Dimension(width, height);
	}
	
	public boolean allFramesExist() {
		boolean allFramesExist = true;

		for (int x = 0; x < getWidthInFrames(); x++) {
			for (int y = 0; y < getHeightInFrames(); y++) {
				AriolFrame ariolFrame = get(x, y);
				if (ariolFrame == null) {
					allFramesExist = false;
					// This leaves only the inner loop. The outer loop keeps going, but the result
					// is already false.
					break;
				}
			}
		}
		
		return allFramesExist;
	}
	
	public AriolFrame get(int x, int y) {
		XYLocation loc = new XYLocation(x, y);
		if (imagePatches.containsKey(loc)) {
			return (AriolFrame) imagePatches.get(loc);
		} else {
			return null;
		}
	}
	
	public void removeImagePatch(AriolFrame imagePatch) {
		imagePatches.remove(imagePatch.getXYLocation());
	}

	/**
	 * Frame (0,0) stands for the size of every frame. It throws if that frame is absent.
	 */
	public Dimension getAriolFrameDimension() {
		AriolFrame aFrame = get(0,0);
		return new Dimension(aFrame.getWidth(), aFrame.getHeight());
	}
	
	// Write a TIFF File containing all the AriolFrames tiled together
	// so that the upper left frame's upper left pixel is pixel (0,0). 
	public void writeStitchedTiff(OutputStream out)	throws IOException {
		if (!allFramesExist()) {
			throw new IOException("AriolFrameSticher.writeStitchedTiff(), not all AriolFrames are found");
		}
		
		// Setup the output stream 
		TiffWriter tiffWriter = new TiffWriter(out);
		// The header needs the total pixel size, so it is written before any row data.
		tiffWriter.writeHeaderAndTags(getDimensionInPixels().width, 
									  getDimensionInPixels().height);
		
		// Now actually write the rows
		for (int y = 0; y < getHeightInFrames(); y++) {
			for (int pixelY = 0; pixelY < getAriolFrameDimension().height; pixelY++) {
				for (int x = 0; x < getWidthInFrames(); x++) {
					AriolFrame aFrame = get(x, y);
					byte[] rgbData = aFrame.getRowPackedRGB(pixelY);
					tiffWriter.writeRGBData(rgbData, rgbData.length);
				}
			}
		}
	}
	
	public static void main(String[] args) {
		try {
			AriolFrameStitcher stitcher = new AriolFrameStitcher();
			stitcher.addImagePatch(new AriolFrame("F:/gensat/FakeAriolFrames/frame_0_0.tif", 0, 0));
			stitcher.addImagePatch(new AriolFrame("F:/gensat/FakeAriolFrames/frame_0_1.tif", 0, 1));
			stitcher.addImagePatch(new AriolFrame("F:/gensat/FakeAriolFrames/frame_1_0.tif", 1, 0));
			stitcher.addImagePatch(new AriolFrame("F:/gensat/FakeAriolFrames/frame_1_1.tif", 1, 1));

			System.out.println("AriolFrameStitcher height in frames = " + stitcher.getHeightInFrames());
			System.out.println("AriolFrameStitcher width in frames = " + stitcher.getWidthInFrames());
			System.out.println("AriolFrameStitcher all frames exist? = " + stitcher.allFramesExist());
			System.out.println("AriolFrameStitcher dimension: " + stitcher.getDimensionInPixels());
						
			// write a tiff containing the combination of the tiffs.
			FileOutputStream out = new FileOutputStream("F:/gensat/FakeAriolFrames/stitched.tif");
			try {
				stitcher.writeStitchedTiff(out);
			} finally {
				out.close();
			}
			
			System.out.println("done");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
