package lanbeDex.img;

/** 
 * Shared byte buffer for PlaneProducers; it is reallocated only when
 * the requested size changes.
 */
public class StaticByteBuffer {

	private static byte buffer[];

	/**
	 * One array is shared by all callers. A same-size request returns the previous contents, not a
	 * zeroed array.
	 */
	public static byte[] alloc(int size) {
		if (buffer==null || size!=buffer.length)
			buffer = new byte[size];
		return buffer;
		}

	}
