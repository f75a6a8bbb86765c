/*
 * Keeps the list of live peers plus a separate list of peers waiting for removal, each guarded by
 * its own lock, so removal requests never wait on the peer list. Removal is deferred: removePeer
 * and removePeers only queue entries, and update applies the queue before checking each remaining
 * peer. Readers such as find and Host.broadcast work on array snapshots from getPeers, not on the
 * live list.
 */
package fr.daldetec.net;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PeerManager {

    private List<Peer> peers;
    private List<Peer> trash;
    private Lock pLock = new ReentrantLock();
    private Lock tLock = new ReentrantLock();

    public PeerManager() {
        this.peers = new ArrayList<Peer>();
        this.trash = new ArrayList<Peer>();
    }

    public Peer[] getPeers() {
        pLock.lock();
        Peer[] result = new Peer[this.peers.size()];
        peers.toArray(result);
        pLock.unlock();
        return result;
    }

    public Peer find(InetAddress address, int port) {
        if (address == null) throw new IllegalArgumentException("address == null");
        // Ports must fit the unsigned 16-bit UDP range; a null address is rejected before any
        // comparison.
        if (port > 0xFFFF || port < 0) throw new IllegalArgumentException("port out of range [0;65535]");
        Peer[] peers = getPeers();
        for (Peer p : peers) {
            if (p.address.equals(address) && p.port == port) return p;
        }
        return null;
    }

    public void removePeer(Peer c) {
        tLock.lock();
        trash.add(c);
        tLock.unlock();
    }

    public void removePeers(List<Peer> peers) {
        tLock.lock();
        trash.addAll(peers);
        tLock.unlock();
    }

    /**
     * There is no duplicate check here; Host.connect looks the peer up with find before adding it.
     */
    public void addPeer(Peer c) {
        pLock.lock();
        peers.add(c);
        pLock.unlock();
    }

    public List<Peer> update(float delta) {
        List<Peer> disconnectedPeers = new ArrayList<Peer>();
        // Locks pLock before tLock; any other code taking both must use the same order, or the two
        // threads can deadlock.
        pLock.lock();
        if (trash.size() > 0) {
            tLock.lock();
            peers.removeAll(trash);
            trash.clear();
            tLock.unlock();
        }
        // Disconnected peers are returned but stay in the list and stop ageing; Host then queues
        // them through removePeers, so they are removed at the start of the next update.
        for(Peer p : peers) {
            if (!p.isConnected()) {
                disconnectedPeers.add(p);
            }
            else {
                p.update(delta);
            }
        }
        pLock.unlock();
        return disconnectedPeers;
    }

}
