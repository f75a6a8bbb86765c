/*
 * Wraps one int as a struct entry: the INTEGER tag followed by 4 payload bytes, for both byte
 * arrays and streams.
 */
package fr.daldetec.serial.struct;

import fr.daldetec.serial.Serial;
import fr.daldetec.serial.SerialStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StInt extends StructEntry{
	public int value;

	public StInt(int value) {
		super(INTEGER);
		this.value = value;
	}

	/**
	 * With the tag, size() gives 5, and list and object decoders use that value to step over this
	 * entry.
	 */
	protected int getDataLength() {
		return 4;
	}

	protected int serializeData(byte[] buf, int pos) {
		return Serial.write(buf, pos, value);
	}

	protected void serializeData(OutputStream stream) throws IOException {
		SerialStream.write(stream, value);
	}

	public static StInt deserialize(byte[] buf, int pos) {
		if (buf[pos++] != INTEGER) {
			return null;
		}

		// pos already points past the tag here, because the tag check advanced it.
		int value = Serial.readInt(buf, pos);
		return new StInt(value);
	}

	public static StInt deserialize(InputStream stream) throws IOException {
		if (stream.read() != INTEGER) {
			return null;
		}

		int value = SerialStream.readInt(stream);
		return new StInt(value);
	}

	public String toString() {
		return "'" + value + "'";
	}
}
