/*
 * Reads a TIFF file's header and its chain of image file directories into memory when constructed,
 * then answers questions about each directory's tags. The constructor calls parseFile, which picks
 * the byte order from the first two header bytes, follows next-directory offsets, and stores each
 * directory's 12-byte entries in IFDVector. Getters find an entry by tag with getEntry and decode
 * it with getValues, which reopens the file when the values are stored away from the entry.
 * MetaMorph queries look only at the first directory, and a static verbosity switch shared by all
 * instances turns console tracing on.
 */
package lanbeDex.img;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import lanbeDex.ByteConverter;

public class TiffParser {
	/**
	 * Set to the file's byte order by setEndian, so every later multi-byte read decodes the same
	 * way.
	 */
	private ByteConverter byteConverter;
	/**
	 * Scratch buffers reused by every readTwoBytes and readFourBytes call, so each read overwrites
	 * the previous bytes.
	 */
	byte[] fourBytes;
	byte[] twoBytes; 
	String filename;
	byte[] headerBuffer;
	/**
	 * Reopened for each directory and each out-of-line value read, so every skipBytes offset
	 * counts from the start of the file.
	 */
	DataInputStream inStream;
	Vector IFDVector; 
/**
 * The directory that parseDirectoryEntry appends to while parseFile is walking the chain.
 */
IFD currentIFD;

/**
 * Parses the whole file eagerly, so a file without an II or MM marker fails here with an
 * IOException.
 */
public TiffParser(final String fname) throws IOException {
	byteConverter = new ByteConverter();
	filename = fname;
	twoBytes = new byte[2];
	fourBytes = new byte[4];
	headerBuffer = new byte[headerLength];
	IFDVector = new Vector();
	if(verbosity == VERBOSE) System.out.println("TiffParser handling " + fname + "\n");
	parseFile();
	}

void open() throws IOException {
	inStream = new DataInputStream(new FileInputStream(filename));
	}

public void close() throws IOException {
	inStream.close(); 
	}

/**
 * Reads a 2-byte unsigned field from the current stream position, passing the bytes in reverse
 * order to the converter, which applies the file's byte order.
 */
int readTwoBytes() throws IOException {
	inStream.readFully(twoBytes); 
	return(byteConverter.ByteToUnsignedInt(twoBytes[1],twoBytes[0]));
	}

int readFourBytes() throws IOException {
	inStream.readFully(fourBytes); 
	return(byteConverter.ByteToUnsignedInt(fourBytes[3],fourBytes[2],fourBytes[1],fourBytes[0]));
	}

/**
 * Consumes exactly 12 bytes (2 tag, 2 type, 4 count, 4 value or offset), leaving the stream at the
 * next entry.
 */
void parseDirectoryEntry() throws IOException {
	int tag = readTwoBytes();
	int type = readTwoBytes();
	int count = readFourBytes();
	int valueOffset = readFourBytes();
	TiffDirectoryEntry entry = new TiffDirectoryEntry(tag,type,count,valueOffset);
	// Gives each entry the file's byte order so that its own decoding of an inline value agrees
	// with the parser.
	entry.byteConverter.setBackwardsEndian(macSgiFlag);
	currentIFD.add(entry);
	}

public boolean getEndian(){ return macSgiFlag;}

/**
 * Returns false and leaves the byte-order state unchanged when the marker is neither II nor MM.
 */
boolean setEndian() { 
	byte b1 = headerBuffer[0]; 
	byte b2 = headerBuffer[1]; 
	if(b1 == 'I' && b2 == 'I') { 
		if(verbosity == VERBOSE) System.out.println("PC TIF"); 
			macSgiFlag = false;
			byteConverter.setBackwardsEndian(false);
			return true;
		} else if(b1 == 'M' && b2 == 'M') {
			if(verbosity == VERBOSE) System.out.println("SGI/Mac TIF");
			macSgiFlag = true;
			byteConverter.setBackwardsEndian(true);
			return true;
		}
	
	return false;
	}

public void parseFile() throws IOException {
	open(); 
	
	// Tif file header
	inStream.read(headerBuffer,0,tiffTagLength);
	// Closes the stream before throwing, because the caller receives no parser to close.
	if(setEndian() == false) {
		close();
		throw new IOException("Bad Tif tag, Not a TIF file");
		}
	
	// next four bytes hold the address of the first IFD
	byte[] bytesToSkipBuf = new byte[4];
	inStream.read(bytesToSkipBuf);
	
	int nextIFDOffset = byteConverter.ByteToUnsignedInt(bytesToSkipBuf);
	bytesToSkipBuf = null;
	if(verbosity == VERBOSE) System.out.println("First IFD Offset = " + nextIFDOffset);
	// The header stream is closed here; each directory below is read through a fresh stream that
	// skips from byte 0 to the absolute offset.
	close();

	int lastIFDOffset = nextIFDOffset;
	while(nextIFDOffset != 0) {	
		currentIFD = new IFD();
		open();
		try {
			inStream.skipBytes(nextIFDOffset);
		
			// Number of entries in the IFD
			inStream.readFully(twoBytes);
			// The entry count is unsigned, so it ranges from 0 to 65535; the entries that follow
			// need 12 times that many bytes.
			int numDirEntries = byteConverter.ByteToUnsignedInt(twoBytes[1], twoBytes[0]);
			if(verbosity == VERBOSE) 
				System.out.println("There are " + numDirEntries + " directory entries in this IFD");
			
			// Cycle through directory entries
			for(int i = 0; i < numDirEntries; i++) {
				parseDirectoryEntry();
				}

			// Checked after the entry loop, so a zero-entry directory is dropped and parsing
			// stops, keeping the directories already stored; the finally block still closes the
			// stream.
			if(numDirEntries == 0) 
				{
				 System.out.println("Warning, bad IFD, 0 directory entries");
				 return;
				 } 
			// Store the parsed IFD
			IFDVector.addElement(currentIFD);
			
			// Look for next IFD
			nextIFDOffset = readFourBytes();
			// Stops the loop when a directory names its own offset as the next one, which would
			// otherwise repeat forever.
			if(nextIFDOffset == lastIFDOffset) 
				{  
				System.out.println("IFD Offset has not changed " + nextIFDOffset + ", bailing out of loop in parseFile()");
				nextIFDOffset = 0;
				}
			lastIFDOffset = nextIFDOffset;
			if(verbosity == VERBOSE) 
				System.out.println("nextIFDOffset = " + nextIFDOffset);
			}
		finally {
			close();
			}
		}
	}

public int[] getValues(TiffDirectoryEntry tde) throws IOException {
	// Rejects a count above the file's length in bytes before allocating, so a corrupt count
	// cannot request an oversized array.
	if(tde.count < 0 || tde.count > new File(filename).length())
		throw new IOException("Bad value count " + tde.count + " in " + filename);
	int[] values = new int[tde.count];
	// Values that do not fit in the 4-byte field sit at valueOffset. For example, three SHORT
	// bits-per-sample values there are read as 6 bytes, while types other than SHORT and LONG
	// leave zeros.
	if(tde.isOffset()) {
		open();
		try {
			inStream.skipBytes(tde.valueOffset);
			for(int i = 0; i < tde.count; i++) {
				if (tde.type == TiffDirectoryEntry.SHORT)
					values[i] = this.readTwoBytes();
				if(tde.type == TiffDirectoryEntry.LONG)
					values[i] = this.readFourBytes();
				}				
			}
		finally {
			close();
			}
		} else {
			// An inline value fills only the first slot, and any further slots stay 0.
			values[0] = tde.getValue();
			return(values);
		} 
	return(values);
	}

/**
 * Returns the first entry in the given directory with a matching tag, or null. An index outside
 * IFDVector throws from Vector.elementAt.
 */
TiffDirectoryEntry getEntry(int tag, int IFDIndex) {
	IFD myIFD = (IFD) IFDVector.elementAt(IFDIndex);
	TiffDirectoryEntry myEntry = null;
	TiffDirectoryEntry candidate = null;
	// iterate over the entries of this IFD
	for(int i = 0; i < myIFD.size(); i++) {
		candidate = myIFD.get(i);
		if(candidate.tag == tag) {
			myEntry = candidate;
			break;
			}
		}
	return(myEntry);
	}

public int[] getColorMap(int IFDIndex) throws IOException {
	int[] colorMap = null; 
	TiffDirectoryEntry colorMapEntry = getEntry(TiffDirectoryEntry.COLORMAP_TAG,IFDIndex);
	if(colorMapEntry != null) {
		colorMap = getValues(colorMapEntry);
		}
	return(colorMap);
	}

public int getDepth(int IFDIndex) throws IOException { 
	if(verbosity == VERBOSE) 
		System.out.println("getDepth(), MetaMorph TIFF? " + isMetaMorphTIFF());
	// A MetaMorph file bypasses this directory's bits-per-sample entry and uses the raw field of
	// directory 0.
	if(isMetaMorphTIFF() == true)
		return getMetaMorphStkDepth();
	TiffDirectoryEntry depthEntry = getEntry(TiffDirectoryEntry.DEPTH_TAG,IFDIndex);
	int depth = 0;
	if(depthEntry != null) {
		int[] vals = getValues(depthEntry);
		for(int i = 0; i < vals.length; i++) { 
			if(verbosity == VERBOSE) System.out.println("vals[" + i + "]=" + vals[i]);
			// Sums the per-sample bit counts, so the values 8, 8 and 8 give a depth of 24.
			depth += vals[i];
			}
		return(depth);
		}
	// -1 signals that the bits-per-sample tag is missing.
	return(-1);
	}

public int getWidth(int IFDIndex) throws IOException {
	if(verbosity == VERBOSE) System.out.println("getWidth(), MetaMorph TIFF? " + isMetaMorphTIFF());
	TiffDirectoryEntry entry = getEntry(TiffDirectoryEntry.WIDTH_TAG,IFDIndex);
	if(entry != null) {
		return(getValues(entry)[0]);
		}
	throw new IOException("Cannot read width of " + filename);
	}

public int getHeight(int IFDIndex) throws IOException {
	if(verbosity == VERBOSE) System.out.println("getHeight(), MetaMorph TIFF? " + isMetaMorphTIFF());
	TiffDirectoryEntry entry = getEntry(TiffDirectoryEntry.HEIGHT_TAG,IFDIndex);
	if(entry != null) {
		return(getValues(entry)[0]);
		}
	throw new IOException("Cannot read height of " + filename);
	}

public int getPlanarConfiguration(int IFDIndex) throws IOException {
	TiffDirectoryEntry entry = getEntry(TiffDirectoryEntry.PLANARCONFIGURATION_TAG,IFDIndex);
	if(entry != null) {
		return(getValues(entry)[0]);
		}
	// 1 is returned when the tag is absent.
	return(1);
	}

public int getSamplesPerPixel(int IFDIndex) throws IOException {
	TiffDirectoryEntry entry = getEntry(TiffDirectoryEntry.SAMPLES_PER_PIXEL,IFDIndex);
	if(entry != null) {
		return(getValues(entry)[0]);
		}
	return(-1);
	}

public int getCompression(int IFDIndex) throws IOException {
	// In a MetaMorph file the compression comes from directory 0 whatever the index.
	if(isMetaMorphTIFF() == true) return getMetaMorphStkCompression();
	TiffDirectoryEntry entry = getEntry(TiffDirectoryEntry.COMPRESSION_TAG,IFDIndex);
	if(entry != null) {
		return(getValues(entry)[0]);
		}
	throw new IOException("Cannot read compression of " + filename);
	}

public int[] getStripOffsets(int IFDIndex) throws IOException {
	TiffDirectoryEntry entry = getEntry(TiffDirectoryEntry.STRIP_OFFSETS,IFDIndex);
	if(entry != null) {
		return(getValues(entry));
		}
	throw new IOException("Cannot getStripOffsets of " + filename);
	}

public int[] getStripByteCounts(int IFDIndex) throws IOException {
	TiffDirectoryEntry entry = getEntry(TiffDirectoryEntry.STRIP_BYTE_COUNTS,IFDIndex);
	if(entry != null) {
		return(getValues(entry));
		}
	throw new IOException("Cannot getStripByteCounts of " + filename);
	}
		
/**
 * Treats the file as MetaMorph when directory 0 has either the plane-count tag or the UIC1 tag, so
 * at least one directory must have been parsed.
 */
public boolean isMetaMorphTIFF() { 
	// MetaMorph private tags
	TiffDirectoryEntry numPlanesEntry = getEntry(TiffDirectoryEntry.NUMPLANES_TAG,0);
	TiffDirectoryEntry UIC1Entry = getEntry(TiffDirectoryEntry.UIC1_TAG,0);
	if(numPlanesEntry == null && UIC1Entry == null) {
		return false;	
		} 
	return true;
	}

public int getMetaMorphStkNumPlanes() throws IOException 
	{ 
	TiffDirectoryEntry numPlanesEntry = getEntry(TiffDirectoryEntry.NUMPLANES_TAG,0);
	TiffDirectoryEntry UIC1Entry = getEntry(TiffDirectoryEntry.UIC1_TAG,0);
	int num = 1; 
	// The plane-count entry's count takes precedence, and UIC1's count is used only when its type
	// is RATIONAL; otherwise the result is 1.
	if(numPlanesEntry != null) {
		num = numPlanesEntry.count;
		} 
	else if (UIC1Entry != null && UIC1Entry.type == TiffDirectoryEntry.RATIONAL) {
		num = UIC1Entry.count;
		}
	return num;
	}

public int getMetaMorphStkDepth() throws IOException {
	TiffDirectoryEntry depthEntry = getEntry(TiffDirectoryEntry.DEPTH_TAG,0);
	int depth = 1; 
	// Uses the raw 4-byte field of the entry rather than getValues, and defaults to 1 when the tag
	// is absent.
	if(depthEntry != null) depth = depthEntry.valueOffset; 
	return(depth);
	}

public int getMetaMorphStkCompression() throws IOException {
	TiffDirectoryEntry entry = getEntry(TiffDirectoryEntry.COMPRESSION_TAG,0);
	if(entry != null) {
		// Returns the raw value field of directory 0's compression entry without decoding it
		// through getValues.
		return(entry.valueOffset);
		}
	throw new IOException("Cannot read compression of " + filename);
	}

public Vector getIFDVector() { return(IFDVector); }

public int numIFDs() { return(IFDVector.size()); }

public String toString() { 
	String s = "TiffParser " + filename + "\n";
	s+="Number of IFD\'s: " + getIFDVector().size() + "\n";
	Enumeration e = getIFDVector().elements();
	while(e.hasMoreElements()) {
		// Each directory is added using its own string form, and a blank line separates
		// directories.
		s+= (IFD)e.nextElement(); 
		s+="\n\n";
		}
	return(s);
	}

public static void main(String[] args) { 
	String fname = "G:/TEST10_1_0.TIF";
	// The second assignment replaces the first, and a single command-line argument replaces both.
	fname = "F:/gensat/test_tiff/test.tif";
		
	String[] fnames = new String[1];
	fnames[0] = fname;
	
	if(args.length == 1) {
		fname = args[0]; 
		fnames[0] = fname;
		}
	// Switches on tracing for every parser, since verbosity is static.
	verbosity = VERBOSE;
	
	try	{
		for(int fileIndex = 0; fileIndex < fnames.length; fileIndex++) {
			System.out.println("PARSING: " + fnames[fileIndex] + "\n");
			File f = new File(fnames[fileIndex]);
			System.out.println("File size=" + f.length());
			TiffParser parser = new TiffParser(fnames[fileIndex]);
			System.out.println("\n" + parser);
			for(int i = 0; i < parser.numIFDs(); i++) { 
		   		System.out.println("Depth of IFD(" + i +") = " + parser.getDepth(i));
    			System.out.println("Width of IFD(" + i +") = " + parser.getWidth(i));
    			System.out.println("Height of IFD(" + i +") = " + parser.getHeight(i));
				System.out.println("Compression of IFD(" + i +") = " + parser.getCompression(i));
				System.out.println("Samples per pixel of IFD(" + i +") = " + parser.getSamplesPerPixel(i));
				System.out.println("Planar Configuration of IFD(" + i +") = " + parser.getPlanarConfiguration(i));
				
				System.out.println("MetaMorphStkDepth = " + parser.getMetaMorphStkDepth());
				System.out.println("MetaMorph num planes = " + parser.getMetaMorphStkNumPlanes());
				// Throws when directory 0 has no compression tag, which ends the loop through the
				// catch below.
				System.out.println("MetaMorph compression " + parser.getMetaMorphStkCompression());
				
				int[] offsets = parser.getStripOffsets(i);
				int[] byteCounts = parser.getStripByteCounts(i);
				// Pairs each strip offset with the byte count at the same index.
				for(int j = 0; j < offsets.length; j++) {
					System.out.println("Offset= " + offsets[j] + ", size= " + byteCounts[j]);
					}
				}
			}
		} catch (IOException e) { System.out.println("Error: " + e); }		
	}

/**
 * The header is 8 bytes, but parseFile reads only the first tiffTagLength of them into this buffer
 * before reading the first directory offset separately.
 */
final int headerLength = 8;
final int tiffTagLength = 4;
/**
 * Records the byte order chosen by setEndian, and parseDirectoryEntry passes it on to every entry.
 */
boolean macSgiFlag = false;

/**
 * The default is QUIET, so logging is off until verbosity is set to VERBOSE. The field is static
 * and shared by every parser.
 */
public static final int VERBOSE = 0;
public static final int QUIET = 1;
public static int verbosity = QUIET;

public static final int error = -1;
}
