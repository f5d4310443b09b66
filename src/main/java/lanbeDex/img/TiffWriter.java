package lanbeDex.img;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import lanbeDex.ByteConverter;

// write simple header and data for a 24 bit RGB img to a non tiled tiff
public class TiffWriter {
	public static final int PC = 0; // intel
	public static final int MAC = 1; // PowerMac

	private OutputStream out;
	private byte[] PC_HEADER;
	private byte[] MAC_HEADER;
	private int currentDataOffset = 0;
	private Vector deferredWriteBufferActions;
	private ByteConverter byteConverter;

	/**
	 * Java zero-fills the arrays, so PC_HEADER is "II" 42 0 and MAC_HEADER is "MM" 0 42: the magic
	 * number 42 in each byte order.
	 */
	public TiffWriter(OutputStream out) {
		super();
		PC_HEADER = new byte[4];
		PC_HEADER[0] = 'I';
		PC_HEADER[1] = 'I';
		PC_HEADER[2] = 42;

		MAC_HEADER = new byte[4];
		MAC_HEADER[0] = 'M';
		MAC_HEADER[1] = 'M';
		MAC_HEADER[3] = 42;

		currentDataOffset = 0;
		deferredWriteBufferActions = new Vector();
		byteConverter = new ByteConverter();
		this.out = out;
	}

	/**
	 * Used for the format's 2-byte fields, and writeLong for its 4-byte ones. The offset
	 * arithmetic assumes these sizes.
	 */
	protected void writeInt(int value) throws IOException {
		out.write(byteConverter.unsignedIntToByteArray(value));
	}

	protected void writeLong(long value) throws IOException {
		out.write(byteConverter.unsignedLongToByteArray(value));
	}

	public void writeTIFFHeader(int pcMacConstant) throws IOException {
		if (pcMacConstant == TiffWriter.PC) {
			byteConverter.setBackwardsEndian(false);
			out.write(this.PC_HEADER);
		} else if (pcMacConstant == TiffWriter.MAC) {
			byteConverter.setBackwardsEndian(true);
			out.write(this.MAC_HEADER);
		} else {
			throw new IOException(
					"BAD constant passed to header, must be PC or MAC, "
							+ pcMacConstant);
		}
		long offset = 8;
		// write first IFD address, thats not where we are,
		// but where it will be.
		writeLong(offset);
		// currentDataOffset is where the next data outside the IFD will land, not a count of bytes
		// written. The 8-byte header puts the first IFD right after it.
		currentDataOffset += 8;
	}

	public void writeIFD(int numDirectoryEntries) throws IOException {
		writeInt(numDirectoryEntries);
		// A 2-byte count, 12 bytes per entry and a 4-byte next offset: 10 entries give 126, moving
		// the offset from 8 to 134. This must run before any entry records currentDataOffset.
		currentDataOffset += 2 + (12 * numDirectoryEntries) + 4;
	}

	public void closeIFD() throws IOException {
		// A next-IFD offset of 0 ends the chain, so the file holds one image.
		writeLong(0);
	}

	public void writeDirectoryEntry(int tag, int type, int count,
			int valueoffset) throws IOException {
		writeInt(tag);
		writeInt(type);
		writeLong(count);
		// small value, make it fit: a single SHORT sits in the field's first two bytes
		if (type == TiffDirectoryEntry.SHORT && count == 1) {
			// too large for a short
			if (valueoffset > 65535) {
				writeLong(valueoffset);
			} else {
				// fits in a short, pad the rest of the field
				writeInt(valueoffset);
				writeInt(0);
			}
		} else {
			// large value, make it point
			writeLong(valueoffset);
		}
	}

	// tag 256 ImageWidth, type 3 SHORT
	public void writeWidth(int width) throws IOException {
		writeDirectoryEntry(TiffDirectoryEntry.WIDTH_TAG, TiffDirectoryEntry.SHORT, 1,
				width);
	}

	// tag 257 ImageLength
	public void writeHeight(int height) throws IOException {
		writeDirectoryEntry(TiffDirectoryEntry.HEIGHT_TAG, TiffDirectoryEntry.SHORT, 1,
				height);
	}

	/**
	 * The entry records currentDataOffset as the position of three SHORT 8s, which writeDeferred
	 * emits after the IFD ends. Six bytes are reserved, e.g. 134 to 140.
	 */
	public void writeDepth(int depth) throws IOException {
		if (depth != 24)
			throw new IOException(
					"TiffWriter.writeDepth(), only 24 bit depth currently supported");
		int count = depth / 8;
		// tag 258 BitsPerSample
		writeDirectoryEntry(TiffDirectoryEntry.DEPTH_TAG, TiffDirectoryEntry.SHORT,
				count, currentDataOffset);

		// write this when currentDataOffset == true data offset
		DeferredWrite deferredWrite;

		// add data to defer input
		deferredWrite = new DeferredWrite(this);
		deferredWrite.writeInt(8);

		deferredWrite = new DeferredWrite(this);
		deferredWrite.writeInt(8);

		deferredWrite = new DeferredWrite(this);
		deferredWrite.writeInt(8);

		currentDataOffset += (count * 2);
	}

