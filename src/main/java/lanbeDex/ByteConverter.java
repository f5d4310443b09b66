/*
 * Converts between raw bytes and unsigned integer values. One flag chooses the byte order. The
 * decode overloads treat their first argument as the most significant byte, and swap the order
 * when the flag is set. The encoders write the low byte at index 0 when the flag is false and the
 * high byte first when it is set. The single-byte helpers mask away sign extension so that each
 * byte contributes 0 to 255.
 */
package lanbeDex;

public class ByteConverter {

    private boolean endianBackwards = false;

    public void setBackwardsEndian(boolean b) {
        endianBackwards = b;
    }

    public boolean getBackwardsEndian() {
        return endianBackwards;
    }

    public long ByteToUnsignedLong(byte b) {
        // Without the mask, byte 0xFF would widen to -1; with it the result is 255.
        return ((long) b) & 0x00000000000000ffL;
    }

    /**
     * A long result keeps four-byte values up to 0xFFFFFFFF non-negative; 0x01,0x02,0x03,0x04 with
     * the flag false gives 0x01020304.
     */
    public long ByteToUnsignedLong(
        byte b1,
        byte b2,
        byte b3,
        byte b4
    ) {
        if (endianBackwards) {
            return
                (ByteToUnsignedLong(b4) << 24) +
                (ByteToUnsignedLong(b3) << 16) +
                (ByteToUnsignedLong(b2) << 8) +
                (ByteToUnsignedLong(b1));
        } else {
            return
                (ByteToUnsignedLong(b1) << 24) +
                (ByteToUnsignedLong(b2) << 16) +
                (ByteToUnsignedLong(b3) << 8) +
                (ByteToUnsignedLong(b4));
        }
    }

    public int ByteToUnsignedInt(byte b) {
        return ((int) b) & 0x000000ff;
    }

    public int ByteToUnsignedInt(byte b1, byte b2) {
        if (endianBackwards) {
            return ((ByteToUnsignedInt(b2) << 8) + ByteToUnsignedInt(b1)) & 0x0000FFFF;
        } else {
            return (ByteToUnsignedInt(b1) << 8) + ByteToUnsignedInt(b2);
        }
    }

    /**
     * Unlike the long version, this goes negative when the top byte is 0x80 or more; 0xFF,0,0,0
     * with the flag false gives -16777216.
     */
    public int ByteToUnsignedInt(byte b1, byte b2, byte b3, byte b4) {
        if (endianBackwards) {
            return
                (ByteToUnsignedInt(b4) << 24) +
                (ByteToUnsignedInt(b3) << 16) +
                (ByteToUnsignedInt(b2) << 8) +
                (ByteToUnsignedInt(b1));
        } else {
            return
                (ByteToUnsignedInt(b1) << 24) +
                (ByteToUnsignedInt(b2) << 16) +
                (ByteToUnsignedInt(b3) << 8) +
                (ByteToUnsignedInt(b4));
        }
    }

    public int ByteToUnsignedInt(byte buf[]) {
        // buf[3] is passed as b1, so with the flag false buf[0] is the least significant byte.
        // Only indexes 0 to 3 are read, and a shorter array throws ArrayIndexOutOfBoundsException.
        return ByteToUnsignedInt(buf[3], buf[2], buf[1], buf[0]);
    }

    public byte[] unsignedIntToByteArray(int value) {
        // Only the low 16 bits are kept. With the flag false, 0x1234 becomes {0x34, 0x12}.
        byte buf[] = new byte[2];
        byte b1 = (byte) (value & 0xff);
        byte b2 = (byte) ((value >> 8) & 0xff);
        if (endianBackwards) {
            buf[0] = b2;
            buf[1] = b1;
        } else {
            buf[0] = b1;
            buf[1] = b2;
        }
        return buf;
    }

    public byte[] unsignedLongToByteArray(long value) {

        // Only the low 32 bits are kept. With the flag false, 0x01020304 becomes {0x04, 0x03,
        // 0x02, 0x01}.
        byte buf[] = new byte[4];

        byte b0 = (byte) (value & 0xffL);
        byte b1 = (byte) ((value >> 8) & 0xffL);
        byte b2 = (byte) ((value >> 16) & 0xffL);
        byte b3 = (byte) ((value >> 24) & 0xffL);

        if (endianBackwards) {
            buf[0] = b3;
            buf[1] = b2;
            buf[2] = b1;
            buf[3] = b0;
        } else {
            buf[0] = b0;
            buf[1] = b1;
            buf[2] = b2;
            buf[3] = b3;
        }
        return buf;
    }

}
