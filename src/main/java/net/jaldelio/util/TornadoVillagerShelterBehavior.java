/*
 * Makes villagers near tornadoes hide, and returns them to normal once the threat is gone. On each
 * call for a level, it first collects the living, non-fading tornadoes. It then revisits every
 * villager already in SHELTERING, either refreshing its hiding state or ending it. Last, it scans
 * a box around each tornado's funnel and starts or continues hiding for villagers within the
 * threat radius. Hiding sets the panic and danger memories, switches to the HIDE activity, and
 * sets a walk target to the villager's home or nearest bed. It stops navigation instead once the
 * villager is sheltered from the nearest tornado.
 */
package net.jaldelio.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

/**
 * Tornado-specific villager shelter: villagers within a tornado's threat radius panic, switch to
 * the hide activity and walk to their home (or nearest bed) until they are sheltered.
 */
public final class TornadoVillagerShelterBehavior {
    /**
     * The set is static and shared by every level, and isSheltering reads it. An id stays here
     * while its villager is found only in another level.
     */
    private static final Set<UUID> SHELTERING = new HashSet<>();

    private TornadoVillagerShelterBehavior() {}

    /**
     * UUIDs in trappedOrRemembered never start hiding here. Cleanup runs even when there are no
     * threats, so hiding villagers are released once the last tornado dies or fades.
     */
    public static void tickLevel(ServerLevel level, Set<UUID> trappedOrRemembered) {
        List<TornadoEntity> threats = collectThreats(level);
        cleanupEndedShelter(level, threats);

        if (threats.isEmpty()) {
            return;
        }

        for (TornadoEntity tornado : threats) {
            tickThreat(level, tornado, trappedOrRemembered, threats);
        }
    }

    private static List<TornadoEntity> collectThreats(ServerLevel level) {
        List<TornadoEntity> threats = new ArrayList<>();
        for (TornadoEntity tornado : level.getEntities(
            ModEntities.TORNADO,
            entity -> entity.isAlive() && !entity.isFading()
        )) {
            // Only tornadoes whose level is this one are kept.
            if (tornado.level() == level) {
                threats.add(tornado);
            }
        }
        return threats;
    }

    private static void cleanupEndedShelter(ServerLevel level, List<TornadoEntity> threats) {
        Iterator<UUID> iterator = SHELTERING.iterator();
        while (iterator.hasNext()) {
            UUID id = iterator.next();
            Villager villager = getVillager(level, id);
            // A villager that is missing here but present in another level keeps its entry, so
            // that level's tick can handle it.
            if (villager == null && isInAnotherLevel(level, id)) {
                continue;
            }
            // A villager that is unloaded everywhere, or dead, is dropped without having its brain
            // state restored.
            if (villager == null || !villager.isAlive()) {
                iterator.remove();
                continue;
            }
            if (!isThreatened(level, villager, threats)) {
                endShelter(villager);
                iterator.remove();
                continue;
            }
            // A villager that is still threatened has its brain state refreshed and may be sent
            // home again.
            maintainShelter(level, villager);
        }
    }

    private static void tickThreat(
        ServerLevel level,
        TornadoEntity tornado,
        Set<UUID> trappedOrRemembered,
        List<TornadoEntity> threats
    ) {
        TornadoFunnelGeometry.Column column = TornadoFunnelGeometry.resolveColumn(level, tornado);
        double centerX = tornado.getX();
        double centerZ = tornado.getZ();
        // The threat radius is 3.35 times the funnel's widest trap radius.
        double threatMax = threatRadius(column);
        double bottomY = column.bottomY();
        // The search box reaches two blocks above the funnel top and one block below its bottom.
        double topY = column.topY() + 2.0;

        AABB search = new AABB(
            centerX - threatMax, bottomY - 1.0, centerZ - threatMax,
            centerX + threatMax, topY, centerZ + threatMax
        );

        // The box is square, so its corners reach past the radius. isThreatened then applies the
        // circular horizontal test against every tornado in the list.
        for (Villager villager : level.getEntities(
            EntityTypeTest.forClass(Villager.class),
            search,
            candidate -> isShelterCandidate(candidate, trappedOrRemembered)
        )) {
            if (!isThreatened(level, villager, threats)) {
                continue;
            }
            beginOrContinueShelter(level, villager);
        }
    }

    private static boolean isShelterCandidate(Villager villager, Set<UUID> trappedOrRemembered) {
        if (!villager.isAlive() || villager.isRemoved()) {
            return false;
        }
        if (villager.isNoAi()) {
            return false;
        }
        return !trappedOrRemembered.contains(villager.getUUID());
    }

