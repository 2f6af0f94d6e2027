// Stand-in for Minecraft's CommandBuildContext: the registries commands may look up while being built.
package net.minecraft.commands;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public interface CommandBuildContext extends HolderLookup.Provider {
    /**
     * Unlike Minecraft's simple, this takes no feature flags, so lookups pass through unfiltered.
     */
    static CommandBuildContext simple(HolderLookup.Provider registries) {
        return new CommandBuildContext() {
            @Override
            public Stream<ResourceKey<? extends Registry<?>>> listRegistryKeys() {
                return registries.listRegistryKeys();
            }

            @Override
            public <T> Optional<? extends HolderLookup.RegistryLookup<T>> lookup(
                    ResourceKey<? extends Registry<? extends T>> key) {
                return registries.lookup(key);
            }
        };
    }
}
