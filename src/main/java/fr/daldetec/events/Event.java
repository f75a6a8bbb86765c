/*
 * Base event holding a timestamp and a consumed flag that dispatchers and queues check.
 */
package fr.daldetec.events;

public class Event {
    public final long timestamp;
    boolean consumed;

    protected Event(long timestamp) {
        this.timestamp = timestamp;
        this.consumed = false;
    }

    public void consume() {
        this.consumed = true;
    }
}
