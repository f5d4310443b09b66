package lanbeDex.img;

// Read planes (or stks) into the same buffer, so that we don't have copies
// of big arrays lying all over the place; this buffer is persistent
// and re-used here.

public class StaticPlaneBuffer
{

// Make sure there is enough room for this buffer in memory:
private static byte[] buffer;

//--------------------------------- alloc -----------------------------------
// If this is not called almost all the time during the ND explorer session,
// we can use that as a measure to determine whether the kmeg is getting
// fragmented. Hopefully it never happens!
//---------------------------------------------------------------------------
public static byte [] alloc( int size )
{
	// The array is reallocated only when the size changes. Callers of the same size share it, so
	// each read replaces the previous plane's bytes.
	if ( buffer == null || size != buffer.length ){
		buffer = new byte[size];
        for (int i = 0 ; i < 10 ; ++i){
            System.out.println( "Allocated new StaticPlaneBuffer" );
        }
	}
	
	return buffer;
}
}
