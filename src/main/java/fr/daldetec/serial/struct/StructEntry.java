/*
 * Base of the tagged value tree: each entry writes its one-byte type tag, then its subclass
 * payload, and size() counts that tag plus the payload. The static deserialize methods peek at the
 * tag and dispatch to the matching subclass decoder, which checks the tag again and reads the
 * payload. An unknown tag gives null. Subclasses supply only the payload length and the two
 * payload writers.
 */
package fr.daldetec.serial.struct;

import fr.daldetec.serial.Serial;
import fr.daldetec.serial.SerialStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class StructEntry {
	public static final byte BOOLEAN = 1;
	public static final byte INTEGER = 2;
	public static final byte FLOAT = 3;
	public static final byte STRING = 4;
	public static final byte LIST = 5;
	public static final byte OBJECT = 6;

	public final byte type;

	public static StructEntry deserialize(byte[] buf, int pos) {
		// Only the tag is read here. pos is passed on unchanged because each subclass decoder
		// expects to start at its own tag.
		byte type = Serial.readByte(buf, pos);

		switch (type) {
		case BOOLEAN:
			return StBool.deserialize(buf, pos);
		case INTEGER:
			return StInt.deserialize(buf, pos);
		case FLOAT:
			return StFloat.deserialize(buf, pos);
		case STRING:
			return StString.deserialize(buf, pos);
		case LIST:
			return StList.deserialize(buf, pos);
		case OBJECT:
			return StObject.deserialize(buf, pos);
		default:
			return null;
		}
	}

	public static StructEntry deserialize(InputStream in) throws IOException {
		// The wrapper lets the tag be pushed back so the subclass decoder can read and check it.
		// That decoder consumes the pushed-back byte before returning, so nothing is left behind
		// in the wrapper. An empty stream throws EOFException here.
		final PushbackInputStream stream = new PushbackInputStream(in);
		final byte type = SerialStream.readByte(stream);
		stream.unread(type);

		switch (type) {
		case BOOLEAN:
			return StBool.deserialize(stream);
		case INTEGER:
			return StInt.deserialize(stream);
		case FLOAT:
			return StFloat.deserialize(stream);
		case STRING:
			return StString.deserialize(stream);
		case LIST:
			return StList.deserialize(stream);
		case OBJECT:
			return StObject.deserialize(stream);
		default:
			return null;
		}
	}

	protected StructEntry(byte type) {
		this.type = type;
	}

	public int serialize(byte[] buf, int pos) {
		pos = Serial.write(buf, pos, type);
		return serializeData(buf, pos);
	}

	public void serialize(OutputStream stream) throws IOException {
		SerialStream.write(stream, type);
		serializeData(stream);
	}

	public int size() {
		return 1 + getDataLength();
	}

	protected abstract int getDataLength();

	protected abstract int serializeData(byte[] buf, int pos);

	protected abstract void serializeData(OutputStream stream) throws IOException;
}
