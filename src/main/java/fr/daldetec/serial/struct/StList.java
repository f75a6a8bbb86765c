/*
 * Holds an ordered list of nested entries and encodes it as the LIST tag, a 2-byte element count,
 * then each element's own tagged encoding in order. Elements may be any entry type, including
 * other lists and objects, so size computation and encoding recurse through size() and
 * serialize(). Decoding reads the count, then sends each element through StructEntry.deserialize.
 * When reading from a buffer, it steps past each element by that element's computed size.
 */
package fr.daldetec.serial.struct;

import fr.daldetec.serial.Serial;
import fr.daldetec.serial.SerialStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StList extends StructEntry implements Iterable<StructEntry>{
	private List<StructEntry> list = new ArrayList<StructEntry>();

	public StList() {
		super(LIST);
	}

	public void add(StructEntry entry) {
		// The cap is Short.MAX_VALUE elements because the count is written as a short. A larger
		// count would wrap negative.
		if (list.size()+1 > Short.MAX_VALUE) {
			throw new ArrayIndexOutOfBoundsException("list too long");
		}

		list.add(entry);
	}
	
	public void add(int value) {
		add(new StInt(value));
	}
	
	public void add(float value) {
		add(new StFloat(value));
	}
	
	public void add(boolean value) {
		add(new StBool(value));
	}
	
	public void add(String value) {
		add(new StString(value));
	}

	public void remove(StructEntry entry) {
		list.remove(entry);
	}

	public void clear() {
		list.clear();
	}

	public StructEntry get(int i) {
		return list.get(i);
	}

	public int count() {
		return list.size();
	}

	public Iterator<StructEntry> iterator() {
		return list.iterator();
	}

	// summed on each call, as an entry may change after it was added
	protected int getDataLength() {
		// Two bytes go to the count, and each element adds its full size, tag included. Example: a
		// list holding one StInt gives 2 + 5 = 7, so size() returns 8.
		int size = 2;
		for (StructEntry e : this) {
			size += e.size();
		}
		return size;
	}

	protected int serializeData(byte[] buf, int pos) {
		pos = Serial.write(buf, pos, (short) list.size());

		for (StructEntry e : this) {
			pos = e.serialize(buf, pos);
		}

		return pos;
	}

	protected void serializeData(OutputStream stream) throws IOException {
		SerialStream.write(stream, (short) list.size());

		for (StructEntry e : this) {
			e.serialize(stream);
		}
	}

	public static StList deserialize(byte[] buf, int pos) {
		if (buf[pos++] != LIST) {
			return null;
		}

		final short count = Serial.readShort(buf, pos);
		pos += 2;

		StList list = new StList();
		// A negative count, as a corrupt buffer can hold, makes the loop run zero times and yields
		// an empty list.
		for (int i = 0; i < count; i++) {
			StructEntry e = StructEntry.deserialize(buf, pos);
			if (e == null) {
				throw new RuntimeException("Error while deserializing StList (item " + i + ")");
			}

			// The buffer decoder does not return the new position, so the element's computed size
			// is used to step past it.
			pos += e.size();
			list.add(e);
		}

		return list;
	}

	public static StList deserialize(InputStream stream) throws IOException {
		if (stream.read() != LIST) {
			return null;
		}

		final short count = SerialStream.readShort(stream);
		StList list = new StList();

		for (int i = 0; i < count; i++) {
			StructEntry e = StructEntry.deserialize(stream);

			if (e == null) {
				throw new RuntimeException("Error while deserializing StList (item " + i + ")");
			}

			list.add(e);
		}

		return list;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		for (StructEntry e : this) {
			// A comma goes before every element that is not the same object as the first one.
			if (e != list.get(0)) {
				buffer.append(",\n");
			}
			buffer.append(e.toString());
		}
		buffer.append("]");
		return buffer.toString();
	}
}
