/*
 * Wraps one boolean as a struct entry whose payload is a single byte after the BOOLEAN tag, and
 * reads it back from either a byte array or a stream.
 */
package fr.daldetec.serial.struct;

import fr.daldetec.serial.Serial;
import fr.daldetec.serial.SerialStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StBool extends StructEntry{
	public boolean value;

	public StBool(boolean value) {
		super(BOOLEAN);
		this.value = value;
	}

	protected int getDataLength() {
		return 1;
	}

	protected int serializeData(byte[] buf, int pos) {
		return Serial.write(buf, pos, value);
	}

	protected void serializeData(OutputStream stream) throws IOException {
		SerialStream.write(stream, value);
	}

	public static StBool deserialize(byte[] buf, int pos) {
		// Returns null when the tag does not match. Otherwise the payload starts right after the
		// tag byte.
		if (buf[pos++] != BOOLEAN) {
			return null;
		}

		boolean value = Serial.readBoolean(buf, pos);
		return new StBool(value);
	}

	public static StBool deserialize(InputStream stream) throws IOException {
		// At end of stream, read returns -1, which matches no tag, so an empty stream yields null
		// rather than an EOFException.
		if (stream.read() != BOOLEAN) {
			return null;
		}

		boolean value = SerialStream.readBoolean(stream);
		return new StBool(value);
	}

	public String toString() {
		return "'" + value + "'";
	}
}
