// Stand-in for Minecraft's MappedRegistry: the one Registry implementation (maps, raw ids, tags, aliases).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Integer> rawIds = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byRawId = new ArrayList<>();
    private final Map<Identifier, Identifier> aliases = new HashMap<>();
    private final Map<TagKey<T>, List<Holder.Reference<T>>> tags = new LinkedHashMap<>();
    private final List<EntryAddedListener<T>> listeners = new CopyOnWriteArrayList<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        Identifier id = entryKey.identifier();
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key.identifier());
        }
        if (aliases.containsKey(id)) {
            throw new IllegalStateException("Key '" + id + "' is already an alias in registry " + key.identifier());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.identifier());
        }
        Holder.Reference<T> ref = new Holder.Reference<>(entryKey, value);
        int rawId = byRawId.size();
        byId.put(id, ref);
        byValue.put(value, ref);
        rawIds.put(value, rawId);
        byRawId.add(ref);
        for (EntryAddedListener<T> listener : listeners) {
            listener.onEntryAdded(rawId, id, value);
        }
        return ref;
    }

    private Identifier resolve(Identifier id) {
        Identifier current = id;
        for (int i = 0; i < 16 && !byId.containsKey(current); i++) {
            Identifier next = aliases.get(current);
            if (next == null) {
                break;
            }
            current = next;
        }
        return current;
    }

    @Override
    public synchronized void addAlias(Identifier legacy, Identifier current) {
        if (byId.containsKey(legacy)) {
            throw new IllegalArgumentException("Cannot alias '" + legacy + "': it is a registered key of " + key.identifier());
        }
        if (aliases.containsKey(legacy)) {
            throw new IllegalArgumentException("Cannot alias '" + legacy + "': it is already an alias in " + key.identifier());
        }
        if (legacy.equals(current)) {
            throw new IllegalArgumentException("Cannot alias '" + legacy + "' to itself");
        }
        aliases.put(legacy, current);
    }

    @Override
    public void addEntryAddedListener(EntryAddedListener<T> listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(resolve(id)));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        return get(entryKey.identifier());
    }

    @Override
    public synchronized Optional<Holder.Reference<T>> get(int id) {
        return id >= 0 && id < byRawId.size() ? Optional.of(byRawId.get(id)) : Optional.empty();
    }

    @Override
    public synchronized Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        List<Holder.Reference<T>> members = tags.get(tag);
        return members == null ? Optional.empty() : Optional.of(new HolderSet.Named<>(tag, members));
    }

    @Override
    public T getValue(ResourceKey<T> entryKey) {
        return get(entryKey).map(Holder.Reference::value).orElse(null);
    }

    @Override
    public T getValue(Identifier id) {
        return get(id).map(Holder.Reference::value).orElse(null);
    }

    @Override
    public synchronized Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
    }

    @Override
    public synchronized Optional<ResourceKey<T>> getResourceKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? Optional.empty() : Optional.of(ref.key());
    }

    @Override
    public synchronized int getId(T value) {
        Integer id = rawIds.get(value);
        return id == null ? -1 : id;
    }

    @Override
    public synchronized T byId(int id) {
        return id >= 0 && id < byRawId.size() ? byRawId.get(id).value() : null;
    }

    @Override
    public synchronized int size() {
        return byRawId.size();
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public synchronized boolean containsKey(Identifier id) {
        return byId.containsKey(resolve(id));
    }

    @Override
    public boolean containsKey(ResourceKey<T> entryKey) {
        return containsKey(entryKey.identifier());
    }

    @Override
    public synchronized Set<Identifier> keySet() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet()));
    }

    @Override
    public synchronized Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> set = new LinkedHashSet<>();
        for (Holder.Reference<T> ref : byRawId) {
            set.add(Map.entry(ref.key(), ref.value()));
        }
        return set;
    }

    @Override
    public synchronized Set<ResourceKey<T>> registryKeySet() {
        return byRawId.stream().map(Holder.Reference::key).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public synchronized Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override
    public synchronized Stream<Holder.Reference<T>> listElements() {
        return List.copyOf(byRawId).stream();
    }

    @Override
    public synchronized Stream<HolderSet.Named<T>> listTags() {
        return tags.entrySet().stream().map(e -> new HolderSet.Named<>(e.getKey(), e.getValue())).toList().stream();
    }

    @Override
    public synchronized Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        List<Holder.Reference<T>> members = tags.get(tag);
        return members == null ? List.of() : List.copyOf(members);
    }

    @SafeVarargs
    @Override
    public final synchronized void bindTag(TagKey<T> tag, T... values) {
        List<Holder.Reference<T>> members = tags.computeIfAbsent(tag, t -> new ArrayList<>());
        for (T value : values) {
            Holder.Reference<T> ref = byValue.get(value);
            if (ref == null) {
                throw new IllegalStateException("Cannot add unregistered value " + value + " to tag " + tag);
            }
            if (!ref.tags.contains(tag)) {
                ref.bindTag(tag);
                members.add(ref);
            }
        }
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return byRawId.stream().map(Holder.Reference::value).toList().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + " (" + size() + ")]";
    }
}
