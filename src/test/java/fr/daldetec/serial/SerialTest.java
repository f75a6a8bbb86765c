/*
 * Round-trips a nested StObject holding a list, an inner list, a string and an int through both
 * the byte-array and stream forms of serialization, and checks that both forms give identical
 * bytes. It also round-trips each SerialStream primitive and checks that bad input is refused.
 */
package fr.daldetec.serial;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

import fr.daldetec.serial.struct.StList;
import fr.daldetec.serial.struct.StObject;
import fr.daldetec.serial.struct.StString;
import fr.daldetec.serial.struct.StructEntry;

class SerialTest {

	private static StObject sample() {
		StList list = new StList();
		StList inner = new StList();
		StString name = new StString("");
		StObject obj = new StObject();
		obj.put("list", list);
		obj.put("name", name);
		obj.put("health", 100);
		// entries changed after they were put in
		list.add(true);
		list.add(inner);
		inner.add(-123456789);
		// The negative float and the accented string check that signs and non-ASCII characters
		// survive the round trip.
		inner.add(-1.5f);
		inner.add("héros");
		name.set("testhero");
		return obj;
	}

	@Test
	void entriesRoundTripThroughByteArray() {
		StObject obj = sample();
		// Starting at offset 3 checks that serialize honours the offset and returns the position
		// just past its last byte, which equals the array length.
		byte[] buf = new byte[3 + obj.size()];
		assertEquals(buf.length, obj.serialize(buf, 3));

		StructEntry back = StructEntry.deserialize(buf, 3);
		assertEquals(obj.toString(), back.toString());
		assertEquals(obj.size(), back.size());
	}

	@Test
	void entriesRoundTripThroughStreamsAndMatchByteArray() throws Exception {
		StObject obj = sample();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		obj.serialize(out);
		byte[] buf = new byte[obj.size()];
		obj.serialize(buf, 0);
		assertArrayEquals(buf, out.toByteArray());

		StructEntry back = StructEntry.deserialize(new ByteArrayInputStream(buf));
		assertEquals(obj.toString(), back.toString());
	}

	@Test
	void streamPrimitivesRoundTrip() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SerialStream.write(out, (byte) -2);
		SerialStream.write(out, true);
		SerialStream.write(out, (short) -3);
		// 0xFFFE checks that a char is read back as an unsigned 16-bit value, not sign-extended.
		SerialStream.write(out, (char) 0xFFFE);
		SerialStream.write(out, -5);
		SerialStream.write(out, Long.MIN_VALUE + 7);
		SerialStream.write(out, -1.25f);
		SerialStream.write(out, -2.5e300);

		InputStream in = new ByteArrayInputStream(out.toByteArray());
		assertEquals(-2, SerialStream.readByte(in));
		assertTrue(SerialStream.readBoolean(in));
		assertEquals(-3, SerialStream.readShort(in));
		assertEquals(0xFFFE, SerialStream.readChar(in));
		assertEquals(-5, SerialStream.readInt(in));
		assertEquals(Long.MIN_VALUE + 7, SerialStream.readLong(in));
		assertEquals(-1.25f, SerialStream.readFloat(in));
		assertEquals(-2.5e300, SerialStream.readDouble(in));
		// Reaching end of stream here proves that every read consumed exactly the bytes its write
		// produced.
		assertEquals(-1, in.read());
	}

	@Test
	void badInputIsRefused() {
		// An unknown type tag yields null rather than an exception.
		assertNull(StructEntry.deserialize(new byte[] { 42 }, 0));
		byte[] corrupt = { StructEntry.STRING, 0x7F, (byte) 0xFF, 'a' };
		// A STRING tag followed by bytes the string reader cannot accept must throw instead of
		// returning a value.
		assertThrows(RuntimeException.class, () -> StString.deserialize(corrupt, 0));
		assertThrows(IllegalArgumentException.class, () -> new StObject().put(null, 1));
	}
}
