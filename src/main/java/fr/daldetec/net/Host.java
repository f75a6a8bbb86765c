/*
 * Wraps one UDP socket and tracks remote endpoints as Peer objects without any handshake: a peer
 * exists once connect is called or once a datagram arrives from a new address and port. The host
 * must be bound before connect, receive, send or broadcast. The owner then repeatedly calls
 * receive to read at most one datagram and update to age peers and report those that have timed
 * out. Connections, payloads and disconnections reach the optional ConnectionListener on the
 * thread that made the call.
 */
package fr.daldetec.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class Host {

    public static final int DEFAULT_MTU = 1400;

    private PeerManager manager;
    private ConnectionListener listener;
    private DatagramSocket socket;
    private int mtu;

    public Host(int mtu) {
        this.mtu = mtu;
        this.manager = new PeerManager();
        this.listener = null;
    }

    public Host() {
        this(DEFAULT_MTU);
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    private void notifyConnection(Peer p) {
        if (listener != null) listener.onConnected(p);
    }

    private void notifyDisconnection(Peer p) {
        if (listener != null) listener.onDisconnected(p);
    }

    private void notifyReceived(Peer p, byte[] data) {
        if (listener != null) listener.onReceived(p, data);
    }

    public synchronized boolean bind(String iface, int port) {
        // Rebinding closes the old socket first; if the new bind fails, the host is left unbound
        // and the method returns false. A null interface binds the wildcard address.
        if (isBound()) unbind();
        try {
            if (iface != null) socket = new DatagramSocket(new InetSocketAddress(iface, port));
            else socket = new DatagramSocket(new InetSocketAddress(port));
        }
        catch(SocketException e) {
            socket = null;
        }
        return socket != null;
    }

    public boolean bind(int port) {
        return bind(null, port);
    }

    public boolean bind() {
        return bind(null, 0);
    }

    public synchronized void unbind() {
        if (isBound()) {
            socket.close();
            socket = null;
        }
    }

    private void requireBound() {
        if (!isBound()) {
            throw new IllegalStateException("must be bound.");
        }
    }

    public Peer connect(String hostname, int port) throws UnknownHostException {
        return connect(InetAddress.getByName(hostname), port);
    }

    /**
     * Returns the existing Peer for the same address and port, so onConnected fires only once per
     * endpoint while it stays in the manager.
     */
    public Peer connect(InetAddress address, int port) {
        requireBound();
        Peer p = manager.find(address, port);
        if (p == null) {
            // Connect
            p = new Peer(this, address, port);
            manager.addPeer(p);
            notifyConnection(p);
        }
        return p;
    }

    public boolean isBound() {
        return socket != null && socket.isBound();
    }

    public void receive(int timeout) {
        requireBound();
        // A fresh mtu-sized buffer is used on each call; a longer datagram is cut to mtu bytes.
        DatagramPacket packet = new DatagramPacket(new byte[mtu], mtu);
        try {
            // The timeout is in milliseconds, and 0 waits indefinitely; a timeout or any I/O error
            // returns without touching any peer.
            socket.setSoTimeout(timeout);
            socket.receive(packet);
        } catch (SocketTimeoutException e) {
            return;
        } catch (IOException e) {
            return;
        }
        Peer p = manager.find(packet.getAddress(), packet.getPort());
        // An unknown sender becomes a peer here, so its onConnected is delivered before its first
        // onReceived.
        if (p == null) {
            // Connect
            p = connect(packet.getAddress(), packet.getPort());
        }
        p.notifyActivity();
        // Only the received length is copied, so the listener gets an array exactly the size of
        // the payload.
        notifyReceived(p, Arrays.copyOf(packet.getData(), packet.getLength()));
    }

    public void update(float delta) {
        // Peers reported here stay in the manager's list until its next update removes them, so
        // each timed-out peer is reported once; a datagram arriving from it in between still finds
        // the old Peer.
        List<Peer> trashed = manager.update(delta);
        for(Peer p : trashed) {
            notifyDisconnection(p);
        }
        manager.removePeers(trashed);
    }

    public void send(Peer connection, byte[] data, int dataLength) {
        requireBound();
        try {
            socket.send(new DatagramPacket(data, dataLength, connection.address, connection.port));
        }
        catch (IOException e)
        {
            // A failed send is printed to standard error and not thrown to the caller.
            System.err.println("Unable to send: " + e.getMessage());
        }
    }

    public void broadcast(byte[] data, int dataLength) {
        requireBound();
        // Iterates over a snapshot array, so peers added during the loop get nothing.
        Peer[] peers = manager.getPeers();
        for(Peer p : peers) {
            send(p, data, dataLength);
        }
    }
}
