// Stand-in for Fabric API's FuelValueEvents: BUILD lets mods add furnace burn times; the built table is kept for furnaces.
package net.fabricmc.fabric.api.registry;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public final class FuelValueEvents {
    /** Vanilla's base smelt time of one item, in ticks. */
    public static final int BASE_SMELT_TIME = 200;

    public static final Event<BuildCallback> BUILD = EventFactory.createArrayBacked(BuildCallback.class,
            listeners -> (builder, context) -> {
                for (BuildCallback listener : listeners) {
                    listener.build(builder, context);
                }
            });

    private static volatile Map<Item, Integer> fuelValues;

    private FuelValueEvents() {
    }

    /** Fires BUILD into a fresh table and keeps it (the server does this when it starts). */
    public static Map<Item, Integer> rebuild() {
        Builder builder = new Builder();
        BUILD.invoker().build(builder, () -> BASE_SMELT_TIME);
        fuelValues = Collections.unmodifiableMap(builder.values);
        return fuelValues;
    }

    /** The burn time table (built on first use if the server has not built it yet). */
    public static Map<Item, Integer> fuelValues() {
        Map<Item, Integer> values = fuelValues;
        return values != null ? values : rebuild();
    }

    /** Burn time of the item in ticks, 0 when it is no fuel. */
    public static int burnDuration(ItemLike item) {
        return fuelValues().getOrDefault(item.asItem(), 0);
    }

    @FunctionalInterface
    public interface BuildCallback {
        void build(Builder builder, Context context);
    }

    @FunctionalInterface
    public interface Context {
        int baseSmeltTime();
    }

    public static final class Builder {
        private final Map<Item, Integer> values = new LinkedHashMap<>();

        public Builder add(ItemLike item, int burnTime) {
            if (burnTime > 0) {
                values.put(item.asItem(), burnTime);
            } else {
                values.remove(item.asItem());
            }
            return this;
        }

        public Builder remove(ItemLike item) {
            values.remove(item.asItem());
            return this;
        }

        public boolean isFuel(ItemLike item) {
            return values.containsKey(item.asItem());
        }
    }
}
