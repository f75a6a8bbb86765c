/*
 * Holds a map from string keys to nested entries. It encodes the map as the OBJECT tag and a
 * 2-byte member count, then, for each member, a 2-byte key length, the key bytes and the value's
 * own tagged encoding. Keys are converted with String.getBytes and new String, which both use the
 * platform default charset. Members come out in HashMap iteration order, not insertion order, so
 * two equal objects may encode their members in different orders. Decoding rebuilds members
 * through put, which applies the key and value checks again.
 */
package fr.daldetec.serial.struct;

import fr.daldetec.serial.Serial;
import fr.daldetec.serial.SerialStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StObject extends StructEntry implements Iterable<Map.Entry<String, StructEntry>> {
	private Map<String, StructEntry> entries = new HashMap<String, StructEntry>();

	public StObject() {
		super(OBJECT);
	}

	public void put(String key, StructEntry value) {
		if (key == null) {
			throw new IllegalArgumentException("key is null");
		}
		// The key length is written as a short, so a longer encoding would wrap negative.
		if (key.getBytes().length > Short.MAX_VALUE) {
			throw new IllegalArgumentException("key is too long1");
		}
		if (value == null) {
			throw new IllegalArgumentException("value is null");
		}

		// Putting an existing key replaces its value, so when decoded data repeats a key, the last
		// value wins.
		entries.put(key, value);
	}
	
	public void put(String key, int value) {
		put(key, new StInt(value));
	}
	
	public void put(String key, float value) {
		put(key, new StFloat(value));
	}
	
	public void put(String key, boolean value) {
		put(key, new StBool(value));
	}
	
	public void put(String key, String value) {
		put(key, new StString(value));
	}

	public void remove(String key) {
		entries.remove(key);
	}

	public StructEntry get(String key) {
		return entries.get(key);
	}

	// summed on each call, as an entry may change after it was put;
	// key size counts the encoded bytes, as written by serializeData
	protected int getDataLength() {
		// Example: one member "ab" holding an StInt gives 2 + (2 + 2 + 5) = 11 bytes of data, and
		// size() returns 12.
		int size = 2;
		for (Map.Entry<String, StructEntry> e : this) {
			size += 2 + e.getKey().getBytes().length + e.getValue().size();
		}
		return size;
	}

	protected int serializeData(byte[] buf, int pos) {
		pos = Serial.write(buf, pos, (short) entries.size());

		for (Map.Entry<String, StructEntry> e : this) {
			final byte[] name = e.getKey().getBytes();
			pos = Serial.write(buf, pos, (short) name.length);
			pos = Serial.write(buf, pos, name);
			pos = e.getValue().serialize(buf, pos);
		}

		return pos;
	}

	protected void serializeData(OutputStream stream) throws IOException {
		SerialStream.write(stream, (short) entries.size());

		for (Map.Entry<String, StructEntry> e : this) {
			final byte[] name = e.getKey().getBytes();
			SerialStream.write(stream, (short) name.length);
			SerialStream.write(stream, name);
			e.getValue().serialize(stream);
		}
	}

	public static StObject deserialize(byte[] buf, int pos) {
		if (buf[pos++] != OBJECT) {
			return null;
		}

		final StObject obj = new StObject();

		final short count = Serial.readShort(buf, pos);
		pos += 2;

		for (int i = 0; i < count; i++) {
			final short len = Serial.readShort(buf, pos);
			pos += 2;

			// The length is checked against the bytes left before the array is allocated, so a
			// corrupt length cannot request an oversized array or run past the buffer.
			if (len < 0 || len > buf.length - pos) {
				throw new RuntimeException("Error while deserializing Object member name (" + i + ")");
			}

			final byte[] nameBuffer = new byte[len];
			pos = Serial.readArray(buf, pos, nameBuffer);

			final String key = new String(nameBuffer);
			final StructEntry value = StructEntry.deserialize(buf, pos);

			if (value == null) {
				throw new RuntimeException("Error while deserializing Object member (" + i + ")");
			}

			pos += value.size();
			obj.put(key, value);
		}

		return obj;
	}

	public static StObject deserialize(InputStream stream) throws IOException {
		if (stream.read() != OBJECT) {
			return null;
		}

		final StObject obj = new StObject();
		final short count = SerialStream.readShort(stream);

		for (int i = 0; i < count; i++) {
			final short len = SerialStream.readShort(stream);

			// A stream's remaining length cannot be checked in advance. If the stream is too
			// short, readArray ends in an EOFException.
			if (len < 0) {
				throw new RuntimeException("Error while deserializing Object member name (" + i + ")");
			}

			final byte[] nameBuffer = new byte[len];
			SerialStream.readArray(stream, nameBuffer);

			final String key = new String(nameBuffer);
			final StructEntry value = StructEntry.deserialize(stream);

			if (value == null) {
				throw new RuntimeException("Error while deserializing Object member (" + i + ")");
			}

			obj.put(key, value);
		}

		return obj;
	}

	public Iterator<Map.Entry<String, StructEntry>> iterator() {
		return entries.entrySet().iterator();
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("{\n");

		Map.Entry<String, StructEntry> first = null;

		for (Map.Entry<String, StructEntry> e : this) {
			if (first == null) {
				first = e;
			}

			// Commas go only between members, so an empty object prints as an opening brace, two
			// newlines and a closing brace.
			if (e != first) {
				buffer.append(",\n");
			}

			buffer.append("'" + e.getKey() + "': " + e.getValue().toString());
		}
		buffer.append("\n}");

		return buffer.toString();
	}
}
