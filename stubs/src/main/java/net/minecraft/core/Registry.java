// Stand-in for Minecraft's Registry: id -> value map with holders, raw ids, tags and legacy-id aliases.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    @Override
    ResourceKey<? extends Registry<T>> key();

    Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    int getId(T value);

    T byId(int id);

    int size();

    T getValue(ResourceKey<T> key);

    T getValue(Identifier id);

    Optional<Holder.Reference<T>> get(Identifier id);

    Optional<Holder.Reference<T>> get(int id);

    boolean containsKey(Identifier id);

    boolean containsKey(ResourceKey<T> key);

    Set<Identifier> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    Set<ResourceKey<T>> registryKeySet();

    Holder<T> wrapAsHolder(T value);

    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);

    // Binds vanilla tag contents (called by the owners of blocks, items, entity types...).
    @SuppressWarnings("unchecked")
    void bindTag(TagKey<T> tag, T... values);

    // Makes `legacy` resolve to `current`; throws IllegalArgumentException when legacy is taken.
    void addAlias(Identifier legacy, Identifier current);

    // Called after each registration, like Fabric's RegistryEntryAddedCallback.
    void addEntryAddedListener(EntryAddedListener<T> listener);

    default Optional<T> getOptional(Identifier id) {
        return get(id).map(Holder.Reference::value);
    }

    default Optional<T> getOptional(ResourceKey<T> key) {
        return get(key).map(Holder.Reference::value);
    }

    default Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        return get(tag);
    }

    default Stream<HolderSet.Named<T>> getTags() {
        return listTags();
    }

    default Optional<Holder.Reference<T>> getAny() {
        return listElements().findFirst();
    }

    default Optional<Holder.Reference<T>> getRandom(RandomSource random) {
        int n = size();
        return n == 0 ? Optional.empty() : get(random.nextInt(n));
    }

    default Stream<T> stream() {
        return StreamSupport.stream(spliterator(), false);
    }

    static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, Identifier.parse(name), value);
    }

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    /**
     * Calls WritableRegistry.register with only the key and value; Minecraft's version of this
     * helper also passes built-in registration info.
     */
    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((WritableRegistry<V>) registry).register(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return ((WritableRegistry<T>) registry).register(key, value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registerForHolder(registry, ResourceKey.create(registry.key(), id), value);
    }

    @FunctionalInterface
    interface EntryAddedListener<T> {
        void onEntryAdded(int rawId, Identifier id, T value);
    }
}
