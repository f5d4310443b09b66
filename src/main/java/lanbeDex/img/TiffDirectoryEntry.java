/*
 * Holds one TIFF directory entry, made up of a tag, field type, count and 4-byte value-or-offset
 * field, and interprets it. isOffset() uses the type's byte size to decide whether the data fits
 * in the 4-byte field. getValue() pulls out an inline SHORT, LONG or BYTE value, using the
 * ByteConverter's endian flag for SHORT. Static constants name the field types, tags and
 * compression codes, and a static table maps tag numbers to names for printing.
 */
package lanbeDex.img;

import java.util.Hashtable;

import lanbeDex.ByteConverter;

public class TiffDirectoryEntry
{
	ByteConverter byteConverter = new ByteConverter();

	public boolean isOffset()
	{
		// When the data takes more than 4 bytes, valueOffset is a file position rather than the
		// data itself. For example, SHORT with count 3 needs 6 bytes and is an offset, while count
		// 2 needs 4 and is inline. Unknown types count as 0 bytes, so they are never offsets.
		if ( count * typeToBytes( type ) > 4 )
			return true;
		else
			return false;
	}
	//	This value is valid only if the type is SHORT or LONG and the lower count*typeToBytes(type)
	//	bytes of valueOffset are valid.
	public int      getValue()
	{
		// ASCII, RATIONAL and unknown types fall through and return 0.
		int v=0;
		switch ( type ){
			case SHORT:
				// When the converter reports backwards endian, the short sits in the upper half,
				// so >>> 16 takes those 16 bits unsigned. For example, 0x00400000 yields 64.
				if ( byteConverter.getBackwardsEndian() )
					v = valueOffset >>> 16;
				else
					v = valueOffset;
				break;
			case LONG:
				v = valueOffset;
				break;
			case BYTE:
				// Takes the top 8 bits, unsigned.
				v = valueOffset>>>24;
		}
		return v;
	}
	public static String typeToString( int type )
	{
		String s = "unrecognized type";
		switch ( type ){
			case BYTE:
				s = "BYTE";
				break;
			case ASCII:
				s = "ASCII";
				break;
			case SHORT:
				s = "SHORT";
				break;
			case LONG:
				s = "LONG";
				break;
			case RATIONAL:
				s = "RATIONAL";
				break;
		}
		return s;
	}
	/**
	 * Returns 0 for any type not listed, which isOffset() then treats as fitting inline.
	 */
	int typeToBytes( int t )
	{
		int numbytes = 0;
		switch ( t ){
			case BYTE:
				numbytes = 1;
				break;
			case ASCII:
				numbytes = 1;
				break;
			case SHORT:
				numbytes = 2;
				break;
			case LONG:
				numbytes = 4;
				break;
			case RATIONAL:
				numbytes = 8;
				break;
		}
		return numbytes;
	}
	public String toString()
	{
		String valoff;
		// Offsets are printed raw, since getValue() would misread them.
		if ( isOffset() )
			valoff = ", offset="+valueOffset;
		else
			valoff = ", value="+getValue();
		String s = "TiffDirectoryEntry, tag= "+tag+", type= "+typeToString( type )+
					", count= "+count+valoff;
		return s;
	}
	public static void main( String[] args )
	{
		// Requires four integer arguments in the order tag, type, count, valueOffset; missing or
		// non-numeric arguments throw.
		int tag = (new Integer( args[0] )).intValue();
		int type = (new Integer( args[1] )).intValue();
		int count = (new Integer( args[2] )).intValue();
		int valueOffset = (new Integer( args[3] )).intValue();
		TiffDirectoryEntry tiffy = new TiffDirectoryEntry( tag, type, count, valueOffset );
		System.out.println( tiffy );

	}
	public int tag;
	public int type;
	public int count;
	public int valueOffset;

