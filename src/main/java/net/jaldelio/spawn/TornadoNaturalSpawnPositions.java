/*
 * Turns a random player into a candidate spawn column within a chunk radius of that player, then
 * resolves a standing height for land, ocean water or Nether lava. Each resolver returns null when
 * the column does not suit that surface, and the spawn manager treats null as a rejected attempt.
 */
package net.jaldelio.spawn;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.util.TornadoMovement;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

/**
 * Picks spawn columns near players and resolves land, ocean and lava surfaces.
 */
public final class TornadoNaturalSpawnPositions {
    /**
     * Gives a 17 × 17 chunk square centred on the chosen player's chunk.
     */
    private static final int CHUNK_RADIUS = 8;

    private TornadoNaturalSpawnPositions() {
    }

    /**
     * Picks one player uniformly at random. It returns null when there are no players or the
     * picked chunk is not loaded. The y it returns is always 0, so callers must resolve the height
     * themselves.
     */
    public static Vec3 pickNearPlayer(ServerLevel level, RandomSource random) {
        if (level.players().isEmpty()) {
            return null;
        }

        ServerPlayer anchor = level.players().get(random.nextInt(level.players().size()));
        // Shifting right by 4 floors toward negative infinity, so block -1 maps to chunk -1, not
        // 0.
        int originX = anchor.getBlockX() >> 4;
        int originZ = anchor.getBlockZ() >> 4;
        int chunkX = originX + random.nextIntBetweenInclusive(-CHUNK_RADIUS, CHUNK_RADIUS);
        int chunkZ = originZ + random.nextIntBetweenInclusive(-CHUNK_RADIUS, CHUNK_RADIUS);

        if (!level.hasChunk(chunkX, chunkZ)) {
            return null;
        }

        int blockX = (chunkX << 4) + random.nextInt(16);
        int blockZ = (chunkZ << 4) + random.nextInt(16);
        return new Vec3(blockX + 0.5, 0.0, blockZ + 0.5);
    }

    /**
     * Returns null when the block just below the heightmap top (which ignores leaves) is air, as
     * in an empty column. Otherwise TornadoMovement refines the height from that top.
     */
    public static Vec3 resolveLandSurface(ServerLevel level, double x, double z, double hintY) {
        BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.containing(x, 0.0, z));
        if (level.getBlockState(surface.below()).isAir()) {
            return null;
        }
        double spawnY = TornadoMovement.resolveSurfaceY(level, x, z, surface.getY());
        return new Vec3(x, spawnY, z);
    }

    /**
     * Searches for water starting from sea level + 4; NEGATIVE_INFINITY marks that none was found.
     * The block just under the surface must also be water, which rejects shallow puddles on land.
     */
    public static Vec3 resolveOceanWaterSurface(ServerLevel level, double x, double z) {
        double waterY = TornadoMovement.resolveWaterSurfaceY(level, x, z, level.getSeaLevel() + 4.0);
        if (waterY == Double.NEGATIVE_INFINITY) {
            return null;
        }
        BlockPos below = BlockPos.containing(x, waterY - 1.0, z);
        if (!level.getFluidState(below).is(Fluids.WATER)) {
            return null;
        }
        return new Vec3(x, waterY, z);
    }

    public static Vec3 resolveNetherLavaSurface(ServerLevel level, double x, double z) {
        double solidY = TornadoMovement.resolveSurfaceY(level, x, z, 64.0);
        int blockX = Mth.floor(x);
        int blockZ = Mth.floor(z);
        double lavaTop = findLavaTop(level, blockX, blockZ, solidY);
        if (lavaTop == Double.NEGATIVE_INFINITY) {
            return null;
        }
        double feetY = lavaTop + TornadoConfig.LAVA_RIDE_OFFSET;
        return new Vec3(x, feetY, z);
    }

    /**
     * Scans downward from the solid floor + 24 to the floor - 1, clamped to the level bounds, and
     * keeps the highest lava top. A floor at 31.0 scans y 55 down to 30. A fluid height below 0.92
     * is raised to 0.92, so thin flowing lava still counts as nearly a full block.
     */
    private static double findLavaTop(ServerLevel level, int blockX, int blockZ, double solidFloorY) {
        int minY = Math.max(level.getMinY(), Mth.floor(solidFloorY) - 1);
        int scanTop = Math.min(level.getMaxY(), Mth.floor(solidFloorY) + 24);
        double highest = Double.NEGATIVE_INFINITY;
        for (int y = scanTop; y >= minY; y--) {
            BlockPos pos = new BlockPos(blockX, y, blockZ);
            if (level.getFluidState(pos).is(Fluids.LAVA)) {
                double top = y + Math.max(level.getFluidState(pos).getHeight(level, pos), 0.92);
                if (top > highest) {
                    highest = top;
                }
            }
        }
        return highest;
    }

    public static boolean hasLavaFooting(ServerLevel level, Vec3 position) {
        return resolveNetherLavaSurface(level, position.x, position.z) != null;
    }

    /**
     * The block under the heightmap top must be neither air nor hold water; this covers
     * waterlogged blocks too.
     */
    public static boolean hasSolidLandFooting(ServerLevel level, Vec3 position) {
        BlockPos surface = level.getHeightmapPos(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.containing(position.x, 0.0, position.z)
        );
        BlockState ground = level.getBlockState(surface.below());
        return !ground.isAir() && !ground.getFluidState().is(Fluids.WATER);
    }
}
