/*
 * Fills perennial cloud chests either right away during generation or later from a retry queue.
 * apply draws a seed and looks for the chest through the worldgen view and then the server level.
 * It fills the chest directly, queues it when no chest is found, or, when the loot table cannot be
 * resolved yet, stores the table on the chest and queues it as well. retryPending replays the
 * queue for loaded positions and drops entries whose chest is gone or that fill successfully. The
 * static queue is the only shared state, so retryPending must be called periodically for queued
 * chests to be filled.
 */
package net.jaldelio.worldgen;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMaps;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.jaldelio.JaldeLioMod;
import net.jaldelio.block.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/** Fills perennial cloud chests with loot after generation, retrying chests that are not yet available. */
public final class PerennialCloudChestLoot {
    /**
     * Keyed by packed block position and shared between the generation and retry paths. Single
     * puts and removes lock through the synchronized wrapper, but iterating the map needs an
     * explicit lock on it.
     */
    private static final Long2ObjectMap<Pending> PENDING = Long2ObjectMaps.synchronize(new Long2ObjectOpenHashMap<>());

    private record Pending(ResourceKey<LootTable> lootTable, long seed) {}

    private PerennialCloudChestLoot() {}

    public static void apply(WorldGenLevel level, BlockPos pos, PerennialCloudLootTier lootTier, RandomSource random) {
        ServerLevel serverLevel = level.getLevel();
        // The seed is drawn before any lookup, so a queued chest is later filled with the same
        // seed it would have had now.
        long seed = random.nextLong();
        ResourceKey<LootTable> lootTable = lootTier.lootTable();

        ChestBlockEntity chest = resolveChest(level, pos);
        if (chest == null) {
            queue(pos, lootTable, seed);
            return;
        }

        if (fill(serverLevel, chest, lootTable, seed)) {
            return;
        }

        // Lazy loot: player's first open still rolls via Minecraft's normal lootTable path.
        chest.setLootTable(lootTable, seed);
        chest.setChanged();
        queue(pos, lootTable, seed);
    }

    /**
     * Entries at unloaded positions stay queued for a later call. Because level is a ServerLevel
     * here, resolveChest binds to the ServerLevel overload, which skips the isLoaded check already
     * done above.
     */
    public static void retryPending(ServerLevel level) {
        if (PENDING.isEmpty()) {
            return;
        }
        Long2ObjectOpenHashMap<Pending> snapshot;
        // Copying under the map's own lock avoids concurrent modification while apply keeps
        // queuing, and lets the loop remove entries from the live map as it goes.
        synchronized (PENDING) {
            snapshot = new Long2ObjectOpenHashMap<>(PENDING);
        }
        for (var entry : snapshot.long2ObjectEntrySet()) {
            BlockPos pos = BlockPos.of(entry.getLongKey());
            if (!level.isLoaded(pos)) {
                continue;
            }
            ChestBlockEntity chest = resolveChest(level, pos);
            if (chest == null) {
                PENDING.remove(entry.getLongKey());
                continue;
            }
            Pending pending = entry.getValue();
            if (fill(level, chest, pending.lootTable(), pending.seed())) {
                PENDING.remove(entry.getLongKey());
            }
        }
    }

    /**
     * Tries the worldgen view first. Only if the position is loaded on the server does it then try
     * the server level and finally the chunk's own block entity; null means no chest was found.
     */
    private static ChestBlockEntity resolveChest(WorldGenLevel level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof ChestBlockEntity chest) {
            return chest;
        }
        ServerLevel serverLevel = level.getLevel();
        if (!serverLevel.isLoaded(pos)) {
            return null;
        }
        blockEntity = serverLevel.getBlockEntity(pos);
        if (blockEntity instanceof ChestBlockEntity chest) {
            return chest;
        }
        blockEntity = serverLevel.getChunkAt(pos).getBlockEntity(pos);
        if (blockEntity instanceof ChestBlockEntity chest) {
            return chest;
        }
        return null;
    }

    private static ChestBlockEntity resolveChest(ServerLevel level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof ChestBlockEntity chest) {
            return chest;
        }
        blockEntity = level.getChunkAt(pos).getBlockEntity(pos);
        if (blockEntity instanceof ChestBlockEntity chest) {
            return chest;
        }
        return null;
    }

    /**
     * Returns null only when the level has no server, which makes fill report failure; a table
     * that is not registered is handled in fill through LootTable.EMPTY.
     */
    private static LootTable resolveLootTable(ServerLevel level, ResourceKey<LootTable> lootTable) {
        MinecraftServer server = level.getServer();
        if (server == null) {
            return null;
        }
        return server.reloadableRegistries().getLootTable(lootTable);
    }

    /**
     * Returns false only when the loot table cannot be resolved, so the queue entry is kept; a
     * missing table still counts as filled, using the fallback items.
     */
    private static boolean fill(
        ServerLevel level,
        ChestBlockEntity chest,
        ResourceKey<LootTable> lootTable,
        long seed
    ) {
        LootTable lootTableValue = resolveLootTable(level, lootTable);
        if (lootTableValue == null) {
            return false;
        }

        if (lootTableValue == LootTable.EMPTY) {
            JaldeLioMod.LOGGER.warn(
                "Missing perennial cloud loot table {}, using fallback loot",
                lootTable.identifier()
            );
            applyFallbackLoot(chest);
            chest.setLootTable(null);
            chest.setChanged();
            return true;
        }

        LootParams params = new LootParams.Builder(level)
            .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(chest.getBlockPos()))
            .create(LootContextParamSets.CHEST);
        // Existing contents are cleared first so that a retry replaces earlier items instead of
        // adding to them.
        chest.clearContent();
        lootTableValue.fill(chest, params, seed);
        // Clear the lazy id after direct fill so opening does not reroll the whole chest.
        chest.setLootTable(null);
        chest.setChanged();
        return true;
    }

    private static void queue(BlockPos pos, ResourceKey<LootTable> lootTable, long seed) {
        PENDING.put(pos.asLong(), new Pending(lootTable, seed));
    }

    /**
     * Clears the chest, then sets the first four slots: eight feathers, four cloud blocks, two
     * bread and one wind sponge.
     */
    private static void applyFallbackLoot(ChestBlockEntity chest) {
        chest.clearContent();
        chest.setItem(0, new ItemStack(Items.FEATHER, 8));
        chest.setItem(1, new ItemStack(ModBlocks.CLOUD_BLOCK, 4));
        chest.setItem(2, new ItemStack(Items.BREAD, 2));
        chest.setItem(3, new ItemStack(ModBlocks.WIND_SPONGE, 1));
    }
}