    private static void beginOrContinueShelter(ServerLevel level, Villager villager) {
        // Adding to the set is idempotent, so calling this on every tick is harmless.
        SHELTERING.add(villager.getUUID());
        applyShelterBrainState(villager);

        // A villager already sheltered from the nearest tornado stops moving and stays put.
        if (isIndoorsFromNearestThreat(level, villager)) {
            villager.getNavigation().stop();
            return;
        }

        // The walk target uses speed 0.5 and a closeness of 2 blocks. With no home or bed, only
        // the panic and HIDE state is applied.
        resolveHomeBlockPos(level, villager)
            .ifPresent(home -> BehaviorUtils.setWalkAndLookTargetMemories(villager, home, 0.5F, 2));
    }

    private static void maintainShelter(ServerLevel level, Villager villager) {
        applyShelterBrainState(villager);
        if (isIndoorsFromNearestThreat(level, villager)) {
            villager.getNavigation().stop();
            return;
        }
        // The home target is re-sent only when tickCount is a multiple of 40.
        if (villager.tickCount % 40 != 0) {
            return;
        }
        resolveHomeBlockPos(level, villager)
            .ifPresent(home -> BehaviorUtils.setWalkAndLookTargetMemories(villager, home, 0.5F, 2));
    }

    private static void applyShelterBrainState(Villager villager) {
        Brain<Villager> brain = villager.getBrain();
        brain.setMemory(MemoryModuleType.IS_PANICKING, true);
        brain.setMemory(MemoryModuleType.DANGER_DETECTED_RECENTLY, true);
        // The activity changes to HIDE only if the brain allows it at that moment.
        brain.setActiveActivityIfPossible(Activity.HIDE);
    }

    /**
     * This undoes applyShelterBrainState and also stops navigation, so the villager does not keep
     * walking home.
     */
    private static void endShelter(Villager villager) {
        Brain<Villager> brain = villager.getBrain();
        brain.eraseMemory(MemoryModuleType.IS_PANICKING);
        brain.eraseMemory(MemoryModuleType.DANGER_DETECTED_RECENTLY);
        brain.useDefaultActivity();
        villager.getNavigation().stop();
    }

    private static boolean isThreatened(
        ServerLevel level,
        Villager villager,
        List<TornadoEntity> threats
    ) {
        if (threats.isEmpty()) {
            return false;
        }
        double x = villager.getX();
        double z = villager.getZ();
        for (TornadoEntity tornado : threats) {
            if (tornado.level() != level) {
                continue;
            }
            TornadoFunnelGeometry.Column column = TornadoFunnelGeometry.resolveColumn(level, tornado);
            double maxRadius = threatRadius(column);
            double dx = x - tornado.getX();
            double dz = z - tornado.getZ();
            // Only horizontal distance is compared, using squares. For example, a trap radius of 6
            // gives a threat radius of 20.1, and a villager at dx 12, dz 16 gives 400, which is at
            // most 404.01, so it is threatened.
            if (dx * dx + dz * dz <= maxRadius * maxRadius) {
                return true;
            }
        }
        return false;
    }

    private static boolean isIndoorsFromNearestThreat(ServerLevel level, Villager villager) {
        TornadoEntity nearest = findNearestThreat(level, villager);
        return nearest != null
            && TornadoShelter.isShelteredFromTornado(level, nearest, villager);
    }

    /**
     * This queries the level again rather than the threats list, using the same filter, and
     * measures full 3D distance. It returns null when no tornado exists.
     */
    private static TornadoEntity findNearestThreat(ServerLevel level, Villager villager) {
        TornadoEntity nearest = null;
        double nearestDistSq = Double.MAX_VALUE;
        for (TornadoEntity tornado : level.getEntities(
            ModEntities.TORNADO,
            entity -> entity.isAlive() && !entity.isFading()
        )) {
            double distSq = tornado.distanceToSqr(villager);
            if (distSq < nearestDistSq) {
                nearestDistSq = distSq;
                nearest = tornado;
            }
        }
        return nearest;
    }

    private static double threatRadius(TornadoFunnelGeometry.Column column) {
        return TornadoFunnelGeometry.maxTrapRadius(column) * 3.35;
    }

    private static Optional<BlockPos> resolveHomeBlockPos(ServerLevel level, Villager villager) {
        Brain<Villager> brain = villager.getBrain();
        Optional<GlobalPos> home = brain.getMemory(MemoryModuleType.HOME);
        // A home memory in another dimension is ignored, and the NEAREST_BED memory is used
        // instead. That memory may itself be empty.
        if (home.isPresent() && home.get().dimension() == level.dimension()) {
            return Optional.of(home.get().pos());
        }
        return brain.getMemory(MemoryModuleType.NEAREST_BED);
    }

    private static Villager getVillager(ServerLevel level, UUID id) {
        // The result is null when no entity with that id is loaded here, or when the entity is not
        // a villager.
        return level.getEntity(id) instanceof Villager villager ? villager : null;
    }

    private static boolean isInAnotherLevel(ServerLevel level, UUID id) {
        // Every server level except the current one is searched for the id.
        for (ServerLevel other : level.getServer().getAllLevels()) {
            if (other != level && other.getEntity(id) != null) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSheltering(UUID villagerId) {
        return SHELTERING.contains(villagerId);
    }
}
