/*
 * Exercises UDP Hosts over loopback: a server bound to a free port, and client Hosts that connect,
 * exchange datagrams and report events through a recording ConnectionListener. The server only
 * learns of a peer when it receives that peer's datagram. Each test therefore sends, calls receive
 * with a timeout, and only then inspects the recorder. All hosts are unbound after each test so
 * the port is released.
 */
package fr.daldetec.net;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HostTest {

    static class Recorder implements ConnectionListener {
        final List<Peer> connected = new ArrayList<>();
        final List<byte[]> received = new ArrayList<>();
        final List<Peer> disconnected = new ArrayList<>();

        public void onConnected(Peer p) {
            connected.add(p);
        }

        public void onReceived(Peer p, byte[] data) {
            received.add(data);
        }

        public void onDisconnected(Peer p) {
            disconnected.add(p);
        }
    }

    private final byte[] ping = "ping".getBytes(), pong = "pong!".getBytes();
    private final Host server = new Host(), client = new Host(), other = new Host();
    private final Recorder onServer = new Recorder(), onClient = new Recorder();
    private int port;

    @BeforeEach
    void bindServer() throws Exception {
        // Binding port 0 asks the system for a free port, which is read and then released so the
        // server can bind it.
        try (DatagramSocket free = new DatagramSocket(0)) {
            port = free.getLocalPort();
        }
        server.setListener(onServer);
        assertTrue(server.bind(port));
    }

    @AfterEach
    void unbind() {
        server.unbind();
        client.unbind();
        other.unbind();
    }

    @Test
    void exchangeReachesBothListeners() throws Exception {
        client.setListener(onClient);
        assertTrue(client.bind());
        Peer toServer = client.connect("localhost", port);
        assertEquals(List.of(toServer), onClient.connected);

        toServer.send(ping, ping.length);
        // The server reports the new peer and its first payload within this one receive call.
        server.receive(2000);
        assertEquals(1, onServer.connected.size());
        assertArrayEquals(ping, onServer.received.get(0));

        onServer.connected.get(0).send(pong, pong.length);
        client.receive(2000);
        assertArrayEquals(pong, onClient.received.get(0));
        // A reply from an already connected peer must not count as a second connection on the
        // client.
        assertEquals(1, onClient.connected.size());
    }

    @Test
    void broadcastReachesEveryPeer() throws Exception {
        for (Host h : new Host[] { client, other }) {
            h.bind();
            h.connect("localhost", port).send(ping, ping.length);
            server.receive(2000);
        }
        assertEquals(2, onServer.connected.size());

        server.broadcast(pong, pong.length);
        for (Host h : new Host[] { client, other }) {
            // A fresh recorder per host keeps each host's received list starting at the pong.
            Recorder r = new Recorder();
            h.setListener(r);
            h.receive(2000);
            assertArrayEquals(pong, r.received.get(0));
        }
    }

    @Test
    void disconnectedAndIdlePeersAreDroppedOnce() throws Exception {
        client.bind();
        other.bind();
        Peer fromClient = client.connect("localhost", port), fromOther = other.connect("localhost", port);
        fromClient.send(ping, ping.length);
        server.receive(2000);
        fromOther.send(ping, ping.length);
        server.receive(2000);
        // These indexes follow the order in which the server received the two pings.
        Peer closed = onServer.connected.get(0), idle = onServer.connected.get(1);

        closed.disconnect();
        idle.setTimeout(30);
        server.update(20);
        // This ping resets the idle peer's clock. Without it, 20 plus 20 would pass the 30 timeout
        // and drop the peer at the next updates; instead it goes only after the third update of
        // 20.
        fromOther.send(ping, ping.length);
        server.receive(2000);
        server.update(20);
        server.update(0);
        assertEquals(List.of(closed), onServer.disconnected);
        server.update(20);
        server.update(0);
        server.update(0);
        assertEquals(List.of(closed, idle), onServer.disconnected);

        fromClient.send(ping, ping.length);
        server.receive(2000);
        assertEquals(3, onServer.connected.size());
        // A datagram from a dropped peer's address creates a new Peer rather than reviving the old
        // one.
        assertNotSame(closed, onServer.connected.get(2));
    }

    @Test
    void unboundHostAndBadSettingsAreRefused() throws Exception {
        // Binding the port the server already holds fails by returning false, which leaves client
        // unbound for the checks below.
        assertFalse(client.bind(port));
        Peer peer = new Peer(client, InetAddress.getLoopbackAddress(), port);
        assertThrows(IllegalStateException.class, () -> client.connect("localhost", port));
        assertThrows(IllegalStateException.class, () -> client.send(peer, ping, ping.length));
        assertThrows(IllegalStateException.class, () -> client.receive(10));
        assertThrows(IllegalArgumentException.class, () -> peer.setTimeout(0));
    }
}
