/*
 * Plans and places loot chests and an optional mob spawner inside a cloud structure. plan()
 * gathers per-patch interior and deck cells through CloudPatchSlots.collect, then draws chest
 * spots and a spawner spot from the same RandomSource. Chests are drawn first, so the spawner draw
 * depends on how much randomness the chest step used. The resulting Plan can be written to NBT
 * with save() and rebuilt with load(). Its apply() is called with a chunk's bounding box and
 * places only the positions that fall inside that box.
 */
package net.jaldelio.worldgen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.jaldelio.block.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Chest + spawner placement on cloud interiors.
 */
public final class PerennialCloudDecorations {

    /**
     * planChests draws nextInt(3), giving 0 to 2, and raises 0 to 1, so a structure with any
     * patches asks for 1 or 2 chests.
     */
    public static final int MAX_CHESTS_PER_STRUCTURE = 2;
    /** Same patch cannot host more than this many chests */
    public static final int MAX_CHESTS_PER_PATCH = 1;
    /**
     * Measured as Chebyshev distance, the largest of the per-axis gaps, so chests closer than 5 on
     * every axis are rejected.
     */
    public static final int MIN_CHEST_SPACING = 5;
    /**
     * planMobSpawner goes on only when nextFloat() is below this value, so about 28% of plans try
     * to add a spawner.
     */
    public static final float BREEZE_SPAWNER_CHANCE = 0.28f;

    private PerennialCloudDecorations() {
    }

    /**
     * A structure's decoration choices, in world coordinates, together with the loot tier its
     * chests are filled from.
     */
    public record Plan(List<BlockPos> chests, Optional<BlockPos> breezeSpawner, PerennialCloudLootTier lootTier) {

        /**
         * Positions outside chunkBox are skipped here. Each chunk whose box contains a planned
         * position places that block.
         */
        public void apply(WorldGenLevel level, BoundingBox chunkBox, RandomSource random) {
            for (BlockPos pos : chests) {
                if (chunkBox.isInside(pos)) {
                    replaceCloudWithChest(level, pos, lootTier, random);
                }
            }
            breezeSpawner.ifPresent(pos -> {
                if (chunkBox.isInside(pos)) {
                    placeMobSpawnerOnDeck(level, pos, random);
                }
            });
        }

        /**
         * Each chest becomes an X/Y/Z compound in the "Chests" list. The spawner keys are written
         * only when a spawner is planned, and load() uses the presence of "SpawnerX" to detect
         * one.
         */
        public void save(CompoundTag tag) {
            ListTag list = new ListTag();
            for (BlockPos pos : chests) {
                CompoundTag entry = new CompoundTag();
                entry.putInt("X", pos.getX());
                entry.putInt("Y", pos.getY());
                entry.putInt("Z", pos.getZ());
                list.add(entry);
            }
            tag.put("Chests", list);
            tag.putString("LootTier", lootTier.name());
            if (breezeSpawner.isPresent()) {
                BlockPos pos = breezeSpawner.get();
                tag.putInt("SpawnerX", pos.getX());
                tag.putInt("SpawnerY", pos.getY());
                tag.putInt("SpawnerZ", pos.getZ());
            }
        }

        /**
         * Non-compound list entries are dropped, and any missing coordinate reads as 0. The tier
         * comes from a valid "LootTier" name. An unknown name gives ALTO. Without "LootTier", a
         * "Clearance" int is mapped through fromClearance, and with neither key the tier is ALTO.
         */
        public static Plan load(CompoundTag tag) {
            List<BlockPos> chests = new ArrayList<>();
            ListTag list = tag.getListOrEmpty("Chests");
            for (Tag entry : list) {
                if (entry instanceof CompoundTag chestTag) {
                    chests.add(new BlockPos(chestTag.getIntOr("X", 0), chestTag.getIntOr("Y", 0), chestTag.getIntOr("Z", 0)));
                }
            }
            Optional<BlockPos> breeze = Optional.empty();
            if (tag.contains("SpawnerX")) {
                breeze = Optional.of(new BlockPos(
                        tag.getIntOr("SpawnerX", 0),
                        tag.getIntOr("SpawnerY", 0),
                        tag.getIntOr("SpawnerZ", 0)));
            }
            PerennialCloudLootTier lootTier = PerennialCloudLootTier.ALTO;
            if (tag.contains("LootTier")) {
                try {
                    lootTier = PerennialCloudLootTier.valueOf(tag.getStringOr("LootTier", PerennialCloudLootTier.ALTO.name()));
                } catch (IllegalArgumentException ignored) {
                    lootTier = PerennialCloudLootTier.ALTO;
                }
            } else if (tag.contains("Clearance")) {
                lootTier = PerennialCloudLootTier.fromClearance(tag.getIntOr("Clearance", 0));
            }
            // List.copyOf returns an unmodifiable list, matching the list that planChests returns.
            return new Plan(List.copyOf(chests), breeze, lootTier);
        }
    }

    public static Plan plan(BlockPos anchor, List<PerennialCloudCluster.Patch> patches, PerennialCloudLootTier lootTier,
                            RandomSource random) {
        List<CloudPatchSlots> slots = CloudPatchSlots.collect(anchor, patches);
        List<BlockPos> chests = planChests(slots, random);
        Optional<BlockPos> breezeSpawner = planMobSpawner(slots, random);
        return new Plan(chests, breezeSpawner, lootTier);
    }

