/*
 * Wraps one float as a struct entry: the FLOAT tag followed by the float's 4-byte bit pattern,
 * written and read through the shared serial helpers.
 */
package fr.daldetec.serial.struct;

import fr.daldetec.serial.Serial;
import fr.daldetec.serial.SerialStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StFloat extends StructEntry{
	public float value;

	public StFloat(float value) {
		super(FLOAT);
		this.value = value;
	}

	protected int getDataLength() {
		// The payload is 4 bytes, so size() reports 5 once the tag is counted.
		return 4;
	}

	protected int serializeData(byte[] buf, int pos) {
		return Serial.write(buf, pos, value);
	}

	protected void serializeData(OutputStream stream) throws IOException {
		SerialStream.write(stream, value);
	}

	public static StFloat deserialize(byte[] buf, int pos) {
		if (buf[pos++] != FLOAT) {
			return null;
		}

		float value = Serial.readFloat(buf, pos);
		return new StFloat(value);
	}

	public static StFloat deserialize(InputStream stream) throws IOException {
		// A tag mismatch, including end of stream (-1), returns null and leaves the caller to
		// decide how to fail.
		if (stream.read() != FLOAT) {
			return null;
		}

		float value = SerialStream.readFloat(stream);
		return new StFloat(value);
	}

	public String toString() {
		return "'" + value + "'";
	}
}
