/*
 * Packs primitives into and out of a caller-supplied byte array at a given offset, most
 * significant byte first. Each write returns the offset just past the bytes it wrote, so calls can
 * be chained; reads take an offset and return only the value, so callers advance the offset
 * themselves.
 */
package fr.daldetec.serial;

public class Serial {
	/**
	 * No bounds check here: a pos at or past buf.length throws ArrayIndexOutOfBoundsException.
	 */
	public static int write(byte[] buf, int pos, byte t) {
		buf[pos++] = t;
		return pos;
	}

	public static int write(byte[] buf, int pos, boolean t) {
		return write(buf, pos, (byte) (t ? 1 : 0));
	}

	public static int write(byte[] buf, int pos, short t) {
		// Most significant byte first, e.g. 0x1234 is stored as 0x12 then 0x34.
		buf[pos++] = (byte) ((t >> 8) & 0xff);
		buf[pos++] = (byte) ((t >> 0) & 0xff);
		return pos;
	}

	public static int write(byte[] buf, int pos, int t) {
		buf[pos++] = (byte) ((t >> 24) & 0xff);
		buf[pos++] = (byte) ((t >> 16) & 0xff);
		buf[pos++] = (byte) ((t >> 8) & 0xff);
		buf[pos++] = (byte) ((t >> 0) & 0xff);
		return pos;
	}

	public static int write(byte[] buf, int pos, float t) {
		int bits = Float.floatToIntBits(t);
		return write(buf, pos, bits);
	}

	public static int write(byte[] buf, int pos, byte[] x) {
		System.arraycopy(x, 0, buf, pos, x.length);
		return pos + x.length;
	}

	public static byte readByte(byte[] buf, int pos) {
		return buf[pos];
	}

	public static boolean readBoolean(byte[] buf, int pos) {
		return (buf[pos] != 0);
	}

	public static short readShort(byte[] buf, int pos) {
		// Masking with 0xff stops sign extension, so bytes 0xFF, 0xFE give 0xFFFE, which the cast
		// turns back into -2.
		return (short) (((buf[pos] & 0xff) << 8) | ((buf[pos + 1] & 0xff) << 0));
	}

	public static int readInt(byte[] buf, int pos) {
		return (((buf[pos] & 0xff) << 24) | ((buf[pos + 1] & 0xff) << 16) | ((buf[pos + 2] & 0xff) << 8)
				| ((buf[pos + 3] & 0xff) << 0));
	}

	public static float readFloat(byte[] buf, int pos) {
		return Float.intBitsToFloat(readInt(buf, pos));
	}

	public static int readArray(byte[] buf, int pos, byte[] t) {
		System.arraycopy(buf, pos, t, 0, t.length);
		return pos + t.length;
	}
}
