// Stand-in for Minecraft's Property: a named block-state property with a fixed list of values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;
    private Integer hash;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    public abstract List<T> getPossibleValues();

    public abstract String getName(T value);

    public abstract Optional<T> getValue(String name);

    // Position of the value in getPossibleValues(), or -1.
    public abstract int getInternalIndex(T value);

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Property<?> p && name.equals(p.name) && clazz == p.clazz
                && getPossibleValues().equals(p.getPossibleValues());
    }

    @Override
    public int hashCode() {
        if (hash == null) {
            hash = 31 * (31 * name.hashCode() + clazz.hashCode()) + getPossibleValues().hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        // Minecraft builds this text with Guava's toStringHelper, so it starts with the subclass
        // name, such as BooleanProperty{…}, and prints the full class.
        return "Property{name=" + name + ", clazz=" + clazz.getSimpleName() + ", values=" + getPossibleValues() + "}";
    }
}