    private static List<BlockPos> planChests(List<CloudPatchSlots> slots, RandomSource random) {
        // Drawn before the empty check, so one value is always taken from random even when there
        // are no slots.
        int desired = random.nextInt(MAX_CHESTS_PER_STRUCTURE + 1);
        if (slots.isEmpty()) {
            return List.of();
        }
        if (desired == 0) {
            desired = 1;
        }

        List<Integer> patchOrder = new ArrayList<>(slots.size());
        for (int i = 0; i < slots.size(); i++) {
            patchOrder.add(i);
        }
        // java.util.Random is seeded from the world-gen source, so the patch order is fixed by
        // that source's state.
        Collections.shuffle(patchOrder, new Random(random.nextLong()));

        int[] chestsPerPatch = new int[slots.size()];
        Set<BlockPos> placed = new HashSet<>();
        List<BlockPos> chests = new ArrayList<>(desired);

        // With MAX_CHESTS_PER_PATCH at 1, this runs a single round in which each patch gets at
        // most one chest. The result holds at most min(desired, patches with a spaced interior
        // cell) chests.
        for (int round = 0; round < MAX_CHESTS_PER_PATCH && chests.size() < desired; round++) {
            for (int patchIndex : patchOrder) {
                if (chests.size() >= desired) {
                    break;
                }
                if (chestsPerPatch[patchIndex] >= MAX_CHESTS_PER_PATCH) {
                    continue;
                }
                List<BlockPos> interior = new ArrayList<>(slots.get(patchIndex).interior());
                if (interior.isEmpty()) {
                    continue;
                }
                Collections.shuffle(interior, new Random(random.nextLong()));
                // The first shuffled interior cell that is spaced far enough from earlier chests
                // wins. If every cell is too close, this patch gets no chest.
                for (BlockPos candidate : interior) {
                    if (!isFarEnoughFromChests(candidate, placed)) {
                        continue;
                    }
                    placed.add(candidate);
                    chests.add(candidate);
                    chestsPerPatch[patchIndex]++;
                    break;
                }
            }
        }
        return List.copyOf(chests);
    }

    /**
     * Example: with a chest at (4,1,-2), the candidate (0,0,0) gives max(4,1,2)=4 < 5 and is
     * rejected, while (5,0,0) gives 5 and passes. An empty set accepts any candidate.
     */
    private static boolean isFarEnoughFromChests(BlockPos candidate, Set<BlockPos> placed) {
        for (BlockPos other : placed) {
            int dx = Math.abs(candidate.getX() - other.getX());
            int dy = Math.abs(candidate.getY() - other.getY());
            int dz = Math.abs(candidate.getZ() - other.getZ());
            if (Math.max(dx, Math.max(dy, dz)) < MIN_CHEST_SPACING) {
                return false;
            }
        }
        return true;
    }

    private static Optional<BlockPos> planMobSpawner(List<CloudPatchSlots> slots, RandomSource random) {
        // The float is drawn before the deck cells are checked, so the chance applies even to
        // structures with no deck.
        if (random.nextFloat() >= BREEZE_SPAWNER_CHANCE) {
            return Optional.empty();
        }
        List<BlockPos> options = new ArrayList<>();
        for (CloudPatchSlots patch : slots) {
            for (BlockPos deck : patch.deck()) {
                // The spawner goes one block above a deck cell. placeMobSpawnerOnDeck later
                // requires cloud below this spot.
                options.add(deck.above());
            }
        }
        if (options.isEmpty()) {
            return Optional.empty();
        }
        Collections.shuffle(options, new Random(random.nextLong()));
        // Taking the first element after a shuffle picks one deck spot uniformly.
        return Optional.of(options.getFirst());
    }

    /**
     * Only a block that is still cloud is turned into a chest. Loot is filled only when setBlock
     * reports success, so a refused placement leaves no loot call.
     */
    private static void replaceCloudWithChest(WorldGenLevel level, BlockPos pos, PerennialCloudLootTier lootTier, RandomSource random) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(ModBlocks.CLOUD_BLOCK)) {
            return;
        }
        if (!level.setBlock(pos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL)) {
            return;
        }
        PerennialCloudChestLoot.apply(level, pos, lootTier, random);
    }

    /**
     * The spot must be air or replaceable, with cloud directly below and air directly above. Any
     * failed check, or a refused setBlock, places nothing. The spawner is configured only when the
     * block entity there is a SpawnerBlockEntity.
     */
    private static void placeMobSpawnerOnDeck(WorldGenLevel level, BlockPos pos, RandomSource random) {
        BlockState occupant = level.getBlockState(pos);
        if (!occupant.isAir() && !occupant.canBeReplaced()) {
            return;
        }
        if (!level.getBlockState(pos.below()).is(ModBlocks.CLOUD_BLOCK)) {
            return;
        }
        if (!level.getBlockState(pos.above()).isAir()) {
            return;
        }
        if (!level.setBlock(pos, Blocks.SPAWNER.defaultBlockState(), Block.UPDATE_CLIENTS)) {
            return;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof SpawnerBlockEntity spawner) {
            CloudMobSpawner.configure(spawner, random);
        }
    }
}
