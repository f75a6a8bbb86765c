/*
 * Callback that receives an event together with a caller-supplied context.
 */
package fr.daldetec.events;

public interface ContextEventHandler<T extends Event, Context> {
    void handle(T event, Context context);
}
