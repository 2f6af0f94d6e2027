/*
 * Answers whether a block position lies within reach of a tornado that gives storm rain.
 * hasStormRainAt gathers candidate tornadoes in a box around the position, then tests each one
 * with StormProximity. The candidate list is a single static cache keyed by level, game tick and
 * chunk. Any query for another chunk, level or tick rebuilds it. The box is centred on the first
 * position queried in that chunk during that tick, so later positions in the chunk reuse that box.
 */
package net.jaldelio.util;

import java.util.ArrayList;
import java.util.List;

import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Whether a position falls inside any nearby active tornado volume that provides rain. */
public final class TornadoRainExposure {
    /**
     * The sentinel values, together with the null level, make the first query always rebuild the
     * cache.
     */
    private static long cachedTick = Long.MIN_VALUE;
    private static int cachedChunkX = Integer.MIN_VALUE;
    private static int cachedChunkZ = Integer.MIN_VALUE;
    private static Level cachedLevel;
    private static List<TornadoEntity> cachedStorms = List.of();

    private TornadoRainExposure() {}

    public static boolean hasStormRainAt(Level level, BlockPos pos) {
        // Returns false for unloaded chunks without touching the cache.
        if (!level.hasChunkAt(pos)) {
            return false;
        }

        Vec3 position = Vec3.atCenterOf(pos);
        refreshStormCache(level, pos);
        for (TornadoEntity tornado : cachedStorms) {
            if (StormProximity.isNearStorm(level, position, tornado)) {
                return true;
            }
        }
        return false;
    }

    private static void refreshStormCache(Level level, BlockPos pos) {
        long tick = level.getGameTime();
        // An arithmetic shift floors negative coordinates, so block x -1 falls in chunk -1.
        int chunkX = pos.getX() >> 4;
        int chunkZ = pos.getZ() >> 4;
        if (tick == cachedTick
                && level == cachedLevel
                && chunkX == cachedChunkX
                && chunkZ == cachedChunkZ) {
            return;
        }

        cachedTick = tick;
        cachedLevel = level;
        cachedChunkX = chunkX;
        cachedChunkZ = chunkZ;
        cachedStorms = collectStormRainSources(level, pos);
    }

    private static List<TornadoEntity> collectStormRainSources(Level level, BlockPos pos) {
        Vec3 position = Vec3.atCenterOf(pos);
        // The search box reaches 32 blocks horizontally and 48 blocks vertically from the block
        // centre.
        AABB search = new AABB(position, position).inflate(32.0, 48.0, 32.0);
        List<TornadoEntity> storms = new ArrayList<>();
        for (TornadoEntity tornado : level.getEntities(ModEntities.TORNADO, search,
                candidate -> candidate.isAlive() && !candidate.isFading())) {
            if (providesStormRain(level, tornado)) {
                storms.add(tornado);
            }
        }
        return List.copyOf(storms);
    }

    /**
     * Any one of three conditions qualifies: a water tornado environment, the SPROUT startup form,
     * or a positive water-debris count.
     */
    private static boolean providesStormRain(Level level, TornadoEntity tornado) {
        if (TornadoTrapEscape.isWaterTornadoEnvironment(level, tornado)) {
            return true;
        }
        if (tornado.getStartupForm() == TornadoClassification.SPROUT) {
            return true;
        }
        return TornadoSurfaceDebris.get(tornado.getSurfaceDebrisPacked(), TornadoSurfaceDebris.Kind.WATER) > 0;
    }
}
