package lanbeDex.img;

//	Builds ARGB pixels in the shared StaticIntBuffer from a 1-, 8- or 24-bit byte buffer.
//***************************************************************************************************
public class StaticIntBufferBuilder
{

//	Use set() to initialize the class with the data required to begin assembling
//	a pixel from a byte[], integer width and height, and bit depth.
public static void set( int bw, int bh, int d, byte[] buff )
{
	// The dimensions and depth must be stored before buildPix(), which reads them for the
	// allocation size and every offset.
	buffWidth = bw;
	buffHeight = bh;
	depth = d;
	buildPix( buff );
}
// Return a pointer to the int[] buffer in which pixels are stored.
public static int[] getIntBuffer()
{
	return pix;
}

static int             getPixOffset( int x, int y )
{
	return( x + y*buffWidth );
}

static void            copyByteToPix( byte b, int offset )
{
	int val = b & 0xff;	//	This converts byte to unsigned.
		
	// Makes an opaque ARGB grey with the same value in red, green and blue. For example, byte -128
	// gives val 128 and pixel 0xff808080.
	pix[offset] = 0xff000000 |
		(val<<16) |
		(val<< 8) |
		val;
}

static void            copyRGBToPix( RGB rgb, int offset )
{
	int r = rgb.r() & 0xff;	//	Convert signed byte r to unsigned value
	int g = rgb.g() & 0xff;
	int b = rgb.b() & 0xff;
	
	pix[offset] = 0xff000000 |
		(r<<16) |
		(g<< 8) |
		b;
}

static void            copyRGBToPix( RGB rgb, int x, int y )
{
	copyRGBToPix( rgb, getPixOffset(x,y) );
}

static RGB             getRGBFromBuffer( int x, int y, byte[] b, int width )
{
	// Three bytes per pixel, with rows of width*3 bytes and no padding. For example, x=2, y=1,
	// width=10 gives byteLoc 36.
	int byteLoc = x*3 + y*3*width;
	return new RGB( b[byteLoc], b[byteLoc+1], b[byteLoc+2] );
}

static RGB             getRGBFromPix( int x, int y )
{
	int val = pix[(x + y*buffWidth)];
	
	byte r = (byte) ((val & 0xff0000) >> 16);
	byte g = (byte) ((val & 0x00ff00) >>  8);
	byte b = (byte)  (val & 0x0000ff);
	
	return new RGB(r, g, b);
}

static byte            getByteFromBuffer( byte[] buffer, int x, int y )
{
	return buffer[(x + y*buffWidth)];
}

static void            buildPix( byte[] buffer )
{
    System.out.println( "StaticIntBufferBuilder.buildPix() "+buffWidth+"x"+buffHeight );
    // pix is the shared StaticIntBuffer array, so the next build of the same size overwrites
    // pixels returned earlier.
    pix = StaticIntBuffer.alloc( buffWidth * buffHeight );

	int x, y;
	// Any depth other than 8, 1 or 24 returns pix unfilled.
	if ( depth == 8 ){
		for ( x=0; x<buffWidth; x++ )
			for ( y=0; y<buffHeight; y++ )
				copyByteToPix( getByteFromBuffer(buffer,x,y), getPixOffset(x,y) );

	}
	else if ( depth == 1 ){
		//	Rows are padded to whole bytes; bits are unpacked most significant first.
		int bytesPerRow = buffWidth/8;
		// Round up to whole bytes, so width 10 gives 2 bytes per row.
		if ( (buffWidth%8) != 0 )
			bytesPerRow++;
		for ( y=0; y<buffHeight; y++ ){
			int pixelsWritten = 0;
			for ( int byteNum=0; byteNum < bytesPerRow; byteNum++ ){
				byte eightBits = buffer[byteNum + y*bytesPerRow];
				for ( int shift=7; shift >= 0; shift-- ){
					x = byteNum*8 + (7-shift);
					byte mask = (byte) (1 << shift);
					byte colorValue;
					if ( (eightBits & mask) != 0 )
						colorValue = -1;
					else
						colorValue = 0;
					// Padding bits at the end of a row are dropped; otherwise their x would run
					// past buffWidth into the next row.
					if ( pixelsWritten < buffWidth ){
						pixelsWritten++;
						copyByteToPix( colorValue, getPixOffset(x,y) );
					}
				}
			}	

		}
	}
	else if ( depth == 24 ){
		for ( x=0; x<buffWidth; x++ )
			for ( y=0; y<buffHeight; y++ )
				copyRGBToPix( getRGBFromBuffer( x, y, buffer, buffWidth ), getPixOffset(x,y) );
	}

}

static int[] pix;
static int buffWidth;
static int buffHeight;
static int depth;


}
