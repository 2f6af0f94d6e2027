// Stand-in for Minecraft's StateHolder: one combination of property values; neighbours found by index arithmetic.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.List;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final StateDefinition<O, S> definition;
    private final int index;

    protected StateHolder(O owner, StateDefinition<O, S> definition, int index) {
        this.owner = owner;
        this.definition = definition;
        this.index = index;
    }

    public Collection<Property<?>> getProperties() {
        return definition.getProperties();
    }

    public <T extends Comparable<T>> boolean hasProperty(Property<T> property) {
        return definition.indexOf(property) >= 0;
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        int p = definition.indexOf(property);
        if (p < 0) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getPossibleValues().get(definition.valueIndex(index, p));
    }

    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        int p = definition.indexOf(property);
        if (p < 0) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        return with(p, property, value);
    }

    public <T extends Comparable<T>> S cycle(Property<T> property) {
        int p = definition.indexOf(property);
        if (p < 0) {
            throw new IllegalArgumentException("Cannot cycle property " + property + " as it does not exist in " + owner);
        }
        List<T> values = property.getPossibleValues();
        int next = (definition.valueIndex(index, p) + 1) % values.size();
        return with(p, property, values.get(next));
    }

    private <T extends Comparable<T>> S with(int p, Property<T> property, T value) {
        int vi = property.getInternalIndex(value);
        if (vi < 0) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        }
        return definition.neighbour(index, p, vi);
    }

    @SuppressWarnings("unchecked")
    private S self() {
        return (S) this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(owner));
        List<Property<?>> props = definition.getProperties();
        if (!props.isEmpty()) {
            sb.append('[');
            for (int p = 0; p < props.size(); p++) {
                Property prop = props.get(p);
                if (p > 0) {
                    sb.append(',');
                }
                sb.append(prop.getName()).append('=').append(prop.getName((Comparable) prop.getPossibleValues().get(definition.valueIndex(index, p))));
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
