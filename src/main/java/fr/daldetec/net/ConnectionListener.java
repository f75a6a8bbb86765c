/*
 * Callbacks a Host fires for new peers, received data and timeouts.
 */
package fr.daldetec.net;

public interface ConnectionListener {
    void onConnected(Peer p);
    void onReceived(Peer p, byte[] data);
    void onDisconnected(Peer p);
}
