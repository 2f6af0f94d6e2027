/*
 * Classifies a horizontal position for natural tornado spawning by looking at the terrain around
 * it. classify first tests the centre column for water and returns OCEAN if it finds any.
 * Otherwise it samples a square grid of surface heights, taken from a heightmap that ignores
 * leaves. For each sample it tracks the height range (relief) and whether the blocks above the
 * surface are all air. The share of open columns and the relief together choose PRIMARY,
 * LIGHT_FOREST or EXCLUDED.
 */
package net.jaldelio.spawn;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluids;

/** Open-ground check for natural tornado ({@link net.jaldelio.entity.ModEntities#TORNADO}) spawns. */
public final class TornadoNaturalSpawnTerrain {
    /**
     * Half-width of the sampled square in blocks. With SAMPLE_STEP at 2, offsets run -6, -4, …, 6,
     * giving 7 per axis and 49 sampled columns.
     */
    private static final int SAMPLE_RADIUS = 6;
    private static final int SAMPLE_STEP = 2;
    /**
     * Number of blocks above each sampled surface that must all be air; one non-air block among
     * them marks the column as obstructed.
     */
    private static final int OPENNESS_SCAN_HEIGHT = 14;
    /**
     * Relief limits (highest minus lowest sampled surface Y) for PRIMARY, for LIGHT_FOREST, and
     * for any result at all; relief above MAX_RELIEF_ANY is excluded however open the ground is.
     */
    private static final int MAX_RELIEF_PRIMARY = 10;
    private static final int MAX_RELIEF_LIGHT_FOREST = 18;
    private static final int MAX_RELIEF_ANY = 24;

    private TornadoNaturalSpawnTerrain() {
    }

    /**
     * Only the centre column is tested for water; every other sample is judged purely on height
     * and openness.
     */
    public static TornadoNaturalBiomes.Suitability classify(ServerLevel level, double x, double z) {
        int centerX = Mth.floor(x);
        int centerZ = Mth.floor(z);
        if (isWaterColumn(level, centerX, centerZ)) {
            return TornadoNaturalBiomes.Suitability.OCEAN;
        }

        int samples = 0;
        int obstructed = 0;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (int dx = -SAMPLE_RADIUS; dx <= SAMPLE_RADIUS; dx += SAMPLE_STEP) {
            for (int dz = -SAMPLE_RADIUS; dz <= SAMPLE_RADIUS; dz += SAMPLE_STEP) {
                int sampleX = centerX + dx;
                int sampleZ = centerZ + dz;
                int surfaceY = surfaceY(level, sampleX, sampleZ);
                minY = Math.min(minY, surfaceY);
                maxY = Math.max(maxY, surfaceY);
                samples++;
                if (columnObstructed(level, sampleX, surfaceY, sampleZ)) {
                    obstructed++;
                }
            }
        }

        if (samples == 0) {
            return TornadoNaturalBiomes.Suitability.EXCLUDED;
        }

        int relief = maxY - minY;
        if (relief > MAX_RELIEF_ANY) {
            return TornadoNaturalBiomes.Suitability.EXCLUDED;
        }

        // Example: 10 obstructed of 49 gives openRatio ≈ 0.796, which is PRIMARY if relief ≤ 10.
        // 25 obstructed gives ≈ 0.49, which only qualifies as LIGHT_FOREST, and only when relief ≤
        // 18.
        float openRatio = 1.0F - (float) obstructed / samples;
        if (openRatio >= 0.72F && relief <= MAX_RELIEF_PRIMARY) {
            return TornadoNaturalBiomes.Suitability.PRIMARY;
        }
        if (openRatio >= 0.42F && relief <= MAX_RELIEF_LIGHT_FOREST) {
            return TornadoNaturalBiomes.Suitability.LIGHT_FOREST;
        }
        return TornadoNaturalBiomes.Suitability.EXCLUDED;
    }

    /**
     * Checks the top blocking block (surfaceY − 1) and the position just above it, so a water
     * block, a waterlogged block or water lying on top all count as ocean.
     */
    private static boolean isWaterColumn(ServerLevel level, int blockX, int blockZ) {
        int surfaceY = surfaceY(level, blockX, blockZ);
        BlockPos surface = new BlockPos(blockX, surfaceY - 1, blockZ);
        BlockState state = level.getBlockState(surface);
        return state.getFluidState().is(Fluids.WATER) || level.getFluidState(surface.above()).is(Fluids.WATER);
    }

    /**
     * The heightmap Y is already the first position above the top blocking block, so the scan
     * covers the 14 blocks starting one higher. Leaves are skipped by the heightmap but are not
     * air, so a canopy here still obstructs the column.
     */
    private static boolean columnObstructed(ServerLevel level, int blockX, int surfaceY, int blockZ) {
        for (int dy = 1; dy <= OPENNESS_SCAN_HEIGHT; dy++) {
            BlockPos above = new BlockPos(blockX, surfaceY + dy, blockZ);
            if (!level.getBlockState(above).isAir()) {
                return true;
            }
        }
        return false;
    }

    /**
     * MOTION_BLOCKING_NO_LEAVES keeps tree canopies from raising the surface; the returned Y is
     * one above the highest blocking non-leaf block.
     */
    private static int surfaceY(ServerLevel level, int blockX, int blockZ) {
        return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(blockX, 0, blockZ)).getY();
    }
}
