// Stand-in for Fabric API's DynamicRegistrySetupCallback: fired once the server has created its data-driven registries.
package net.fabricmc.fabric.api.event.registry;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

@FunctionalInterface
public interface DynamicRegistrySetupCallback {
    Event<DynamicRegistrySetupCallback> EVENT = EventFactory.createArrayBacked(DynamicRegistrySetupCallback.class,
            listeners -> view -> {
                for (DynamicRegistrySetupCallback listener : listeners) {
                    listener.onRegistrySetup(view);
                }
            });

    void onRegistrySetup(DynamicRegistryView registryView);
}
