/*
 * Runs four manual checks in sequence and prints each result to standard output. They cover
 * primitive values through SerialStream, struct entries written to and read back from a stream,
 * the same entries through byte arrays, and a UDP echo exchange between two Host instances. Each
 * round-trip check prints true when the decoded value equals the original, so a run is judged by
 * scanning the output for false. The network check never returns by itself: it polls until the
 * thread is interrupted, which is why it runs last.
 */
package fr.daldetec;

import fr.daldetec.net.ConnectionListener;
import fr.daldetec.net.Host;
import fr.daldetec.net.Peer;
import fr.daldetec.serial.SerialStream;
import fr.daldetec.serial.struct.StBool;
import fr.daldetec.serial.struct.StFloat;
import fr.daldetec.serial.struct.StInt;
import fr.daldetec.serial.struct.StList;
import fr.daldetec.serial.struct.StObject;
import fr.daldetec.serial.struct.StString;
import fr.daldetec.serial.struct.StructEntry;
import fr.daldetec.util.Time;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class Test 
{
    public static void main( String[] args ) throws Exception  
    {
        serialStreamPrimitiveTest();
        serialStreamStructTest();
        serialStructTest();
        hostTests();
    }

    public static  void hostTests() throws Exception  {
        // s plays the echo server and c the client; both are driven from this thread by the
        // polling loop below, so no listener call happens outside receive.
        Host s = new Host(), c = new Host();

        // Test Server
        ConnectionListener echo = new ConnectionListener() {
            public void onConnected(Peer p) {
                System.out.println(p + " connected");
            }

            public void onReceived(Peer p, byte[] data) {
                System.out.println(p + " sent " + new String(data) + " echoing...");
                // Sends the same bytes straight back to the sender's address and port, so the
                // client's next receive gets the echo.
                p.send(data, data.length);
            }

            public void onDisconnected(Peer p) {
                System.out.println(p + " disconnected");
            }
        };
        s.setListener(echo);
        byte[] packet = "CAFEBABE".getBytes();
        // The server takes a fixed port; the client's bind passes port 0, which lets the system
        // choose any free port.
        s.bind(6666);

        // Test Client
        c.bind();
        // connect only registers the server as a peer on the client side and fires the client's
        // listener, which is null here; nothing goes on the wire until send. The server learns of
        // the client only when this first datagram arrives.
        Peer p = c.connect("localhost", 6666);

        p.send(packet, packet.length);
        Time timer = new Time();
        // Each pass waits up to 500 milliseconds on each socket, then ages both hosts' peers by
        // the time elapsed since the reset, which includes both waits. The client has no listener
        // and echoes nothing, so after one round trip traffic stops, idle time accumulates, and
        // the server eventually prints the disconnection.
        while(!Thread.interrupted()) {
            timer.reset();
            s.receive(500); c.receive(500);
            s.update(timer.elapsed()); c.update(timer.elapsed());
        }
    }

    public static void serialStreamPrimitiveTest() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        SerialStream.write(out, Byte.MAX_VALUE);
        SerialStream.write(out, true);
        SerialStream.write(out, Short.MAX_VALUE);
        SerialStream.write(out, Character.MAX_VALUE);
        SerialStream.write(out, Integer.MAX_VALUE);
        SerialStream.write(out, Long.MAX_VALUE);
        SerialStream.write(out, Float.MAX_VALUE);
        SerialStream.write(out, Double.MAX_VALUE);
        byte[] array = out.toByteArray();

        // Reads must follow the write order because each one consumes the next bytes of the same
        // stream.
        ByteArrayInputStream in = new ByteArrayInputStream(array);
        System.out.println(SerialStream.readByte(in) == Byte.MAX_VALUE);
        System.out.println(SerialStream.readBoolean(in));
        System.out.println(SerialStream.readShort(in) == Short.MAX_VALUE);
        System.out.println(SerialStream.readChar(in) == Character.MAX_VALUE);
        System.out.println(SerialStream.readInt(in) == Integer.MAX_VALUE);
        System.out.println(SerialStream.readLong(in) == Long.MAX_VALUE);
        System.out.println(SerialStream.readFloat(in) == Float.MAX_VALUE);
        System.out.println(SerialStream.readDouble(in) == Double.MAX_VALUE);
    }

    public static void serialStreamStructTest() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        Random r = new Random();
        // Bool Test
        boolean booltest = r.nextBoolean();
        StBool bool = new StBool(booltest);

        // reset empties the shared buffer, so each deserialize sees only the bytes of the entry
        // just written; every block below repeats this pattern.
        out.reset();
        bool.serialize(out);
        // deserialize returns the base StructEntry, and the cast relies on the decoded entry being
        // the same kind that was written.
        bool = (StBool) StructEntry.deserialize(new ByteArrayInputStream(out.toByteArray()));
        System.out.println(bool.value == booltest);

        // Int Test
        int inttest = r.nextInt();
        StInt integer = new StInt(inttest);

        out.reset();
        integer.serialize(out);
        integer = (StInt) StructEntry.deserialize(new ByteArrayInputStream(out.toByteArray()));
        System.out.println(integer.value == inttest);

        // Float Test
        float floattest = r.nextFloat();
        StFloat floatant = new StFloat(floattest);

        out.reset();
        floatant.serialize(out);
        floatant = (StFloat) StructEntry.deserialize(new ByteArrayInputStream(out.toByteArray()));
        System.out.println(floatant.value == floattest);

        // String Test
        short len = 100;
        byte[] randomString = new byte[len];
        r.nextBytes(randomString);
        // Decoding random bytes with the default charset turns malformed sequences into U+FFFD, so
        // the string can differ from the 100 raw bytes in length and content.
        String str = new String(randomString);
        StString string = new StString(str);

        out.reset();
        string.serialize(out);
        string = (StString) StructEntry.deserialize(new ByteArrayInputStream(out.toByteArray()));
        String res = string.get();
        boolean strcmp = true;
        for(int i = 0; i < str.length(); i++) {
            // Positions where the original already holds the replacement character are not
            // counted; any other difference prints both character codes and fails the check.
            if (res.charAt(i) != str.charAt(i) && str.charAt(i) != 0xFFFD) {
                System.out.println(((int)str.charAt(i)) + " vs " + ((int)res.charAt(i)));
                strcmp = false;
            }
        }
        System.out.println(strcmp);


        // List Test
        ArrayList<StructEntry> array = new ArrayList<StructEntry>();
        StList list = new StList();

        for(int i = 0; i < 50; i++) {
            StInt entry = new StInt(r.nextInt());
            array.add(entry);
            list.add(entry);
        }

        out.reset();
        list.serialize(out);
        list = (StList) StructEntry.deserialize(new ByteArrayInputStream(out.toByteArray()));
        boolean result = true;
        // The check expects the list's size to be 3 plus the sum of its entries' sizes, so with 50
        // StInt entries it is 3 plus 50 times one entry's size.
        int size = 3;

        for(int i = 0; i < array.size(); i++) {
            StInt left = (StInt) array.get(i);
            StInt right = (StInt) list.get(i);
            if (left.value != right.value) result = false;
            size += left.size();
        }
        System.out.println(list.size() == size);
        System.out.println(result);

        // Object
        StObject db = new StObject();
        db.put("name", new StString("testhero"));
        db.put("health", new StInt(100));
        out.reset();
        db.serialize(out);
        db = (StObject) StructEntry.deserialize(new ByteArrayInputStream(out.toByteArray()));

        // The object is checked by eye: the decoded object's string form is printed right above
        // the expected text.
        System.out.println(db);
        System.out.println("{'name':'testhero','health':'100'}");
    }

    /**
     * Repeats the struct checks through byte arrays: each buffer is allocated from the entry's
     * size, written at offset 0 and decoded from offset 0, so size must equal exactly the number
     * of bytes serialize writes.
     */
    public static void serialStructTest() {
        Random r = new Random();
        // Bool Test
        boolean booltest = r.nextBoolean();
        StBool bool = new StBool(booltest);

        byte[] buffer = new byte[bool.size()];
        bool.serialize(buffer, 0);
        bool = (StBool) StructEntry.deserialize(buffer, 0);
        System.out.println(bool.value == booltest);

        // Int Test
        int inttest = r.nextInt();
        StInt integer = new StInt(inttest);

        buffer = new byte[integer.size()];
        integer.serialize(buffer, 0);
        integer = (StInt) StructEntry.deserialize(buffer, 0);
        System.out.println(integer.value == inttest);

        // Float Test
        float floattest = r.nextFloat();
        StFloat floatant = new StFloat(floattest);

        buffer = new byte[floatant.size()];
        floatant.serialize(buffer, 0);
        floatant = (StFloat) StructEntry.deserialize(buffer, 0);
        System.out.println(floatant.value == floattest);

        // String Test
        short len = 100;
        byte[] randomString = new byte[len];
        r.nextBytes(randomString);
        String str = new String(randomString);
        StString string = new StString(str);

        buffer = new byte[string.size()];
        string.serialize(buffer, 0);
        string = (StString) StructEntry.deserialize(buffer, 0);
        String res = string.get();
        boolean strcmp = true;
        for(int i = 0; i < str.length(); i++) {
            if (res.charAt(i) != str.charAt(i) && str.charAt(i) != 0xFFFD) {
                System.out.println(((int)str.charAt(i)) + " vs " + ((int)res.charAt(i)));
                strcmp = false;
            }
        }
        System.out.println(strcmp);


        // List Test
        ArrayList<StructEntry> array = new ArrayList<StructEntry>();
        StList list = new StList();

        for(int i = 0; i < 50; i++) {
            StInt entry = new StInt(r.nextInt());
            array.add(entry);
            list.add(entry);
        }

        // The buffer holds the whole list only if size covers the header and every entry; the loop
        // below recomputes that total with the same 3-plus-entries formula.
        buffer = new byte[list.size()];
        list.serialize(buffer, 0);
        list = (StList) StructEntry.deserialize(buffer, 0);
        boolean result = true;
        int size = 3;

        for(int i = 0; i < array.size(); i++) {
            StInt left = (StInt) array.get(i);
            StInt right = (StInt) list.get(i);
            if (left.value != right.value) result = false;
            size += left.size();
        }
        System.out.println(list.size() == size);
        System.out.println(result);

        // Object
        StObject db = new StObject();
        db.put("name", new StString("testhero"));
        db.put("health", new StInt(100));
        buffer = new byte[db.size()];
        db.serialize(buffer, 0);
        db = (StObject) StructEntry.deserialize(buffer, 0);

        System.out.println(db);
        System.out.println("{'name':'testhero','health':'100'}");
    }

}
