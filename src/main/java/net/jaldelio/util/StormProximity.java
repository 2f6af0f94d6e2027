/*
 * Decides whether a position counts as close to a tornado for gale trap advancements, using the
 * funnel column resolved by TornadoFunnelGeometry. Lookups search a box around the position and
 * pass each alive tornado to isNearStorm. findContainingStorm additionally keeps the match that is
 * horizontally nearest.
 */
package net.jaldelio.util;

import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Proximity checks for gale trap advancements, based on the tornado funnel geometry. */
public final class StormProximity {
    private StormProximity() {
    }

    /**
     * A tornado counts only when it is non-null, alive, not fading and not a tamed gale.
     */
    public static boolean countsForTrapAdvancements(TornadoEntity tornado) {
        return tornado != null && tornado.isAlive() && !tornado.isFading() && !tornado.isTamedGale();
    }

    public static boolean isNearAnyStorm(Level level, Vec3 position) {
        // The box reaches 32 blocks horizontally and 40 vertically in each direction; tornadoes
        // whose bounding box does not intersect it are never tested, however wide their funnel is.
        AABB search = new AABB(position, position).inflate(32.0, 40.0, 32.0);
        for (TornadoEntity tornado : level.getEntities(ModEntities.TORNADO, search, Entity::isAlive)) {
            if (isNearStorm(level, position, tornado)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNearStorm(Level level, Vec3 position, TornadoEntity tornado) {
        if (tornado.isRemoved() || tornado.isFading()) {
            return false;
        }

        TornadoFunnelGeometry.Column column = TornadoFunnelGeometry.resolveColumn(level, tornado);
        // The column is padded by 2 blocks below and 3 above. Outside that band, a position still
        // counts if it lies horizontally within the funnel's top radius plus 4 blocks.
        double bottom = column.bottomY() - 2.0;
        double top = column.topY() + 3.0;
        if (position.y < bottom || position.y > top) {
            double horizontal = horizontalDistance(position, tornado.getX(), tornado.getZ());
            return horizontal <= column.topRadius() + 4.0;
        }

        // Inside the band, the allowed distance follows the funnel shape: the trap capture radius
        // at the position's height, plus 3. Example: a capture radius of 5 at that height accepts
        // positions up to 8 blocks from the tornado's centre axis.
        double captureRadius = TornadoFunnelGeometry.trapCaptureRadiusAtHeight(column, position.y) + 3.0;
        double horizontal = horizontalDistance(position, tornado.getX(), tornado.getZ());
        return horizontal <= captureRadius;
    }

    /** Nearest tornado whose funnel contains {@code position}, or {@code null}. */
    public static TornadoEntity findContainingStorm(Level level, Vec3 position) {
        AABB search = new AABB(position, position).inflate(32.0, 40.0, 32.0);
        TornadoEntity best = null;
        double bestDistSq = Double.MAX_VALUE;
        for (TornadoEntity tornado : level.getEntities(ModEntities.TORNADO, search, Entity::isAlive)) {
            if (!isNearStorm(level, position, tornado)) {
                continue;
            }
            // Squared distance is enough for ranking; on a tie the first tornado found is kept.
            double distSq = horizontalDistanceSq(position, tornado.getX(), tornado.getZ());
            if (distSq < bestDistSq) {
                bestDistSq = distSq;
                best = tornado;
            }
        }
        return best;
    }

    private static double horizontalDistance(Vec3 position, double x, double z) {
        double dx = position.x - x;
        double dz = position.z - z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    private static double horizontalDistanceSq(Vec3 position, double x, double z) {
        double dx = position.x - x;
        double dz = position.z - z;
        return dx * dx + dz * dz;
    }
}
