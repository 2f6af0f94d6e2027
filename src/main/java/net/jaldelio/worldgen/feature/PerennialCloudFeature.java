/*
 * Places one floating cloud cluster high above dry Overworld land as a feature with no
 * configuration. place() finds the heightmap surface under the origin and rejects air, water or
 * lava ground. It then rolls a height 20 to 100 blocks above that surface, capped below the world
 * top. The attempt goes ahead only if hasAirAtDeck finds open air there, and then a freshly
 * generated cluster is handed to CloudClusterPlacer.
 */
package net.jaldelio.worldgen.feature;

import com.mojang.serialization.Codec;

import java.util.List;

import net.jaldelio.block.CloudVariant;
import net.jaldelio.worldgen.CloudClusterPlacer;
import net.jaldelio.worldgen.PerennialCloudCluster;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.material.Fluids;

public class PerennialCloudFeature extends Feature<NoneFeatureConfiguration> {
    private static final int MIN_CLEARANCE_ABOVE_SURFACE = 20;
    private static final int MAX_CLEARANCE_ABOVE_SURFACE = 100;

    public PerennialCloudFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        // Other dimensions are rejected before any heightmap lookup.
        if (level.getLevel().dimension() != Level.OVERWORLD) return false;

        BlockPos origin = context.origin();
        RandomSource random = context.random();
        BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, origin);
        // The heightmap returns the first open block above the ground, so the ground block itself
        // is the one below it.
        if (!isLandSurface(level, surface.below())) return false;

        int maxAnchorY = level.getMaxY() - 1 - 5;
        int minAnchorY = surface.getY() + MIN_CLEARANCE_ABOVE_SURFACE;
        // Over terrain too high to fit surface + 20 under the cap, the attempt fails rather than
        // placing the cloud lower.
        if (minAnchorY > maxAnchorY) return false;

        // Example: surface Y 64 and maxAnchorY 313 give maxClearance min(100, 249) = 100, so
        // clearance falls in 20..100 inclusive; the check above keeps maxClearance at least 20, so
        // nextInt never gets zero.
        int maxClearance = Math.min(MAX_CLEARANCE_ABOVE_SURFACE, maxAnchorY - surface.getY());
        int clearance = MIN_CLEARANCE_ABOVE_SURFACE +
                random.nextInt(maxClearance - MIN_CLEARANCE_ABOVE_SURFACE + 1);
        BlockPos anchor = BlockPos.containing(
                origin.getX() + 0.5,
                surface.getY() + clearance,
                origin.getZ() + 0.5);

        if (!hasAirAtDeck(level, anchor)) return false;
        List<PerennialCloudCluster.Patch> cluster = PerennialCloudCluster.generate(random);
        // No bounding box is passed, unlike the structure piece, and the anchor's packed position
        // is the seed; only a positive return from the placer counts as success.
        return CloudClusterPlacer.place(level, anchor, cluster, null, CloudVariant.NORMAL, anchor.asLong()) > 0;
    }

    private static boolean isLandSurface(WorldGenLevel level, BlockPos surface) {
        if (level.getBlockState(surface).isAir()) return false;
        return !level.getFluidState(surface).is(Fluids.WATER)
                && !level.getFluidState(surface).is(Fluids.LAVA);
    }

    private static boolean hasAirAtDeck(WorldGenLevel level, BlockPos anchor) {
        if (!level.getBlockState(anchor).isAir()) return false;
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        // Probes a 3x3 grid spaced 6 blocks apart on the anchor's level, re-checking the centre.
        for (int x = -6; x <= 6; x += 6) {
            for (int z = -6; z <= 6; z += 6) {
                probe.set(anchor.getX() + x, anchor.getY(), anchor.getZ() + z);
                if (!level.getBlockState(probe).isAir()) return false;
            }
        }
        return true;
    }
}
