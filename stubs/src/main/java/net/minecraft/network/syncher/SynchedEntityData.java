// Stand-in for Minecraft's SynchedEntityData: an entity's synched values by accessor id, with dirty tracking.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Keeps an entity's synched values in a map keyed by accessor id, built once through
 * Builder.define. Static defineId numbers each class's accessors after its nearest superclass's
 * last id. set marks the item and the store dirty and notifies the holder. packDirty, packAll and
 * getNonDefaultValues copy values out as DataValue records, and assignValues writes received ones
 * back after checking that their serializers match.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_POOL = new HashMap<>();
    private final SyncedDataHolder entity;
    private final TreeMap<Integer, DataItem<?>> items;
    private boolean isDirty;

    SynchedEntityData(SyncedDataHolder entity, TreeMap<Integer, DataItem<?>> items) {
        this.entity = entity;
        this.items = items;
    }

    // Ids continue after the nearest superclass's ids, so subclasses never clash with their parents.
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (ID_POOL.containsKey(clazz)) {
            id = ID_POOL.get(clazz) + 1;
        } else {
            int parent = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (ID_POOL.containsKey(c)) {
                    parent = ID_POOL.get(c);
                    break;
                }
            }
            id = parent + 1;
        }
        if (id > 254) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        }
        ID_POOL.put(clazz, id);
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
        DataItem<?> item = items.get(accessor.id());
        if (item == null) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id() + " for " + entity);
        }
        return (DataItem<T>) item;
    }

    public boolean hasItem(EntityDataAccessor<?> accessor) {
        return items.containsKey(accessor.id());
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return getItem(accessor).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value, false);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = getItem(accessor);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            item.dirty = true;
            isDirty = true;
            entity.onSyncedDataUpdated(accessor);
        }
    }

    public boolean isDirty() {
        return isDirty;
    }

    // Values changed since the last call (clears the dirty marks), or null when none.
    public List<DataValue<?>> packDirty() {
        if (!isDirty) {
            return null;
        }
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : items.values()) {
            if (item.dirty) {
                item.dirty = false;
                values.add(item.value());
            }
        }
        isDirty = false;
        return values;
    }

    // Values that differ from their initial value, or null when none.
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> values = null;
        for (DataItem<?> item : items.values()) {
            if (!item.isSetToDefault()) {
                if (values == null) {
                    values = new ArrayList<>();
                }
                values.add(item.value());
            }
        }
        return values;
    }

    // Every value (used to copy the whole store to a client-side copy of the entity).
    public List<DataValue<?>> packAll() {
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : items.values()) {
            values.add(item.value());
        }
        return values;
    }

    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            DataItem<?> item = items.get(value.id());
            if (item != null) {
                assign(item, value);
                entity.onSyncedDataUpdated(item.accessor);
            }
        }
        entity.onSyncedDataUpdated(values);
    }

    @SuppressWarnings("unchecked")
    private <T> void assign(DataItem<T> item, DataValue<?> value) {
        if (!Objects.equals(value.serializer(), item.accessor.serializer())) {
            throw new IllegalStateException("Invalid entity data item type for field " + item.accessor.id() + " on entity " + entity);
        }
        item.value = ((DataValue<T>) value).value();
    }

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        private final T initialValue;
        private boolean dirty;

        public DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initialValue = value;
            this.value = value;
        }

        public EntityDataAccessor<T> getAccessor() {
            return accessor;
        }

        public T getValue() {
            return value;
        }

        public boolean isSetToDefault() {
            return Objects.equals(initialValue, value);
        }

        public DataValue<T> value() {
            return DataValue.create(accessor, value);
        }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        public static <T> DataValue<T> create(EntityDataAccessor<T> accessor, T value) {
            EntityDataSerializer<T> serializer = accessor.serializer();
            return new DataValue<>(accessor.id(), serializer, serializer.copy(value));
        }
    }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final TreeMap<Integer, DataItem<?>> items = new TreeMap<>();

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            // Only duplicate ids are rejected, while Minecraft also rejects an accessor whose
            // serializer was never registered.
            if (items.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            }
            items.put(accessor.id(), new DataItem<>(accessor, value));
            return this;
        }

        /**
         * Gaps in the ids are accepted here, unlike Minecraft, which throws when an id in the
         * entity's range was never defined.
         */
        public SynchedEntityData build() {
            return new SynchedEntityData(entity, items);
        }
    }
}
