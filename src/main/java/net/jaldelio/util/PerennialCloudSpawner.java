/*
 * Spawns a perennial cloud cluster in the air above a given position. It reads the ground height
 * of the position's column and lifts an anchor 20 to 100 blocks above it. It then generates a
 * random set of patches and places them at that anchor. Cloud block displays are synced to nearby
 * players only when at least one block was placed, using the cluster's local bounding box shifted
 * to the anchor.
 */
package net.jaldelio.util;

import java.util.List;

import net.jaldelio.block.CloudBlockDisplays;
import net.jaldelio.worldgen.CloudClusterPlacer;
import net.jaldelio.worldgen.PerennialCloudCluster;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class PerennialCloudSpawner {
    private static final int MIN_CLEARANCE_ABOVE_SURFACE = 20;
    private static final int MAX_CLEARANCE_ABOVE_SURFACE = 100;

    private PerennialCloudSpawner() {
    }

    public static boolean spawnNear(ServerLevel level, Vec3 position, RandomSource random) {
        BlockPos surface = level.getHeightmapPos(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.containing(position.x, 0, position.z)
        );
        // nextInt(81) yields 0..80, so clearance is 20..100 inclusive.
        int clearance = MIN_CLEARANCE_ABOVE_SURFACE + random.nextInt(MAX_CLEARANCE_ABOVE_SURFACE - MIN_CLEARANCE_ABOVE_SURFACE + 1);
        BlockPos anchor = BlockPos.containing(position.x, surface.getY() + clearance, position.z);
        List<PerennialCloudCluster.Patch> patches = PerennialCloudCluster.generate(random);
        // A count of zero or less means nothing was placed, so the method reports failure and
        // skips the display sync.
        if (CloudClusterPlacer.place(level, anchor, patches) <= 0) {
            return false;
        }
        CloudBlockDisplays.syncNearPlayers(level, CloudClusterPlacer.localBoundingBox(patches).moved(anchor.getX(), anchor.getY(), anchor.getZ()));
        return true;
    }
}
