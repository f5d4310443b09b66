/*
 * Reads image size fields from a file header and derives the byte count needed to hold one image.
 * The constructor opens the file and reads a four-byte value giving a skip length. It then reads
 * two-byte width, height, depth and plane count at fixed distances after that skip, closes the
 * file and computes the buffer size. If reading fails, the error is printed and the fields keep
 * their defaults.
 */
package lanbeDex;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageFileDimensionsProvider {

	public ImageFileDimensionsProvider(String fname) {
		filename = fname;
		headerBuffer = new byte[headerLength];
		try{
			getDimensionsFromFile();
			// Depths other than 1, 8 or 16 are treated as 24. For depth 1 each row is padded to
			// whole bytes: width 10 adds 6 columns, so each row takes 2 bytes; depth 16 at 100 by
			// 50 gives 10000 bytes.
			if (depth!=1 && depth!=8 && depth!=16) depth=24;
			int extra = 0;
			if (depth==1 && width % 8!=0){
				extra = 8-(width % 8);
			}
			bufSize = (int)((width+extra)*height*depth/8.0);
		}
		catch (IOException e){System.out.println("ImageFileDimensionsProvider error getting dimensions\n"+e);}
	}

	void open() throws IOException{
		inStream =  new DataInputStream(new FileInputStream(filename));
	}

	public void close() throws IOException{
		inStream.close();
	}
	public void getDimensionsFromFile() throws IOException{
		open();
		inStream.read(new byte[4]);

		byte[] bytesToSkipBuf = new byte[4]; 
		inStream.read(bytesToSkipBuf);
		int bytesToSkip =  byteConverter.ByteToUnsignedInt(bytesToSkipBuf);
		
		
		bytesToSkipAfterHeader = bytesToSkip;
		
		inStream.skipBytes(bytesToSkip+widthOffset);

		byte[] twoBytes = new byte[2]; 
		inStream.read(twoBytes);
		width = byteConverter.ByteToUnsignedInt(twoBytes[1],twoBytes[0]);
		inStream.skipBytes(heightOffset);

		inStream.read(twoBytes);
		height = byteConverter.ByteToUnsignedInt(twoBytes[1],twoBytes[0]);
		inStream.skipBytes(depthOffset);
		
		inStream.read(twoBytes);
		depth = byteConverter.ByteToUnsignedInt(twoBytes[1],twoBytes[0]);
		inStream.skipBytes(numPlanesOffset);

		inStream.read(twoBytes);
		numPlanes = byteConverter.ByteToUnsignedInt(twoBytes[1],twoBytes[0]);
		close();
	}

	/**
	 * Needs an open stream, since getDimensionsFromFile closes it; reads headerLength bytes into
	 * headerBuffer.
	 */
	void skipHeader() throws IOException{
		inStream.read(headerBuffer,0,headerLength);
	}

	public int getWidth(){
		return width;
	}
	public int getHeight(){
		return height;
	}
	public int getDepth(){
		return depth;
	}
	public int getBufferSize(){
		return bufSize;
	}
	public int getNumPlanes (){
		return numPlanes;
	}
	public int getBytesToSkipAfterHeader(){
		return bytesToSkipAfterHeader;
	}
	public static void main(String[] args){
		String fname="sample.stk";
		if (args.length==1) fname = args[0];
		ImageFileDimensionsProvider s = new ImageFileDimensionsProvider(fname);
		System.out.println("width="+s.getWidth()+", height="+s.getHeight()+
							", depth="+s.getDepth()+", needs buffersize="+s.getBufferSize()+
							", numPlanes = "+s.getNumPlanes());
	}

	private ByteConverter byteConverter = new ByteConverter();

	DataInputStream inStream;
	int width;
	int height;
	int depth;
	int bufSize;
	int numPlanes; // for stack
	int bytesToSkipAfterHeader; // for stacks, offset to read throuh entire stack
	String filename;
	byte[] headerBuffer;

	final int headerLength=8;
	/**
	 * Each offset is the number of bytes skipped after the previous two-byte field before the next
	 * one is read.
	 */
	final int widthOffset=14;
	final int heightOffset=10;
	final int depthOffset=10;
	final int numPlanesOffset=138;
}