	static final int BYTE              = 1;
	static final int ASCII             = 2;
	static final int SHORT             = 3;
	static final int LONG              = 4;
	static final int RATIONAL          = 5;

	static final int WIDTH_TAG		   = 256;
	static final int HEIGHT_TAG		   = 257;
	static final int DEPTH_TAG		   = 258;
	static final int COMPRESSION_TAG   = 259;
	static final int PLANARCONFIGURATION_TAG = 284;
	static final int COLORMAP_TAG      = 320;
	static final int PHOTOMETRICINTERPRETATION_TAG = 262;	// 0=negative 1=positive grey 2=RGB 3=Palette
	static final int STRIP_OFFSETS     = 273;
	static final int ROWS_PER_STRIP    = 278;
	static final int STRIP_BYTE_COUNTS = 279;
	static final int SAMPLES_PER_PIXEL = 277;
	
	//	Compression values
	public static final int NO_COMPRESSION = 1;
	public static final int LZW_COMPRESSION = 5;
	
	//	Metamorph (stk) proprietary tags:
	static final int NUMPLANES_TAG = 33629;
	static final int UIC1_TAG = 33628;
	static final int PLANARCONFIGURATION_CHUNKY= 1;
	/**
	 * Filled once by the static block and only read afterwards, by getTagName() and the verbose
	 * print in the constructor.
	 */
	static Hashtable tagNameHash = new Hashtable();
	static {
		tagNameHash.put( new Integer( WIDTH_TAG ) , "WIDTH_TAG" );
		tagNameHash.put( new Integer( HEIGHT_TAG ), "HEIGHT_TAG" );
		tagNameHash.put( new Integer( DEPTH_TAG  ), "DEPTH_TAG" );
		tagNameHash.put( new Integer( COMPRESSION_TAG ), "COMPRESSION_TAG" );
		tagNameHash.put( new Integer( PLANARCONFIGURATION_TAG ), "PLANARCONFIGURATION_TAG" );
		tagNameHash.put( new Integer( COLORMAP_TAG ), "COLORMAP_TAG" );
		tagNameHash.put( new Integer( STRIP_OFFSETS ), "STRIP_OFFSETS" );
		tagNameHash.put( new Integer( ROWS_PER_STRIP ), "ROWS_PER_STRIP" );
		tagNameHash.put( new Integer( STRIP_BYTE_COUNTS ), "STRIP_BYTE_COUNTS" );
		tagNameHash.put( new Integer( SAMPLES_PER_PIXEL ), "SAMPLES_PER_PIXEL" );
		tagNameHash.put( new Integer( NUMPLANES_TAG ), "NUMPLANES_TAG" );
		tagNameHash.put( new Integer( UIC1_TAG ), "UIC1_TAG" );
		tagNameHash.put( new Integer( PHOTOMETRICINTERPRETATION_TAG ), "PHOTOMETRICINTERPRETATION_TAG" );
	}
	public static String getTagName( int tag )
	{
		Integer integer = new Integer( tag );
		// Tags not in the table, including ones defined elsewhere, report as UNIDENTIFIED_TAG
		// instead of null.
		if ( tagNameHash.containsKey( integer ) )
			return (String) tagNameHash.get( integer );
		else
			return "UNIDENTIFIED_TAG";
	}

		
	/**
	 * The fields are assigned before the verbose print, because that print calls isOffset(), which
	 * reads count and type.
	 */
	TiffDirectoryEntry( int tag, int type, int count, int valueOffset )
	{
		this.tag = tag;
		this.type = type;
		this.count = count;
		this.valueOffset = valueOffset;
		// Each entry is printed as it is built while TiffParser.verbosity is VERBOSE.
		if ( TiffParser.verbosity == TiffParser.VERBOSE )
			System.out.println( "TiffDirectoryEntry tag="+tag+" ( "+getTagName( tag )+" ),  type="+type+" count = "+
						count+" valueOffset="+valueOffset+" isOffset="+isOffset() );
	}


}
