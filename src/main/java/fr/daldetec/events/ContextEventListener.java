/*
 * Routes each unconsumed event to the one handler registered for its exact runtime class and
 * passes it the context last given to setContext, which is null before any call. A handler
 * registered for a superclass is not used for subclasses, and registering a type again replaces
 * its handler.
 */
package fr.daldetec.events;

import java.util.HashMap;

public class ContextEventListener<Context> {

    private HashMap<Class, ContextEventHandler> handlers;
    private Context context;

    public ContextEventListener() {
        this.handlers = new HashMap<>();
        this.context = null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public <E extends Event> void setOnEvent(Class<E> type, ContextEventHandler<E, Context> handler) {
        if (type == null) {
            throw new NullPointerException("Event Type cannot be null");
        }
        handlers.put(type, handler);
    }

    public void onEvent(Event event) {
        if (!event.consumed) {
            ContextEventHandler handler = handlers.get(event.getClass());
            if (handler != null) handler.handle(event, context);
        }
    }
}
