/*
 * Checks three things. An EventListener runs only the handler registered for an event's exact
 * class and skips consumed events. A ContextEventListener passes its stored context to handlers.
 * An EventQueue pops by ascending timestamp and discards outdated and consumed events.
 */
package fr.daldetec.events;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventsTest {

    static class Tick extends Event {
        Tick(long timestamp) {
            super(timestamp);
        }
    }

    @Test
    void listenerCallsTheHandlerOfTheEventClass() {
        List<String> calls = new ArrayList<>();
        EventListener listener = new EventListener();
        listener.setOnEvent(Event.class, e -> calls.add("event"));
        listener.setOnEvent(Tick.class, e -> calls.add("tick " + e.timestamp));

        listener.dispatch(new Tick(7));
        Tick consumed = new Tick(8);
        consumed.consume();
        // The consumed Tick must reach no handler, and the Event.class handler must stay silent
        // for Tick 7, so exactly one entry is expected.
        listener.dispatch(consumed);
        assertEquals(List.of("tick 7"), calls);
    }

    @Test
    void contextListenerPassesTheContext() {
        List<Object> calls = new ArrayList<>();
        ContextEventListener<String> listener = new ContextEventListener<>();
        listener.setOnEvent(Tick.class, (e, context) -> calls.add(context + " " + e.timestamp));
        listener.setContext("game");

        listener.onEvent(new Tick(3));
        assertEquals(List.of("game 3"), calls);
    }

    @Test
    void queuePopsInTimestampOrderAndDropsOutdated() {
        EventQueue queue = new EventQueue();
        for (long t : new long[] { 30, 10, 20, 5 }) {
            queue.push(new Tick(t));
        }
        Tick consumed = new Tick(40);
        consumed.consume();
        queue.push(consumed);

        // With outdate 10, the expected size of 3 means ticks 5 and 9 and the consumed 40 are not
        // kept, while 10 stays.
        queue.setOutdate(10);
        queue.push(new Tick(9));
        assertEquals(3, queue.size());
        assertEquals(10, queue.pop().timestamp);
        assertEquals(20, queue.pop().timestamp);
        assertEquals(30, queue.pop().timestamp);
        assertNull(queue.pop());
    }

    @Test
    void nullEventTypeIsRefused() {
        assertThrows(NullPointerException.class, () -> new EventListener().setOnEvent(null, e -> { }));
    }
}
