// Stand-in for Fabric API's RegistryEntryAddedCallback: one event per registry, fired when an entry is added to it.
package net.fabricmc.fabric.api.event.registry;

import java.util.IdentityHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

@FunctionalInterface
public interface RegistryEntryAddedCallback<T> {
    void onEntryAdded(int rawId, Identifier id, T object);

    @SuppressWarnings("unchecked")
    static <T> Event<RegistryEntryAddedCallback<T>> event(Registry<T> registry) {
        // Each registry's event is kept here in the static Events map and fed through the
        // registry's addEntryAddedListener, while Fabric API keeps the event on the registry
        // object itself.
        synchronized (Events.BY_REGISTRY) {
            Event<RegistryEntryAddedCallback<Object>> event = Events.BY_REGISTRY.get(registry);
            if (event == null) {
                event = EventFactory.createArrayBacked(RegistryEntryAddedCallback.class,
                        listeners -> (rawId, id, object) -> {
                            for (RegistryEntryAddedCallback<Object> listener : listeners) {
                                listener.onEntryAdded(rawId, id, object);
                            }
                        });
                Events.BY_REGISTRY.put(registry, event);
                Event<RegistryEntryAddedCallback<Object>> fired = event;
                registry.addEntryAddedListener((rawId, id, value) -> fired.invoker().onEntryAdded(rawId, id, value));
            }
            return (Event<RegistryEntryAddedCallback<T>>) (Event<?>) event;
        }
    }

    final class Events {
        static final Map<Registry<?>, Event<RegistryEntryAddedCallback<Object>>> BY_REGISTRY =
                new IdentityHashMap<>();

        private Events() {
        }
    }
}
