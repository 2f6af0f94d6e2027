// Stand-in for Fabric API's DynamicRegistryView: the server's data-driven registries while they are set up.
package net.fabricmc.fabric.api.event.registry;

import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public interface DynamicRegistryView {
    <T> Optional<Registry<T>> getOptional(ResourceKey<? extends Registry<? extends T>> registryKey);

    default <T> void registerEntryAdded(ResourceKey<? extends Registry<? extends T>> registryKey,
            RegistryEntryAddedCallback<T> callback) {
        this.<T>getOptional(registryKey).ifPresent(registry -> RegistryEntryAddedCallback.event(registry).register(callback));
    }
}