	// tag 259 Compression
	public void writeCompression(int compression) throws IOException {
		writeDirectoryEntry(TiffDirectoryEntry.COMPRESSION_TAG, TiffDirectoryEntry.SHORT, 1,
				compression);
	}

	// tag 273 StripOffsets, type 4 LONG
	public void writeStripOffsets() throws IOException {
		// Must follow writeDepth so the strip starts after the BitsPerSample array, at 140 in
		// writeHeaderAndTags.
		writeDirectoryEntry(TiffDirectoryEntry.STRIP_OFFSETS, TiffDirectoryEntry.LONG, 1,
				currentDataOffset);
	}

	// tag 277 SamplesPerPixel
	public void writeSamplesPerPixel() throws IOException {
		writeDirectoryEntry(TiffDirectoryEntry.SAMPLES_PER_PIXEL, TiffDirectoryEntry.SHORT, 1,
				3);
	}

	// tag 278 RowsPerStrip
	public void writeRowsPerStrip(int rows) throws IOException {
		writeDirectoryEntry(TiffDirectoryEntry.ROWS_PER_STRIP, TiffDirectoryEntry.SHORT, 1,
				rows);
	}

	// tag 279 StripByteCounts
	public void writeStripByteCounts(int imgWidth, int imgHeight)
			throws IOException {
		int depth = 3;
		// Three bytes per pixel, so 100 by 200 gives 60000.
		writeDirectoryEntry(TiffDirectoryEntry.STRIP_BYTE_COUNTS, TiffDirectoryEntry.LONG, 1,
				imgWidth * imgHeight * depth);
	}

	// tag 284 PlanarConfiguration
	public void writePlanarConfiguration() throws IOException {
		writeDirectoryEntry(TiffDirectoryEntry.PLANARCONFIGURATION_TAG,
				TiffDirectoryEntry.SHORT, 1, TiffDirectoryEntry.PLANARCONFIGURATION_CHUNKY);
	}

	// tag 262 PhotometricInterpretation, 2 = RGB
	public void writePhotometricInterpretation() throws IOException {
		writeDirectoryEntry(TiffDirectoryEntry.PHOTOMETRICINTERPRETATION_TAG,
				TiffDirectoryEntry.SHORT, 1, 2);
	}

	public void writeRGBData(byte[] buf, int len) throws IOException {
		out.write(buf, 0, len);
	}

	protected void addDeferredWrite(DeferredWrite deferredWrite) {
		// add data to defer input
		deferredWriteBufferActions.addElement(deferredWrite);
	}

	/**
	 * Writes in queue order. The queue is kept, so a second call writes everything again.
	 */
	public void writeDeferred() throws IOException {
		Enumeration e = deferredWriteBufferActions.elements();
		while (e.hasMoreElements()) {
			DeferredWrite deferredWrite = (DeferredWrite) (e.nextElement());
			deferredWrite.write();
		}
	}

	/**
	 * numEntries must equal the entry calls that follow, which stay in ascending tag order as TIFF
	 * requires. RowsPerStrip equals height, so the caller then writes one strip of width*height*3
	 * bytes.
	 */
	public void writeHeaderAndTags(int width, int height) throws IOException {
		this.writeTIFFHeader(TiffWriter.PC);
		int numEntries = 10;
		this.writeIFD(numEntries); // total number of entries
		this.writeWidth(width);
		this.writeHeight(height);
		this.writeDepth(24);
		this.writeCompression(TiffDirectoryEntry.NO_COMPRESSION);
		this.writePhotometricInterpretation();
		this.writeStripOffsets();
		this.writeSamplesPerPixel();
		this.writeRowsPerStrip(height);
		this.writeStripByteCounts(width, height);
		this.writePlanarConfiguration();
		// write this null integer address that marks the end of the IFD
		this.closeIFD();
		this.writeDeferred();
	}

	public static void main(String[] args) {

		try {
			int width = 100;
			int height = 200;
			FileOutputStream out = new FileOutputStream(
					"F:/gensat/test_tiff/test.tif");

			TiffWriter tiffWriter = new TiffWriter(out);
			tiffWriter.writeHeaderAndTags(width, height);

			// write simple pattern data, green and blue
			byte[] rgbValue = new byte[3];
			for (int i = 0; i < width * height; i++) {
				byte intensity = (byte) (i % 256);
				rgbValue[0] = (byte) 0;
				rgbValue[1] = intensity;
				rgbValue[2] = intensity;
				tiffWriter.writeRGBData(rgbValue, rgbValue.length);
			}

			out.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
