// Stand-in for Minecraft's EnvironmentAttributeMap: a dimension's overridden attribute values.
package net.minecraft.world.attribute;

import java.util.HashMap;
import java.util.Map;

public final class EnvironmentAttributeMap {
    public static final EnvironmentAttributeMap EMPTY = new EnvironmentAttributeMap(Map.of());
    private final Map<EnvironmentAttribute<?>, Object> values;

    public EnvironmentAttributeMap(Map<EnvironmentAttribute<?>, Object> values) {
        this.values = new HashMap<>(values);
    }

    public static <T> EnvironmentAttributeMap of(EnvironmentAttribute<T> attribute, T value) {
        return new EnvironmentAttributeMap(Map.of(attribute, value));
    }

    public boolean contains(EnvironmentAttribute<?> attribute) {
        return values.containsKey(attribute);
    }

    // The map's value replaces the incoming one (an override modifier); absent attributes pass it through.
    @SuppressWarnings("unchecked")
    public <T> T applyModifier(EnvironmentAttribute<T> attribute, T value) {
        Object v = values.get(attribute);
        return v == null ? value : (T) v;
    }
}
