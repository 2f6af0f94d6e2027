package net.jaldelio.util;

import java.util.UUID;

import net.jaldelio.config.TornadoConfig;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Lets go of an entity a storm held: undoes what trapping set, then gives it its exit motion. */
public final class TornadoTrapRelease {
    /** Upward pop given to an entity thrown off the funnel. */
    private static final double EJECT_LIFT = 0.35D;

    private TornadoTrapRelease() {
    }

    /** Drops the entity where it is, keeping its horizontal drift. */
    public static void releaseGently(Entity entity, UUID id) {
        restore(entity, id);
        entity.setDeltaMovement(entity.getDeltaMovement().multiply(1.0, 0.0, 1.0));
        markMoved(entity);
    }

    public static void releaseWithVelocity(Entity entity, UUID id, Vec3 velocity) {
        restore(entity, id);
        entity.setDeltaMovement(velocity);
        markMoved(entity);
    }

    /** Throws the entity off the funnel along its orbit, the way it was spinning. */
    public static void ejectWithOrbitThrow(Entity entity, UUID id, double angle, double ringRadius, double spinSign, float fade) {
        restore(entity, id);
        double omega = 0.18 * spinSign * fade;
        Vec3 orbit = new Vec3(-Math.sin(angle) * omega * ringRadius, EJECT_LIFT, Math.cos(angle) * omega * ringRadius);
        entity.setDeltaMovement(orbit.scale(TornadoConfig.TRAP_EJECT_THROW_SCALE));
        markMoved(entity);
    }

    private static void restore(Entity entity, UUID id) {
        boolean aiFrozen = TornadoInteractionScheduler.unfreezeAi(id);
        entity.setNoGravity(false);
        entity.resetFallDistance();
        // Only give AI back to mobs whose AI the trap switched off.
        if (entity instanceof Mob mob && aiFrozen) {
            mob.setNoAi(false);
            mob.getNavigation().stop();
        }
        if (entity instanceof LivingEntity living) {
            living.setSwimming(false);
            living.updateSwimming();
            TornadoTrapRules.tryApplyReleaseNausea(living);
        }
    }

    /** Makes the server send the new motion to the client, players included. */
    private static void markMoved(Entity entity) {
        entity.hurtMarked = true;
    }
}
