/*
 * Holds events in ascending timestamp order and keeps out anything older than the outdate cutoff.
 * push ignores consumed events and those below the cutoff, and setOutdate also drops already
 * queued events that now fall below it.
 */
package fr.daldetec.events;

import java.util.Comparator;
import java.util.PriorityQueue;

public class EventQueue {

    /**
     * Compares explicitly rather than subtracting, since the difference of two long timestamps can
     * overflow an int result.
     */
    public static final Comparator<Event> TICK_ASC_COMPARATOR = (l, r) -> {
        if (l.timestamp < r.timestamp) return -1;
        else if (l.timestamp > r.timestamp) return 1;
        else return 0;
    };

    private int outdate;
    private PriorityQueue<Event> queue;

    public EventQueue() {
        this.outdate = 0;
        queue = new PriorityQueue<>(TICK_ASC_COMPARATOR);
    }

    public void setOutdate(int outdate) {
        this.outdate = outdate;
        while(queue.peek() != null && queue.peek().timestamp < outdate) {
            queue.poll();
        }
    }

    public void push(Event event) {
        if (event.timestamp >= outdate && !event.consumed) queue.add(event);
    }

    public Event peek() {
        return queue.peek();
    }

    public Event pop() {
        return queue.poll();
    }

    public int size() {
        return queue.size();
    }

    public void clear() {
        queue.clear();
    }

}
