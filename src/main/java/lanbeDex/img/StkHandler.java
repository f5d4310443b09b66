/*
 * Reads single image planes from a MetaMorph .stk file and returns them as bytes or as ARGB ints.
 * The constructor parses the header once through TiffParser and works out the size of one plane.
 * Each readPlane(n) call opens the file, skips to the first data strip plus n/timeScale whole
 * planes, reads one plane into the shared StaticPlaneBuffer array and closes the file again.
 * getIntBuffer() converts that shared array into the shared StaticIntBuffer array, so a later read
 * by any handler overwrites what an earlier caller received.
 */
package lanbeDex.img;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import lanbeDex.Filename;
import lanbeDex.Message;

//******************************************************************************
//
//						StkHandler
//
//	This object is responsible for producing 8-bit images from .stk files
//	which are just tiff 6.0 files.
//
//******************************************************************************
public class StkHandler implements Serializable, PlaneProducer
{

/**
 * Set by readPlane(int) and setSelectedPlane(); the no-argument readPlane() leaves it unchanged.
 */
int lastSelectedPlane;
/**
 * Byte offset from the start of the file to the first strip of image 0; every plane read skips
 * this many bytes first.
 */
int offsetToData;

public StkHandler( String fname ) throws IOException
{
	filename = fname;
	TiffParser tiffParser = new TiffParser( fname );
	width   = tiffParser.getWidth( 0 );
	height  = tiffParser.getHeight( 0 );
	depth   = tiffParser.getMetaMorphStkDepth();
	compression = tiffParser.getMetaMorphStkCompression();
	numPlanes   = tiffParser.getMetaMorphStkNumPlanes();
	numImages = numPlanes;

	// A count of zero planes passes this check; only a negative count is rejected.
	if ( width <= 0 || height <= 0 || depth <= 0 || numPlanes < 0 )
		throw new IOException( "StkHandler("+fname+") invalid image header: w, h, d, #z ="+
			width+", "+height+", "+depth+", "+numPlanes );

	// 1-bit rows are padded to whole bytes. For example, width 10 gives extra 6, so each row takes
	// (10+6)/8 = 2 bytes.
	int extra = 0;
	if ( depth == 1 && width %8 != 0 )
		extra = 8 - width %8;
	double planeBytes = ((double) width + extra) * height * depth / 8.0;
	// The pixel count is checked as a long because StaticIntBufferBuilder allocates width*height
	// ints.
	if ( (long) width * height > Integer.MAX_VALUE || planeBytes > Integer.MAX_VALUE )
		throw new IOException( "StkHandler("+fname+") image plane too large: w, h, d ="+
			width+", "+height+", "+depth );
	// For 8 and 24 bits the product is exact. For example, 512x512 at depth 24 gives 512*512*24/8
	// = 786432 bytes.
	bufSize = (int) planeBytes;
	offsetToData = tiffParser.getStripOffsets( 0 )[0];

	System.out.println( "StkHandler("+fname+"), w, h, d, #z ="+width+", "+height+", "+depth+", "+numPlanes );
	System.out.println( "offset to data="+offsetToData );
}
void             open() throws IOException
{
	try {
		// A file that cannot be opened is reported and thrown on to the caller.
		inStream = new DataInputStream( new FileInputStream( filename ) );
	}
	catch( FileNotFoundException e ){
		Message.out.println( "Cannot open() StkHandler "+e );
		throw e;
	}
}
public void close()
{
	try {
		inStream.close();
	} catch( IOException e ){
		Message.out.println( "StkHandler cannot close() "+e );
	}
}
void             skipToData() throws IOException
{
	try {
		inStream.skipBytes( offsetToData );
	} catch( IOException e ){
		Message.out.println( "StkHandler cannot skipToData() "+e );
		throw e;
	}
}

//--------------------------------- readPlane -----------------------------------
//	uncompressed stk
//-------------------------------------------------------------------------------
public void      readPlane( int n ) throws IOException
{
	lastSelectedPlane = n;
	if ( compression != TiffDirectoryEntry.NO_COMPRESSION )
		throw new IOException( "StkHandler.readPlane() unrecognized compression!" );
		
	// The file is reopened on every call so the skip always counts from byte 0; the finally block
	// closes it even when the skip or read throws.
	open();	//	must!
	try {
		skipToData();
		// Maps a virtual plane to a stored image. For example, with timeScale 3, planes 6, 7 and 8
		// all read stored image 2.
		int pnum = n / timeScale;	//	for when we have multiple frames

		// The product is widened to long before multiplying, so deep stacks of large planes do not
		// overflow int.
		inStream.skipNBytes( (long) bufSize*pnum );
		readPlane();
	} finally {
		close();	// necessary, because we always open().
	}
}

//--------------------------------- readPlane(void) -----------------------------------
public void      readPlane() throws IOException
{
	planeBuffer = StaticPlaneBuffer.alloc( bufSize );

	// The whole plane must arrive in one read call; any shorter count raises an IOException.
	if ( inStream.read( planeBuffer, 0, bufSize ) != bufSize )
		throw new IOException( "stkHandler.readPlane() bytes read != expected bytes read" );

}
public int       getSelectedPlane(){ return lastSelectedPlane; }
public void      setSelectedPlane(int i){ lastSelectedPlane = i; }

public int       getWidth(){ return width; }
public int       getHeight(){ return height; }
public int       getDepth(){ return depth; }
public int       getNumPlanes(){ return numPlanes; }
public int       getCompression(){ return compression; }
public byte[]    getBuffer(){ return planeBuffer; }

/**
 * The whole int buffer is rebuilt from the current byte plane on every call, so call readPlane
 * first.
 */
public int[]     getIntBuffer()
{
	StaticIntBufferBuilder.set(    getWidth(), getHeight(), getDepth(), getBuffer() );
	return StaticIntBufferBuilder.getIntBuffer();
}

public void      freeIntBuffer()
{
}
public int       getScale(){ return scale; }
public void      setScale( int s ){ scale = s; }

public boolean   isEditable(){ return false; }
public void      edit(){ Message.out.println( "not editable" ); }

public boolean   isScalable(){ return true; }

public String    toString(){ return Filename.getFileNoPath( filename ); }

public int       getTimeScale(){ return timeScale; }
/**
 * Each stored image is repeated t times, so the plane count becomes numImages*t. For example, 5
 * images with t=3 give 15 planes.
 */
public void      setTimeScale( int t ){ timeScale = t; numPlanes = numImages * t; }
public int       getNumImages(){ return numImages; }

public void      save( PrintWriter out ) throws IOException
{
	// Four lines are written, but load() reads only the last three, so the caller must consume the
	// media code line first.
	out.print( MediaTypes.StkHandler+"\n" );
	out.print( filename+"\n" );
	out.print( getTimeScale()+"\n" );
	out.print( getScale()+"\n" );

}
/**
 * Expects the filename, time scale and scale lines written by save(), after the media code line
 * has been read. The header is parsed again from the file.
 */
public static StkHandler    load( BufferedReader in ) throws IOException
{
	String f        = in.readLine();
	int ts          = (new Integer(in.readLine())).intValue();
	int sc          = (new Integer(in.readLine())).intValue();

	StkHandler temp = new StkHandler( f );
	temp.setTimeScale( ts );
	temp.setScale( sc );

	return temp;
}
	
/**
 * Uses a built-in default path unless exactly one argument is given.
 */
public static void main( String[] args )
{
	Runtime rt = Runtime.getRuntime();
	System.out.println( rt );
	System.out.println( "Total mem="+rt.totalMemory() );
	String fname = "G:\\images\\sample\\stacks\\nca01.stk";
	if ( args.length == 1 )
		fname = args[0];
	try {
		PlaneProducer s = new StkHandler( fname );
		System.out.println( s );
		System.out.println( "w="+s.getWidth()+" h="+s.getHeight()+" d="+s.getDepth()+" n="+s.getNumPlanes() );

		PlaneProducerVector ppv = new PlaneProducerVector();
		ppv.add( s );
	}
	catch ( IOException e )
	{
		System.out.println( "Cannot do StkHandler"+e );
	}
}
int timeScale = 1;
int numImages;
/**
 * Transient fields are not serialized; inStream exists only between open() and close().
 */
transient byte[] planeBuffer;
transient DataInputStream inStream;
int width;
int height;
int depth;
int bufSize;		// size of buffer for one plane. Includes padding for non-byte-multiple widths.
String filename;
int scale = 1;	//	2= half size

int compression;
int numPlanes;

final int headerLength = 8;


}
