package net.jaldelio.util;

import java.util.Set;
import java.util.UUID;

import net.jaldelio.entity.PocketCloudLiftHandler;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/** Puts entities back to normal once no storm holds them, and keeps orbiting entities out of walls. */
public final class TornadoTrapRecovery {
    /** Ticks between sweeps for tracked entities that no storm holds any more. */
    private static final int SWEEP_INTERVAL_TICKS = 20;
    /** How far an orbiting entity may be lifted to clear the ground before it counts as hitting a wall. */
    private static final double MAX_STEP_UP = 1.5D;
    private static final double STEP = 0.25D;

    private TornadoTrapRecovery() {
    }

    public static void tickLevel(ServerLevel level, int serverTick, Set<UUID> trappedThisTick) {
        if (serverTick % SWEEP_INTERVAL_TICKS != 0) {
            return;
        }
        for (UUID id : TornadoInteractionScheduler.collectTrackedTrapIds()) {
            if (trappedThisTick.contains(id) || PocketCloudLiftHandler.isCarried(id)) {
                continue;
            }
            Entity entity = level.getEntity(id);
            if (entity == null) {
                continue;
            }
            if (entity instanceof Mob mob) {
                restoreToNormal(mob);
            } else {
                TornadoTrapRelease.releaseGently(entity, id);
                TornadoInteractionScheduler.forceClearTrapTracking(id);
            }
        }
    }

    /** Gives a mob its gravity and AI back if a storm took them, and forgets its trap. */
    public static void restoreToNormal(Mob mob) {
        UUID id = mob.getUUID();
        if (TornadoInteractionScheduler.isTrackedTrap(id) || TornadoInteractionScheduler.hasOrbitState(id)) {
            TornadoTrapRelease.releaseGently(mob, id);
        }
        TornadoInteractionScheduler.forceClearTrapTracking(id);
    }

    /** The feet Y at which the entity fits at that orbit point, lifted over low ground; NaN when it hits a wall. */
    public static double resolveOrbitFeetY(ServerLevel level, Entity entity, double x, double y, double z) {
        AABB box = entity.getBoundingBox().move(x - entity.getX(), y - entity.getY(), z - entity.getZ());
        for (double lift = 0.0D; lift <= MAX_STEP_UP; lift += STEP) {
            if (level.noCollision(entity, box.move(0.0D, lift, 0.0D))) {
                return y + lift;
            }
        }
        return Double.NaN;
    }
}
