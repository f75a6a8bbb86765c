/*
 * Dispatches each unconsumed event to the single handler registered for its exact runtime class. A
 * subclass event does not reach a superclass handler, and registering the same type again replaces
 * the earlier handler.
 */
package fr.daldetec.events;

import java.util.HashMap;

public class EventListener {

    private HashMap<Class, EventHandler> handlers;

    public EventListener() {
        this.handlers = new HashMap<>();
    }

    public <E extends Event> void setOnEvent(Class<E> type, EventHandler<E> handler) {
        if (type == null) {
            throw new NullPointerException("Event Type cannot be null");
        }
        handlers.put(type, handler);
    }

    public void dispatch(Event event) {
        if (!event.consumed) {
            EventHandler handler = handlers.get(event.getClass());
            if (handler != null) handler.handle(event);
        }
    }
}
