/*
 * Each tick, while the tornado is not fading, this code finds AI-driven mobs in a box sized by the
 * funnel's largest trap radius times FLEE_OUTER_RADIUS_SCALE. It skips mobs that are trapped or
 * remembered, hunkered, villagers, flagged no-gravity or swimming. Each remaining mob first tries
 * to hunker in shelter. Otherwise, if it is grounded and in the ring between just outside the
 * capture radius and the outer radius, it gets a navigation target away from the center, possibly
 * blended toward shelter, and a small push in that direction. Both grow with urgency, which rises
 * as the mob gets closer.
 */
package net.jaldelio.util;

import java.util.Set;
import java.util.UUID;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Ground mobs flee from the tornado or hunker down in nearby shelter.
 */
public final class TornadoFleeBehavior {
    private TornadoFleeBehavior() {
    }

    /**
     * The UUID set is only read here.
     */
    public static void tick(
            ServerLevel level,
            TornadoEntity tornado,
            Set<UUID> trappedOrRemembered
    ) {
        if (tornado.isFading()) {
            return;
        }

        TornadoFunnelGeometry.Column column = TornadoFunnelGeometry.resolveColumn(level, tornado);
        double centerX = tornado.getX();
        double centerZ = tornado.getZ();
        double fleeMax = TornadoFunnelGeometry.maxTrapRadius(column) * TornadoConfig.FLEE_OUTER_RADIUS_SCALE;
        double bottomY = column.bottomY();
        double topY = column.topY() + 2.0;

        // The box spans one block below the column bottom up to two blocks above its top.
        AABB search = new AABB(
                centerX - fleeMax, bottomY - 1.0, centerZ - fleeMax,
                centerX + fleeMax, topY, centerZ + fleeMax
        );

        for (Mob mob : level.getEntities(EntityTypeTest.forClass(Mob.class), search,
                candidate -> isFleeCandidate(candidate, tornado, trappedOrRemembered))) {
            tryFlee(level, column, mob, tornado, centerX, centerZ, fleeMax, bottomY);
        }
    }

    private static boolean isFleeCandidate(Mob mob, TornadoEntity tornado, Set<UUID> trappedOrRemembered) {
        if (!mob.isAlive() || mob.isRemoved() || mob.isNoAi()) {
            return false;
        }
        // Baby mobs flee like adults.
        if (mob.isBaby()) {
            // intentionally no early-return
        }
        if (trappedOrRemembered.contains(mob.getUUID())) {
            return false;
        }
        if (mob.isNoGravity() || mob.isSwimming()) {
            return false;
        }
        if (mob instanceof Villager) {
            return false;
        }
        if (TornadoMobShelterBehavior.isHunkered(mob.getUUID())) {
            return false;
        }
        return true;
    }

    private static void tryFlee(
            ServerLevel level,
            TornadoFunnelGeometry.Column column,
            Mob mob,
            TornadoEntity tornado,
            double centerX,
            double centerZ,
            double fleeMax,
            double groundReferenceY
    ) {
        // Try to hunker down in shelter before fleeing.
        if (TornadoMobShelterBehavior.tryHunker(level, tornado, mob)) {
            return; // mob is hunkered — let it sit still
        }

        // Hunkering is tried before this check, so a mob above the ground can still hunker.
        // groundReferenceY is the column bottom.
        if (!isGrounded(mob, groundReferenceY)) {
            return;
        }

        // Mobs closer than 8% beyond the capture radius at their height are left alone, as are
        // mobs beyond fleeMax.
        double fleeInner = TornadoFunnelGeometry.trapCaptureRadiusAtHeight(column, mob.getY()) * 1.08;
        double dx = mob.getX() - centerX;
        double dz = mob.getZ() - centerZ;
        double distSq = dx * dx + dz * dz;
        if (distSq < fleeInner * fleeInner || distSq > fleeMax * fleeMax) {
            return;
        }

        double dist = Math.sqrt(distSq);
        double awayX;
        double awayZ;
        // Within 0.08 blocks of the center the direction is undefined, so a random heading is
        // used.
        if (dist > 0.08) {
            awayX = dx / dist;
            awayZ = dz / dist;
        } else {
            float angle = mob.getRandom().nextFloat() * Mth.TWO_PI;
            awayX = Mth.cos(angle);
            awayZ = Mth.sin(angle);
        }

        // band is 0 at the inner edge and 1 at the outer one, and urgency falls from 1 to 0.38
        // across it. For example, with inner 5, outer 25 and distance 15, band is 0.5 and urgency
        // is 0.69.
        double band = (dist - fleeInner) / Math.max(0.01, fleeMax - fleeInner);
        double urgency = Mth.clamp(Mth.lerp(band, 1.0, 0.38), 0.0, 1.0);

        // Flee speed scales with urgency, with a minimum.
        double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * TornadoConfig.FLEE_SPEED_SCALE * urgency;
        speed = Math.max(speed, TornadoConfig.FLEE_MIN_SPEED);

        // The run distance ranges from 55% of FLEE_NAVIGATION_DISTANCE at the outer edge to 100%
        // at the inner one.
        double runDistance = TornadoConfig.FLEE_NAVIGATION_DISTANCE * (0.55 + 0.45 * urgency);
        // Held in an array so the shelter blend can overwrite the target in place.
        double[] targetXZ = new double[]{
                mob.getX() + awayX * runDistance,
                mob.getZ() + awayZ * runDistance
        };
        // Steer the flee target toward nearby shelter.
        TornadoMobShelterBehavior.blendShelterIntoFleeTarget(
                level, tornado, mob, awayX, awayZ, urgency, targetXZ
        );
        // The target keeps the mob's current height, and speed never drops below FLEE_MIN_SPEED.
        mob.getNavigation().moveTo(targetXZ[0], mob.getY(), targetXZ[1], speed);

        Vec3 nudge = new Vec3(awayX * TornadoConfig.FLEE_VELOCITY_NUDGE * urgency, 0.0, awayZ * TornadoConfig.FLEE_VELOCITY_NUDGE * urgency);
        mob.setDeltaMovement(mob.getDeltaMovement().add(nudge));
        // Flags the entity so the added velocity is sent to clients.
        mob.hurtMarked = true;
    }

    private static boolean isGrounded(Mob mob, double groundReferenceY) {
        if (mob.onGround()) {
            return true;
        }
        return mob.getY() <= groundReferenceY + TornadoConfig.FLEE_GROUND_MAX_ABOVE;
    }
}
