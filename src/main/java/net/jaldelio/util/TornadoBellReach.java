/*
 * Decides whether a tornado threatens a bell. The tornado must be alive, not removed, not fading
 * and within 64 blocks horizontally of the bell's centre. It then counts if the bell lies within
 * the funnel's maximum trap radius plus 48 blocks. A moving tornado also counts if the bell is
 * within the distance it could still travel, at 1.2 times the configured speed, plus that same
 * margin.
 */
package net.jaldelio.util;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Whether a tornado could still reach a bell block before it vanishes. */
public final class TornadoBellReach {
    private static final double DETECTION_RANGE_BLOCKS = 64.0;
    /** Slight overestimate of the tornado's travel speed. */
    private static final double REACH_SPEED_SAFETY_MULTIPLIER = 1.2;

    private TornadoBellReach() {
    }

    /**
     * Measures from the bell block's centre (hence +0.5) and ignores height; it compares squared
     * distance against 64² to avoid a square root.
     */
    public static boolean isWithinDetectionRange(TornadoEntity tornado, BlockPos bellPos) {
        double dx = tornado.getX() - (bellPos.getX() + 0.5);
        double dz = tornado.getZ() - (bellPos.getZ() + 0.5);
        double distSq = dx * dx + dz * dz;
        return distSq <= DETECTION_RANGE_BLOCKS * DETECTION_RANGE_BLOCKS;
    }

    public static boolean couldReachBeforeVanishing(ServerLevel level, TornadoEntity tornado, BlockPos bellPos) {
        if (!tornado.isAlive() || tornado.isRemoved() || tornado.isFading()) {
            return false;
        }
        if (!isWithinDetectionRange(tornado, bellPos)) {
            return false;
        }

        double dx = tornado.getX() - (bellPos.getX() + 0.5);
        double dz = tornado.getZ() - (bellPos.getZ() + 0.5);
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);

        TornadoFunnelGeometry.Column column = TornadoFunnelGeometry.resolveColumn(level, tornado);
        double funnelReach = TornadoFunnelGeometry.maxTrapRadius(column);
        double immediateThreatRadius = funnelReach + 48.0;
        if (horizontalDist <= immediateThreatRadius) {
            return true;
        }

        // Because the 64-block detection check has already passed, the travel test below only
        // decides bells lying between funnelReach + 48 and 64 blocks away.
        if (tornado.isStationary()) {
            return false;
        }

        // The lifespan is in milliseconds, and dividing by 50 converts it to ticks at 20 per
        // second. Example: 30 000 ms left gives 600 ticks, so the reach is 600 × speed × 1.2
        // blocks plus funnelReach and 48.
        double remainingTicks = tornado.getRemainingLifespanMs() / 50.0;
        double maxTravelBlocks = remainingTicks * TornadoConfig.MOVE_SPEED_BLOCKS_PER_TICK * REACH_SPEED_SAFETY_MULTIPLIER;
        return horizontalDist <= maxTravelBlocks + funnelReach + 48.0;
    }
}
