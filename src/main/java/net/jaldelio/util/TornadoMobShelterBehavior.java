/*
 * Tracks non-villager mobs that have stopped in shelter from a tornado, and nudges fleeing mobs
 * toward shelter. Callers use tryHunker to halt a sheltered mob and add it to the shared HUNKERED
 * set, or blendShelterIntoFleeTarget to bend its flee point. The per-level tickCleanup drops ids
 * whose mob is gone or is no longer inside any active tornado's scaled trap radius.
 */
package net.jaldelio.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.villager.Villager;

/** Mobs that reach shelter hunker down while a tornado still threatens them. */
public final class TornadoMobShelterBehavior {
    /**
     * Ids of hunkering mobs; isHunkered reports membership.
     */
    private static final Set<UUID> HUNKERED = new HashSet<>();

    private TornadoMobShelterBehavior() {
    }

    public static void tickCleanup(ServerLevel level) {
        Iterator<UUID> iterator = HUNKERED.iterator();
        while (iterator.hasNext()) {
            UUID id = iterator.next();
            // An id is dropped whenever this level holds no living Mob for it.
            Mob mob = level.getEntity(id) instanceof Mob candidate ? candidate : null;
            if (mob == null || !mob.isAlive()) {
                iterator.remove();
                continue;
            }
            if (!isThreatened(level, mob)) {
                iterator.remove();
            }
        }
    }

    /** Returns true when the mob should stand still in shelter. */
    public static boolean tryHunker(ServerLevel level, TornadoEntity tornado, Mob mob) {
        // Villagers are left to TornadoVillagerShelterBehavior.
        if (mob instanceof Villager || TornadoVillagerShelterBehavior.isSheltering(mob.getUUID())) {
            return false;
        }
        if (!TornadoShelter.isShelteredFromTornado(level, tornado, mob)) {
            return false;
        }
        HUNKERED.add(mob.getUUID());
        mob.getNavigation().stop();
        // Horizontal speed is cut to a quarter; vertical speed is kept, so falling still works.
        mob.setDeltaMovement(mob.getDeltaMovement().multiply(0.25, 1.0, 0.25));
        return true;
    }

    public static void blendShelterIntoFleeTarget(
        ServerLevel level,
        TornadoEntity tornado,
        Mob mob,
        double awayX,
        double awayZ,
        double urgency,
        double[] targetXZ
    ) {
        if (mob instanceof Villager) {
            return;
        }
        // The search radius grows with urgency, from 7.2 blocks at 0 to 16 at 1. The shelter then
        // pulls the target by a weight of 0.42 times urgency: at urgency 0.5, a target x of 10 and
        // a shelter x of 0 give 10 times 0.79, or 7.9. targetXZ is updated in place as {x, z}.
        TornadoShelter.findShelterTarget(level, tornado, mob, awayX, awayZ, 16.0 * (0.45 + 0.55 * urgency))
            .ifPresent(shelter -> {
                double shelterWeight = 0.42 * urgency;
                targetXZ[0] = targetXZ[0] * (1.0 - shelterWeight) + shelter.x * shelterWeight;
                targetXZ[1] = targetXZ[1] * (1.0 - shelterWeight) + shelter.z * shelterWeight;
            });
    }

    public static boolean isHunkered(UUID id) {
        return HUNKERED.contains(id);
    }

    /**
     * Fading tornadoes do not count; the test is horizontal and compares squared distance against
     * maxTrapRadius scaled by FLEE_OUTER_RADIUS_SCALE.
     */
    private static boolean isThreatened(ServerLevel level, Mob mob) {
        for (TornadoEntity tornado : level.getEntities(
            ModEntities.TORNADO,
            entity -> entity.isAlive() && !entity.isFading()
        )) {
            TornadoFunnelGeometry.Column column = TornadoFunnelGeometry.resolveColumn(level, tornado);
            double maxRadius = TornadoFunnelGeometry.maxTrapRadius(column) * TornadoConfig.FLEE_OUTER_RADIUS_SCALE;
            double dx = mob.getX() - tornado.getX();
            double dz = mob.getZ() - tornado.getZ();
            if (dx * dx + dz * dz <= maxRadius * maxRadius) {
                return true;
            }
        }
        return false;
    }
}
