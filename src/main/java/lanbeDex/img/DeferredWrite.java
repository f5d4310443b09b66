/*
 * Holds one int or long that is registered with a TiffWriter when the object is built and written
 * out only when write is called. writeInt and writeLong only record the value and its type.
 */
package lanbeDex.img;

import java.io.IOException;

class DeferredWrite {

	private TiffWriter writer;
	private int intValue;
	private long longValue;
	
	// service the types of values contained in a deferred write
	private static final int INT = 0;
	private static final int LONG = 1;
	/**
	 * Starts at 0, the same as INT, so write on an object never given a value writes the int 0.
	 */
	private int writeType;

	protected DeferredWrite(TiffWriter writer) {
		this.writer = writer;
		writer.addDeferredWrite(this);
	}

	protected void write() throws IOException {
		if (writeType == INT) {
			writer.writeInt(intValue);
		} else if (writeType == LONG) {
			writer.writeLong(longValue);
		} else {
			throw new IOException("DeferredWrite, value type not set!");
		}
	}

	protected void writeInt(int v) {
		writeType = INT;
		intValue = v;
	}
		
	protected void writeLong(long v) {
		writeType = LONG;
		longValue = v;
	}
}
