/*
 * Callback invoked with one event of its declared type.
 */
package fr.daldetec.events;

public interface EventHandler<T extends Event> {
    void handle(T event);
}
