/*
 * Encodes Java primitives and primitive arrays to an OutputStream, and decodes them from an
 * InputStream, in big-endian order with the most significant byte first. Wider types are built on
 * narrower ones: float and double travel as their int and long bit patterns, and every array
 * method simply loops over the element method. Arrays carry no length prefix, so the reader must
 * size the target array to match what was written. All readers go through one private byte reader,
 * which turns end of stream into an EOFException.
 */
package fr.daldetec.serial;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialStream {
	public static void write(OutputStream stream, byte t) throws IOException {
		stream.write(t);
	}

	public static void write(OutputStream stream, boolean t) throws IOException {
		// A boolean takes one byte, 1 or 0; readBoolean accepts any non-zero byte as true.
		stream.write(t ? 1 : 0);
	}

	public static void write(OutputStream stream, short t) throws IOException {
		// The high byte goes first, so (short) 0x1234 is written as 0x12 then 0x34.
		// OutputStream.write keeps only the low 8 bits of its argument, so a sign-extended byte
		// cast does not change what is written.
		stream.write((byte) ((t >> 8) & 0xff));
		stream.write((byte) ((t >> 0) & 0xff));
	}

	public static void write(OutputStream stream, char t) throws IOException {
		// A char has the same two-byte layout as a short; no character encoding is involved.
		stream.write((byte) ((t >> 8) & 0xff));
		stream.write((byte) ((t >> 0) & 0xff));
	}

	public static void write(OutputStream stream, int t) throws IOException {
		// Example: 0x0A0B0C0D goes out as 0A, 0B, 0C, 0D.
		stream.write((byte) ((t >> 24) & 0xff));
		stream.write((byte) ((t >> 16) & 0xff));
		stream.write((byte) ((t >> 8) & 0xff));
		stream.write((byte) ((t >> 0) & 0xff));
	}

	public static void write(OutputStream stream, long t) throws IOException {
		stream.write((byte) ((t >> 56) & 0xff));
		stream.write((byte) ((t >> 48) & 0xff));
		stream.write((byte) ((t >> 40) & 0xff));
		stream.write((byte) ((t >> 32) & 0xff));
		stream.write((byte) ((t >> 24) & 0xff));
		stream.write((byte) ((t >> 16) & 0xff));
		stream.write((byte) ((t >> 8) & 0xff));
		stream.write((byte) ((t >> 0) & 0xff));
	}

	public static void write(OutputStream stream, float t) throws IOException {
		// floatToIntBits maps every NaN to one canonical pattern, so NaN payloads do not
		// round-trip. Other values, including -0.0f, do.
		int bits = Float.floatToIntBits(t);
		write(stream, bits);
	}

	public static void write(OutputStream stream, double t) throws IOException {
		long bits = Double.doubleToLongBits(t);
		write(stream, bits);
	}

	public static void write(OutputStream stream, byte[] x) throws IOException {
		// No length is written, so the reader needs the element count from elsewhere.
		for (int i = 0; i < x.length; i++) {
			write(stream, x[i]);
		}
	}

	public static void write(OutputStream stream, boolean[] x) throws IOException {
		for (int i = 0; i < x.length; i++) {
			write(stream, x[i]);
		}
	}

	public static void write(OutputStream stream, short[] x) throws IOException {
		for (int i = 0; i < x.length; i++) {
			write(stream, x[i]);
		}
	}

	public static void write(OutputStream stream, char[] x) throws IOException {
		for (int i = 0; i < x.length; i++) {
			write(stream, x[i]);
		}
	}

	public static void write(OutputStream stream, int[] x) throws IOException {
		for (int i = 0; i < x.length; i++) {
			write(stream, x[i]);
		}
	}

	public static void write(OutputStream stream, long[] x) throws IOException {
		for (int i = 0; i < x.length; i++) {
			write(stream, x[i]);
		}
	}

	public static void write(OutputStream stream, float[] x) throws IOException {
		for (int i = 0; i < x.length; i++) {
			write(stream, x[i]);
		}
	}

	public static void write(OutputStream stream, double[] x) throws IOException {
		for (int i = 0; i < x.length; i++) {
			write(stream, x[i]);
		}
	}

	// the end of the stream is an error, not a value
	private static int read(InputStream stream) throws IOException {
		// InputStream.read returns 0..255 for a byte and -1 at end of stream.
		final int b = stream.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	public static byte readByte(InputStream stream) throws IOException {
		// The narrowing cast restores the signed value, so 200 becomes -56.
		return (byte) read(stream);
	}

	public static boolean readBoolean(InputStream stream) throws IOException {
		return (read(stream) != 0);
	}

	public static short readShort(InputStream stream) throws IOException {
		// Java evaluates operands left to right, so the first byte read lands in the high half.
		// The short cast restores the sign: bytes FF FE give 0xFFFE, which is -2.
		return (short) (((read(stream) & 0xff) << 8) | ((read(stream) & 0xff) << 0));
	}

	public static char readChar(InputStream stream) throws IOException {
		return (char) (((read(stream) & 0xff) << 8) | ((read(stream) & 0xff) << 0));
	}

	public static int readInt(InputStream stream) throws IOException {
		return (((read(stream) & 0xff) << 24) | ((read(stream) & 0xff) << 16) | ((read(stream) & 0xff) << 8)
				| ((read(stream) & 0xff) << 0));
	}

	public static long readLong(InputStream stream) throws IOException {
		// The 0xffL mask widens each byte to long before the shift. On an int, << 56 would shift
		// by only 24, because int shift counts are taken mod 32.
		return (((read(stream) & 0xffL) << 56) | ((read(stream) & 0xffL) << 48) | ((read(stream) & 0xffL) << 40)
				| ((read(stream) & 0xffL) << 32) | ((read(stream) & 0xffL) << 24) | ((read(stream) & 0xffL) << 16)
				| ((read(stream) & 0xffL) << 8) | ((read(stream) & 0xffL) << 0));
	}

	public static float readFloat(InputStream stream) throws IOException {
		return Float.intBitsToFloat(readInt(stream));
	}

	public static double readDouble(InputStream stream) throws IOException {
		return Double.longBitsToDouble(readLong(stream));
	}

	public static void readArray(InputStream stream, byte[] t) throws IOException {
		// Reads exactly t.length elements, and an empty array reads nothing. A stream that ends
		// too early throws EOFException and leaves the array partly filled.
		for (int i = 0; i < t.length; i++) {
			t[i] = readByte(stream);
		}
	}

	public static void readArray(InputStream stream, short[] t) throws IOException {
		for (int i = 0; i < t.length; i++) {
			t[i] = readShort(stream);
		}
	}

	public static void readArray(InputStream stream, char[] t) throws IOException {
		for (int i = 0; i < t.length; i++) {
			t[i] = readChar(stream);
		}
	}

	public static void readArray(InputStream stream, int[] t) throws IOException {
		for (int i = 0; i < t.length; i++) {
			t[i] = readInt(stream);
		}
	}

	public static void readArray(InputStream stream, long[] t) throws IOException {
		for (int i = 0; i < t.length; i++) {
			t[i] = readLong(stream);
		}
	}

	public static void readArray(InputStream stream, float[] t) throws IOException {
		for (int i = 0; i < t.length; i++) {
			t[i] = readFloat(stream);
		}
	}

	public static void readArray(InputStream stream, double[] t) throws IOException {
		for (int i = 0; i < t.length; i++) {
			t[i] = readDouble(stream);
		}
	}

}
