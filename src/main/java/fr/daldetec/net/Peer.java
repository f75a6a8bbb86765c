/*
 * Represents one remote UDP endpoint of a Host and measures its inactivity. idleTime grows by each
 * update delta while the peer is connected and is reset by notifyActivity; the peer counts as
 * connected while idleTime is below timeout. Units are whatever the caller passes: with the
 * default 5000 and deltas of 500, it is still connected after ten updates and is reported on the
 * eleventh.
 */
package fr.daldetec.net;

import java.net.InetAddress;

public class Peer {

    public static final int DEFAULT_TIMEOUT = 5000;

    private Host host;
    public final InetAddress address;
    public final int port;
    private float idleTime;
    private float timeout;

    public Peer(Host host, InetAddress address, int port) {
        this.host = host;
        this.address = address;
        this.port = port;
        this.idleTime = 0;
        this.timeout = DEFAULT_TIMEOUT;
    }

    public void send(byte[] data, int dataLength) {
        this.host.send(this, data, dataLength);
    }

    public void disconnect() {
        // Makes the connected check fail at once, so the next manager update reports this peer.
        idleTime = timeout;
    }

    public void update(float delta) {
        if (!isConnected()) return;
        idleTime += delta;
    }

    public void setTimeout(float timeout) {
        if (timeout <= 0) throw new IllegalArgumentException("timeout <= 0");
        this.timeout = timeout;
    }

    public boolean isConnected() {
        System.out.println("Connected : " + (idleTime < timeout));
        return idleTime < timeout;
    }

    public void notifyActivity() {
        idleTime = 0;
    }

    @Override
    public String toString() {
        return address.getCanonicalHostName() + ":" + port;
    }
}
