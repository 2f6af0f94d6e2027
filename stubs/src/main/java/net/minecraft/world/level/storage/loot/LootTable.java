// Stand-in for Minecraft's LootTable: pools of weighted item entries (with counts) rolled into a container.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<Pool> pools;

    public LootTable(List<Pool> pools) {
        this.pools = List.copyOf(pools);
    }

    public List<Pool> pools() {
        return pools;
    }

    // An int or a {"min","max"} uniform range, as loot JSON writes numbers.
    public record Range(int min, int max) {
        public int roll(RandomSource random) {
            return max <= min ? min : min + random.nextInt(max - min + 1);
        }

        static Range parse(JsonElement json, int fallback) {
            if (json == null) return new Range(fallback, fallback);
            if (json.isJsonPrimitive()) {
                int v = (int) Math.floor(json.getAsDouble());
                return new Range(v, v);
            }
            // Any object is read as a uniform min/max range. Minecraft's binomial ("n", "p") and
            // other number providers fall back to the given value here.
            JsonObject o = json.getAsJsonObject();
            int min = o.has("min") ? (int) Math.floor(o.get("min").getAsDouble()) : fallback;
            int max = o.has("max") ? (int) Math.floor(o.get("max").getAsDouble()) : min;
            return new Range(min, max);
        }
    }

    public record Entry(Item item, int weight, Range count) {
    }

    public record Pool(Range rolls, List<Entry> entries) {
        void roll(RandomSource random, List<ItemStack> out) {
            int total = 0;
            for (Entry e : entries) total += e.weight();
            if (total <= 0) return;
            int n = rolls.roll(random);
            for (int i = 0; i < n; i++) {
                int pick = random.nextInt(total);
                for (Entry e : entries) {
                    pick -= e.weight();
                    if (pick < 0) {
                        int count = e.count().roll(random);
                        if (count > 0 && e.item() != null) out.add(new ItemStack(e.item(), count));
                        break;
                    }
                }
            }
        }
    }

    // Reads a loot table JSON: pools with "rolls", "entries" of type item/empty ("name", "weight") and set_count functions.
    public static LootTable fromJson(JsonElement json) {
        List<Pool> pools = new ArrayList<>();
        JsonObject root = json.getAsJsonObject();
        JsonArray poolArray = root.has("pools") ? root.getAsJsonArray("pools") : new JsonArray();
        for (JsonElement p : poolArray) {
            JsonObject pool = p.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            JsonArray entryArray = pool.has("entries") ? pool.getAsJsonArray("entries") : new JsonArray();
            for (JsonElement e : entryArray) {
                JsonObject entry = e.getAsJsonObject();
                String type = entry.has("type") ? entry.get("type").getAsString() : "minecraft:item";
                int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                Item item = null;
                // Only item entries become items here. Tag, nested loot_table and alternatives
                // entries, conditions, and every function except set_count are ignored. Such
                // entries still count in the weighted pick but then give nothing.
                if (type.endsWith("item") && entry.has("name")) {
                    item = BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()));
                }
                Range count = new Range(1, 1);
                if (entry.has("functions")) {
                    for (JsonElement f : entry.getAsJsonArray("functions")) {
                        JsonObject fn = f.getAsJsonObject();
                        if (fn.has("function") && fn.get("function").getAsString().endsWith("set_count")) {
                            count = Range.parse(fn.get("count"), 1);
                        }
                    }
                }
                entries.add(new Entry(item, weight, count));
            }
            pools.add(new Pool(Range.parse(pool.get("rolls"), 1), entries));
        }
        return new LootTable(pools);
    }

    public List<ItemStack> getRandomItems(LootParams params, long seed) {
        return getRandomItems(params, seed == 0L ? RandomSource.create() : RandomSource.create(seed));
    }

    public List<ItemStack> getRandomItems(LootParams params, RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) {
            pool.roll(random, out);
        }
        return out;
    }

    // Rolls the table and puts each stack in a random empty slot of the container.
    public void fill(Container container, LootParams params, long seed) {
        RandomSource random = seed == 0L ? RandomSource.create() : RandomSource.create(seed);
        List<ItemStack> items = getRandomItems(params, random);
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).isEmpty()) empty.add(i);
        }
        // Each stack goes whole into one random slot here. Minecraft may first split stacks across
        // the remaining empty slots, and it logs a warning when the container runs out of room.
        for (ItemStack stack : items) {
            if (empty.isEmpty()) break;
            int slot = empty.remove(random.nextInt(empty.size()));
            container.setItem(slot, stack);
        }
    }
}
