/*
 * Stores a string as its encoded bytes and writes it as the STRING tag, a 2-byte byte length, then
 * those bytes. Text is converted with String.getBytes and new String in the platform default
 * charset, so every length counts encoded bytes, not characters. The private byte-array
 * constructor lets decoding keep the bytes it read without converting them to text.
 */
package fr.daldetec.serial.struct;

import fr.daldetec.serial.Serial;
import fr.daldetec.serial.SerialStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StString extends StructEntry{
	private byte[] value;

	public StString(String string) {
		super(STRING);
		set(string);
	}

	private StString(byte[] buf) {
		super(STRING);

		if (buf == null) {
			throw new NullPointerException("string is null");
		} else if (buf.length > Short.MAX_VALUE) {
			throw new IllegalArgumentException("string too long");
		}

		this.value = buf;
	}

	public void set(String string) {
		if (string == null) {
			throw new NullPointerException("string is null");
		} else if (string.getBytes().length > Short.MAX_VALUE) {
			throw new IllegalArgumentException("string too long");
		}

		this.value = string.getBytes();
	}

	public String get() {
		return new String(value);
	}

	protected int getDataLength() {
		return 2 + value.length;
	}

	protected int serializeData(byte[] buf, int pos) {
		pos = Serial.write(buf, pos, (short) value.length);
		pos = Serial.write(buf, pos, value);
		return pos;
	}

	protected void serializeData(OutputStream stream) throws IOException {
		SerialStream.write(stream, (short) value.length);
		SerialStream.write(stream, value);
	}

	public static StString deserialize(byte[] buf, int pos) {
		if (buf[pos++] != STRING) {
			return null;
		}

		final short len = Serial.readShort(buf, pos);
		pos += 2;

		// Checking the length against the bytes left before allocating rejects a corrupt value,
		// for example a length of 1000 with only 10 bytes remaining.
		if (len < 0 || len > buf.length - pos) {
			throw new RuntimeException("Error while deserializing StString (invalid length " + len + ")");
		}

		final byte[] value = new byte[len];
		pos = Serial.readArray(buf, pos, value);

		return new StString(value);
	}

	public static StString deserialize(InputStream stream) throws IOException {
		if (stream.read() != STRING) {
			return null;
		}

		short len = SerialStream.readShort(stream);
		// A negative length comes from a set high bit in the first length byte. It is rejected
		// here before it can reach the array allocation.
		if (len < 0) {
			throw new RuntimeException("Error while deserializing StString (invalid length " + len + ")");
		}
		final byte[] value = new byte[len];

		SerialStream.readArray(stream, value);

		return new StString(value);
	}

	public String toString() {
		return "'" + new String(value) + "'";
	}
}
