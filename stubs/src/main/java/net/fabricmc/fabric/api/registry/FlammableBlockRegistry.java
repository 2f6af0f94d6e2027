// Stand-in for Fabric API's FlammableBlockRegistry: keeps burn and spread chances per block (fire code reads them).
package net.fabricmc.fabric.api.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.Block;

public final class FlammableBlockRegistry {
    private static final FlammableBlockRegistry DEFAULT = new FlammableBlockRegistry();

    private final Map<Block, Entry> entries = new ConcurrentHashMap<>();

    public static FlammableBlockRegistry getDefaultInstance() {
        return DEFAULT;
    }

    public void add(Block block, int burnChance, int spreadChance) {
        entries.put(block, new Entry(burnChance, spreadChance));
    }

    public void add(Block block, Entry entry) {
        entries.put(block, entry);
    }

    public void remove(Block block) {
        entries.remove(block);
    }

    /** The entry for this block, or null when the block is not flammable here. */
    public Entry get(Block block) {
        return entries.get(block);
    }

    public record Entry(int burnChance, int spreadChance) {
    }
}
