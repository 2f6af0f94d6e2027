// Stand-in for Minecraft's RegistryAccess: the registries a server/level sees (data-driven ones, then built-in).
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /**
     * EMPTY holds no registries of its own but still returns every built-in registry through the
     * fallback in lookup; Minecraft's EMPTY finds no registry at all.
     */
    RegistryAccess.Frozen EMPTY = new ImmutableRegistryAccess(java.util.List.of());

    @Override
    <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key);

    @Override
    default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.identifier()));
    }

    Stream<RegistryEntry<?>> registries();

    @Override
    default Stream<ResourceKey<? extends Registry<?>>> listRegistryKeys() {
        return registries().map(RegistryEntry::key);
    }

    default RegistryAccess.Frozen freeze() {
        return this instanceof Frozen f ? f : new ImmutableRegistryAccess(registries().map(RegistryEntry::value).toList());
    }

    interface Frozen extends RegistryAccess {
    }

    record RegistryEntry<T>(ResourceKey<? extends Registry<T>> key, Registry<T> value) {
        static <T> RegistryEntry<T> of(Registry<T> registry) {
            return new RegistryEntry<>(registry.key(), registry);
        }
    }

    // Data-driven registries given at construction; anything else is looked up among the built-in ones.
    final class ImmutableRegistryAccess implements Frozen {
        private final Map<ResourceKey<? extends Registry<?>>, Registry<?>> registries = new LinkedHashMap<>();

        public ImmutableRegistryAccess(Collection<? extends Registry<?>> registries) {
            for (Registry<?> registry : registries) {
                this.registries.put(registry.key(), registry);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> own = registries.get(key);
            if (own != null) {
                return Optional.of((Registry<E>) own);
            }
            return Optional.ofNullable((Registry<E>) BuiltInRegistries.REGISTRY.getValue(key.identifier()));
        }

        @Override
        public Stream<RegistryEntry<?>> registries() {
            return Stream.concat(registries.values().stream(),
                    BuiltInRegistries.REGISTRY.stream().filter(r -> !registries.containsKey(r.key())))
                .map(RegistryEntry::of);
        }
    }
}
