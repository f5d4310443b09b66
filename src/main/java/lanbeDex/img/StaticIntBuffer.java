package lanbeDex.img;

//
//                            StaticIntBuffer
//
//	The main use of this class is to provide a big int[] that can be re-used
//	everytime a PlaneProducer needs to return pix. 
//**************************************************************************************************
public class StaticIntBuffer
{

// Make sure there is enough room for this buffer in memory:
private static int[] buffer;

//--------------------------------- alloc -----------------------------------
// If this is not called almost all the time during the ND explorer session,
// we can use that as a measure to determine whether the kmeg is getting
// fragmented. Hopefully it never happens!
//---------------------------------------------------------------------------
public static int [] alloc( int size )
{
	// A new array is made only when the size differs from the current one. Callers asking for the
	// same size get the same array back, so each caller overwrites what the previous one left
	// there.
	if ( buffer == null || size != buffer.length ){
		buffer = new int[size];
		System.out.println( "Allocated new StaticIntBuffer" );
	}
	else System.out.println( "StaticIntBuffer recycling!" );
	
	return buffer;
}
//------------------------------ clear -------------------------------------
//	Fill the whole buffer with zeroes. Probably not very useful.
//---------------------------------------------------------------------------
public static void clear()
{
	// Before the first alloc() there is nothing to clear.
	if ( buffer == null )
		return;
		
	for ( int i=0; i < buffer.length; i++ )
		buffer[i] = 0;
}


}
