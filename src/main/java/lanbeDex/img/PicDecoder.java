package lanbeDex.img;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import lanbeDex.ByteConverter;

/** This class reads but does not keep track of Bio-Rad .PIC headers.
 */
public class PicDecoder {

    private ByteConverter byteConverter = new ByteConverter();

    String filename;
    int width;
    int height;
    int depth=8;
    int contrastRampBlack1;
    int contrastRampWhite1;
    //4 not used bytes
    int imageType;
    int lowByte1;
    final int validPictureCode = 12345;
    int contrastRampBlack2;
    int contrastRampWhite2;
    int lowByte2;
    //4 not used bytes
    int lensPower;
    int magnificationFactor;
    //6 not used bytes

    int bufSize;
    int numPlanes=1;

    int planarConfiguration=1; //Byte per band per tile (0 is byte per pixel)

    byte[] headerBuffer;  //the bytes from file
    DataInputStream inStream;

    int headerLength = 76;

    boolean macSgiFlag = false;

    public PicDecoder(String fname) throws IOException {
	filename = fname;
	parseFile();
	// Bytes per plane, e.g. 512 by 512 at depth 16 gives 524288.
	bufSize = width*height*depth/8;
    }

    void open() throws IOException{
	inStream = new DataInputStream(new FileInputStream(filename));
    }
    public void close() throws IOException{ inStream.close(); }

    /** reads two bytes and converts them to a number */
    int readTwoBytes() throws IOException {
	byte[] twoBytes = new byte[2];
	inStream.read(twoBytes);
	// The second byte from the file is passed first.
	return byteConverter.ByteToUnsignedInt(twoBytes[1],twoBytes[0]);
    }

    /** reads four bytes and converts them to a number */
    int readFourBytes() throws IOException {
	byte[] fourBytes = new byte[4];
	inStream.read(fourBytes);
	return byteConverter.ByteToUnsignedInt(fourBytes[3],fourBytes[2],fourBytes[1],fourBytes[0]);
    }

    void setEndian() {
	// Must run before any header field is read so the chosen byte order applies to all of them.
	byteConverter.setBackwardsEndian(macSgiFlag);
    }

    // Actual file parsing is done here!!!
    // This is based on the BioRad Pic File format spec.

    void readWidth() throws IOException { width = readTwoBytes();}
    void readHeight() throws IOException { height = readTwoBytes();}
    void readNumPlanes() throws IOException { numPlanes = readTwoBytes();}
    void readContrastRampBlack1() throws IOException { contrastRampBlack1 = readTwoBytes();}
    void readContrastRampWhite1() throws IOException { contrastRampWhite1 = readTwoBytes();}
    void readContrastRampBlack2() throws IOException { contrastRampBlack2 = readTwoBytes();}
    void readContrastRampWhite2() throws IOException { contrastRampWhite2 = readTwoBytes();}

    void readDepth() throws IOException {
	// Flag 1 means 8 bits and 0 means 16 bits; any other value rejects the file.
	int flag = readTwoBytes();
	if(flag==1) depth=8;
	else {
	    if(flag==0) depth=16;
	    else throw new IOException("Error reading PIC depth "+flag);
	}
    }

    void readImageType() throws IOException { imageType = readTwoBytes();}
    void readLowByte1() throws IOException { lowByte1 = readTwoBytes();}
    void readLowByte2() throws IOException { lowByte2 = readTwoBytes();}

    void readValidPicture() throws IOException {
	int validPictureData = readTwoBytes();
	// A mismatch means either not a PIC file or the wrong byte order.
	if(validPictureData!=validPictureCode)
	    throw new IOException("Not a valid PIC file "+validPictureData);
    }

    void readLensPower() throws IOException { lensPower = readTwoBytes();}
    void readMagnificationFactor() throws IOException { magnificationFactor = readTwoBytes();}

    // Everything else we don't care about at the moment
    // So just use skipBytes to save some time.
    // Total PIC header length is 76 bytes.
    //
    void skipNotUsed(int bytesToSkip) throws IOException {
	inStream.skipBytes(bytesToSkip);
    }

    /**
     * The read order matches the header layout: width, height and planes sit at bytes 0, 2 and 4,
     * the validity code at 54, and the last skip ends at byte 76, equal to headerLength.
     */
    public void parseFile() throws IOException {
	setEndian();
	open();
	try {
	    readWidth();
	    readHeight();
	    readNumPlanes();
	    readContrastRampBlack1();
	    readContrastRampWhite1();
	    skipNotUsed(4);
	    readDepth();
	    skipNotUsed(34);
	    readImageType();
	    readLowByte1();
	    readValidPicture();
	    readContrastRampBlack2();
	    readContrastRampWhite2();
	    readLowByte2();
	    skipNotUsed(4);
	    readLensPower();
	    readMagnificationFactor();
	    skipNotUsed(6);
	} finally {
	    // Only the header is read here; the pixel data is read by opening the file again elsewhere.
	    close();
	}
    }

    void dumpByteArray(byte[] b, int len) {
	for(int i=0; i<len; i++){
	    // Negative bytes are sign-extended, so 0xFF prints as ffffffff.
	    System.out.print(Integer.toHexString(b[i])+" ");
	}
	System.out.println();
    }

    public int getHeaderLength() {
	return headerLength;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getDepth() { return depth; }
    public int getBufferSize() { return bufSize; }
    public int getNumPlanes() { return numPlanes; }
    public int getPlanarConfiguration() { return planarConfiguration; }


    /**
     * METHOD FOR UNIT TESTING
     */
    public static void main(String[] args){
	try{
	    String fname = "/vv/data/purkinje/341wt15.pic";
	    if (args.length ==1) fname = args[0];
	    PicDecoder s = new PicDecoder(fname);
	    System.out.println("width="+s.getWidth()+", height="
			       +s.getHeight()+", depth="
			       +s.getDepth()+", needs buffersize="
			       +s.getBufferSize()+", numPlanes = "
			       +s.getNumPlanes()+", headerLength = "
			       +s.getHeaderLength());
	    
	}catch(IOException e){ 
	    System.out.println("LoadParam.main() error: "+e);
	}
    }

}
