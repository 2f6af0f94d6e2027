// Stand-in for Minecraft's StateDefinition: every property combination of an owner, precomputed in mixed-radix order.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final Map<String, Property<?>> byName;
    private final int[] sizes;
    private final int[] strides;
    private final List<S> states;

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.byName = new LinkedHashMap<>();
        this.sizes = new int[properties.size()];
        this.strides = new int[properties.size()];
        long total = 1;
        for (int p = properties.size() - 1; p >= 0; p--) {
            Property<?> prop = properties.get(p);
            byName.put(prop.getName(), prop);
            sizes[p] = prop.getPossibleValues().size();
            strides[p] = (int) total;
            total *= sizes[p];
            if (total > Integer.MAX_VALUE) {
                throw new IllegalStateException("Too many states for " + owner);
            }
        }
        List<S> list = new ArrayList<>((int) total);
        for (int i = 0; i < total; i++) {
            list.add(factory.create(owner, this, i));
        }
        this.states = Collections.unmodifiableList(list);
    }

    public O getOwner() {
        return owner;
    }

    public List<S> getPossibleStates() {
        return states;
    }

    public S any() {
        return states.get(0);
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    public Property<?> getProperty(String name) {
        return byName.get(name);
    }

    int indexOf(Property<?> property) {
        for (int p = 0; p < properties.size(); p++) {
            if (properties.get(p) == property) {
                return p;
            }
        }
        for (int p = 0; p < properties.size(); p++) {
            if (properties.get(p).equals(property)) {
                return p;
            }
        }
        return -1;
    }

    int valueIndex(int stateIndex, int p) {
        return stateIndex / strides[p] % sizes[p];
    }

    S neighbour(int stateIndex, int p, int newValueIndex) {
        return states.get(stateIndex + (newValueIndex - valueIndex(stateIndex, p)) * strides[p]);
    }

    @Override
    public String toString() {
        return "StateDefinition{owner=" + owner + ", properties=" + properties.stream().map(Property::getName).toList() + "}";
    }

    @FunctionalInterface
    public interface Factory<O, S> {
        S create(O owner, StateDefinition<O, S> definition, int index);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * This stub checks only for duplicate names and for at least two values, whereas Minecraft
         * also rejects property and value names that contain characters other than lowercase
         * letters, digits and underscores.
         */
        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> prop : props) {
                if (properties.containsKey(prop.getName())) {
                    throw new IllegalArgumentException(owner + " has duplicate property: " + prop.getName());
                }
                if (prop.getPossibleValues().size() <= 1) {
                    throw new IllegalArgumentException(owner + " attempted use property " + prop.getName() + " with <= 1 possible values");
                }
                properties.put(prop.getName(), prop);
            }
            return this;
        }

        /**
         * This stub ignores defaultState, whereas Minecraft uses it to build the codec that
         * decodes states of this owner.
         */
        public StateDefinition<O, S> create(Function<O, S> defaultState, Factory<O, S> factory) {
            List<Property<?>> sorted = new ArrayList<>(properties.values());
            sorted.sort(Comparator.comparing(Property::getName));
            return new StateDefinition<>(owner, sorted, factory);
        }
    }
}
