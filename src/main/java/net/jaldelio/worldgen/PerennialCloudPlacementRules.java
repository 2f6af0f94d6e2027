/*
 * Chooses where a floating cloud structure sits above the chunk's middle column. findAnchor gets a
 * ground reference Y from resolveReferenceY, then tries up to CLEARANCE_ATTEMPTS random heights.
 * It returns the first anchor whose deck points are air in the generator's base column, which is
 * noise terrain rather than the placed world. surfacePos reports the plain heightmap surface and
 * applies none of the water or lava rules.
 */
package net.jaldelio.worldgen;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.material.Fluids;

public final class PerennialCloudPlacementRules {

    public static final int MIN_CLEARANCE_ABOVE_SURFACE = 12;
    public static final int MAX_CLEARANCE_ABOVE_SURFACE = 80;
    /**
     * Number of heights findAnchor tries before giving up on the chunk.
     */
    private static final int CLEARANCE_ATTEMPTS = 6;

    private PerennialCloudPlacementRules() {
    }

    public static Optional<BlockPos> findAnchor(Structure.GenerationContext context) {
        int x = context.chunkPos().getMiddleBlockX();
        int z = context.chunkPos().getMiddleBlockZ();
        Optional<Integer> referenceY = resolveReferenceY(context, x, z);
        if (referenceY.isEmpty()) {
            return Optional.empty();
        }

        // The anchor stays at least six blocks below getMaxY().
        int maxY = context.heightAccessor().getMaxY() - 1;
        int anchorMinY = referenceY.get() + MIN_CLEARANCE_ABOVE_SURFACE;
        int anchorMaxY = maxY - 5;
        // The column is too tall for even the minimum clearance, so this chunk gets no structure.
        if (anchorMinY > anchorMaxY) {
            return Optional.empty();
        }

        // Example: with reference 64 and getMaxY() 319, maxY is 318 and anchorMaxY is 313.
        // clearanceMax is min(80, 249) = 80, anchorRange is 69, and anchors land on Y 76 to 144.
        int clearanceMax = Math.min(MAX_CLEARANCE_ABOVE_SURFACE, anchorMaxY - referenceY.get());
        int anchorRange = clearanceMax - MIN_CLEARANCE_ABOVE_SURFACE + 1;
        for (int attempt = 0; attempt < CLEARANCE_ATTEMPTS; attempt++) {
            int extraClearance;
            if (attempt == 0) {
                extraClearance = context.random().nextInt(anchorRange);
            } else {
                // Each retry makes a fresh draw shifted by attempt*11. The floorMod-free % stays
                // in [0, anchorRange) because both terms are non-negative.
                extraClearance = (context.random().nextInt(anchorRange) + attempt * 11) % anchorRange;
            }
            int anchorY = referenceY.get() + MIN_CLEARANCE_ABOVE_SURFACE + extraClearance;
            // containing() floors the .5 offsets, so the anchor sits at the column's own x and z.
            BlockPos anchor = BlockPos.containing(x + 0.5, anchorY, z + 0.5);
            if (hasAirAtDeck(context, anchor)) {
                return Optional.of(anchor);
            }
        }
        return Optional.empty();
    }

    public static BlockPos surfacePos(Structure.GenerationContext context) {
        int x = context.chunkPos().getMiddleBlockX();
        int z = context.chunkPos().getMiddleBlockZ();
        int y = context.chunkGenerator().getBaseHeight(x, z, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                context.heightAccessor(), context.randomState());
        return new BlockPos(x, y, z);
    }

    /**
     * Reference Y used to stack a floating cloud above the overworld column.
     * Water surfaces count as ground; lava columns yield no reference.
     */
    public static Optional<Integer> resolveReferenceY(Structure.GenerationContext context, int x, int z) {
        ChunkGenerator generator = context.chunkGenerator();
        LevelHeightAccessor heightAccessor = context.heightAccessor();
        RandomState randomState = context.randomState();
        int seaLevel = generator.getSeaLevel();
        int terrainY = generator.getBaseHeight(x, z, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, heightAccessor, randomState);
        // This is the block just under the heightmap top, the topmost motion-blocking block of the
        // column.
        BlockState terrainState = generator.getBaseColumn(x, z, heightAccessor, randomState).getBlock(terrainY - 1);
        if (terrainState.getFluidState().is(Fluids.LAVA)) {
            return Optional.empty();
        }
        if (terrainState.getFluidState().is(Fluids.WATER)) {
            return Optional.of(terrainY);
        }
        // Solid ground uses the heightmap Y. An air top falls through to the sea-level and
        // world-surface checks.
        if (!terrainState.isAir()) {
            return Optional.of(terrainY);
        }
        BlockState atSeaLevel = generator.getBaseColumn(x, z, heightAccessor, randomState).getBlock(seaLevel);
        if (atSeaLevel.getFluidState().is(Fluids.WATER)) {
            return Optional.of(seaLevel);
        }
        int worldSurfaceY = generator.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE, heightAccessor, randomState);
        // A world surface at the minimum Y means the column is empty, so sea level is used
        // instead.
        if (worldSurfaceY > heightAccessor.getMinY()) {
            return Optional.of(worldSurfaceY);
        }
        return Optional.of(seaLevel);
    }

    /**
     * Nine points are checked at the anchor's Y: the anchor itself and a 3x3 grid spaced 2 blocks
     * apart, spanning x and z from -2 to +2, which includes the anchor again. Any non-air point
     * rejects the anchor.
     */
    public static boolean hasAirAtDeck(Structure.GenerationContext context, BlockPos anchor) {
        ChunkGenerator generator = context.chunkGenerator();
        LevelHeightAccessor heightAccessor = context.heightAccessor();
        RandomState randomState = context.randomState();
        if (!columnBlock(generator, heightAccessor, randomState, anchor).isAir()) {
            return false;
        }
        for (int dx = -2; dx <= 2; dx += 2) {
            for (int dz = -2; dz <= 2; dz += 2) {
                BlockPos check = anchor.offset(dx, 0, dz);
                if (!columnBlock(generator, heightAccessor, randomState, check).isAir()) {
                    return false;
                }
            }
        }
        return true;
    }

    private static BlockState columnBlock(ChunkGenerator generator,
                                          LevelHeightAccessor heightAccessor,
                                          RandomState randomState,
                                          BlockPos pos) {
        return generator.getBaseColumn(pos.getX(), pos.getZ(), heightAccessor, randomState).getBlock(pos.getY());
    }
}
