package lanbeDex.img;

import java.io.IOException;

/** Creates PlaneProducers by type code. */

public class PlaneProducerFactory {
    
    public static final int STK = 0;
    public static final int PIC = 1;

 
    /** Creates a PlaneProducer of the specified type with directory and file name.
     */
    public static PlaneProducer get(String dir, String file, int code) throws IOException{
	PlaneProducer p = null;
	switch (code) {
		    case STK: p = new StkHandler(dir+file); break;
		    case PIC: p = new PicHandler(dir+file); break;
		    default: throw new IOException("Unrecognized PlaneProducerFactory code");
	}
	
	return p;
    }
}
