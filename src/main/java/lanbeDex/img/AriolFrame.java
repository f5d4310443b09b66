package lanbeDex.img;

import java.io.IOException;

import lanbeDex.ByteConverter;

// Get a TIFF file produced by Ariol and load it into memory.
public class AriolFrame {
	private ByteConverter byteConverter = new ByteConverter();
	private TiffLoader tiffLoader;
	private String tiffFilename;
		// location in the larger image that this rectangle occupies
	private XYLocation xyLocation;

	/**
	 * xLocation and yLocation are grid positions in frames, not pixels. The TIFF is opened here,
	 * so a bad file fails at construction.
	 */
	public AriolFrame(String tiffFilename, int xLocation, int yLocation)
	throws IOException {
		this.xyLocation = new XYLocation(xLocation, yLocation);
		this.tiffFilename = tiffFilename;
		this.tiffLoader = new TiffLoader(tiffFilename);
	}

	public String toString() {
		return "AriolFrame, " + tiffFilename +
			", location: " + xyLocation.toString();
	}

	public XYLocation getXYLocation() {
		return xyLocation;
	}

	public int getXLocation() {
		return xyLocation.getX();	
	}
	
	public int getYLocation() {
		return xyLocation.getY();
	}

	public int getHeight() {
		return tiffLoader.getHeight();
	}

	public int getWidth() {
		return tiffLoader.getWidth();
	}
	
	// Return a buffer containing all the pixels along the passed-in
	// row.  Each int in buffer is a long word in RGB.
	public int[] getRow(int row) throws IOException {
		if (row < 0 || row >= tiffLoader.getHeight()) {
			throw new IOException("AriolFrame.getRow(), " + row + " out of range ");
		}
		tiffLoader.setCrop(0, row, tiffLoader.getWidth(), 1);
		tiffLoader.load();
		return tiffLoader.getIntBuffer();
	}

	// return an RGB buffer for a row of pixels in a frame
	public byte[] getRowPackedRGB(int row) throws IOException {
		// The alpha byte is dropped and 3 bytes are kept per pixel, so 100 pixels give 300 bytes.
		// Indices 2,1,0 are read as R,G,B under this byte-order setting.
		byteConverter.setBackwardsEndian(false);

		int[] rowData = getRow(row);
		byte [] rgbBuf = new byte[rowData.length*3];
		
		// Convert the rows current contents to a packed RGB representation.
		int index = 0;
		for (int i=0; i<rowData.length; i++) {
			// skip over the alpha bits
			int pixel = rowData[i]; 
			byte[] arr = byteConverter.unsignedLongToByteArray(pixel);
			
			rgbBuf[index++] = arr[2]; // R
			rgbBuf[index++] = arr[1]; // G
			rgbBuf[index++] = arr[0]; // B		
		}
		return rgbBuf;
	}
}
