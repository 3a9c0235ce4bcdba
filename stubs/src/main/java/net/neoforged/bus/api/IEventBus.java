// Stand-in for NeoForge IEventBus: listeners keyed by their event class, posted to in the order they were added.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** The event class is read from the listener's type argument. */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    /** Adds each static {@link SubscribeEvent} method of the class as a listener of its parameter's event class. */
    void register(Object target);

    <T extends Event> T post(T event);
}
