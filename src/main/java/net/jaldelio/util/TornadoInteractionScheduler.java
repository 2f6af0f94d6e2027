/*
 * Runs the end-of-tick pass over every level's tornadoes and keeps the shared record of which
 * entities are held in a vortex. onEndServerTick drives each live, settled tornado through flee,
 * capture and elemental steps and collects the ids captured this tick. It then releases anyone no
 * longer held: entities that escaped, entities near a fading tornado, entities left with no storm
 * in their level, and entities whose miss streak ran out. The static maps hold each captive's
 * orbit angle, ring radius, spin sign, frozen-AI mark, capture time and miss streak, and the
 * package-level helpers read and seed them while entities orbit. Each release path here finishes
 * with clearTrapState.
 */
package net.jaldelio.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.jaldelio.advancement.GalesAdvancements;
import net.jaldelio.advancement.ModCriteria;
import net.jaldelio.advancement.TornadoPetCatchTracker;
import net.jaldelio.config.TornadoConfig;
import net.jaldelio.damage.GalesDamageSources;
import net.jaldelio.debris.TornadoDebrisPellets;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.PocketCloudLiftHandler;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.gamerule.TornadoGameRules;
import net.jaldelio.item.WindBagDaredevilTracker;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public final class TornadoInteractionScheduler {
    /**
     * Ids held at the end of the last tick, plus ids still inside their miss-streak grace window;
     * rebuilt at the end of each onEndServerTick.
     */
    private static final Set<UUID> PREVIOUSLY_TRAPPED = new HashSet<>();
    /**
     * Consecutive ticks that an id in PREVIOUSLY_TRAPPED went uncaptured; the entry is deleted
     * once the id is captured again or stops being tracked.
     */
    private static final Map<UUID, Integer> TRAP_MISS_STREAK = new HashMap<>();
    /**
     * Ids whose AI was frozen on capture, so unfreezeAi can report whether a restore is due.
     */
    private static final Set<UUID> AI_FROZEN = new HashSet<>();
    /**
     * Orbit angle in radians per captive, advanced on each call to advanceOrbitAngle.
     */
    private static final Map<UUID, Double> ORBIT_ANGLE = new HashMap<>();
    private static final Map<UUID, Double> ORBIT_RING_RADIUS = new HashMap<>();
    private static final Map<UUID, Double> ORBIT_SPIN_SIGN = new HashMap<>();
    /**
     * Wall-clock time of first capture, read by canRandomEject.
     */
    private static final Map<UUID, Long> TRAP_CAPTURE_START_MS = new HashMap<>();

    private TornadoInteractionScheduler() {}

    /**
     * Returns a fresh union of the orbit, trapped, frozen and miss-streak records, so the caller
     * may modify it; spin signs and capture times are not consulted.
     */
    public static Set<UUID> collectTrackedTrapIds() {
        Set<UUID> tracked = new HashSet<>();
        tracked.addAll(ORBIT_ANGLE.keySet());
        tracked.addAll(ORBIT_RING_RADIUS.keySet());
        tracked.addAll(PREVIOUSLY_TRAPPED);
        tracked.addAll(AI_FROZEN);
        tracked.addAll(TRAP_MISS_STREAK.keySet());
        return tracked;
    }

    /**
     * Order matters: tornado steps fill trappedThisTick before any release pass reads it, and
     * PREVIOUSLY_TRAPPED is rebuilt only after every level is done, so each level's release steps
     * still work from last tick's captives.
     */
    public static void onEndServerTick(MinecraftServer server) {
        Set<UUID> trappedThisTick = new HashSet<>();
        // Last tick's captives plus those in their grace window. Tornado steps receive it so a
        // briefly dropped entity is still treated as trapped, and fading-tornado releases remove
        // ids from it before later tornadoes in the same tick see it.
        Set<UUID> trapMemory = buildTrapMemory();
        int serverTick = server.getTickCount();

        for (ServerLevel level : server.getAllLevels()) {
            // Break attempts get a copy, since the release steps below remove ids from
            // PREVIOUSLY_TRAPPED.
            TornadoTrapEscape.tickTrapBreakAttempts(level, new HashSet<>(PREVIOUSLY_TRAPPED));
            // With storms off no tornado runs, but captives from earlier ticks still have to be
            // released and leftover effects undone.
            if (!TornadoGameRules.tornadoStormsEnabled(level)) {
                releaseEscapedCaptives(level, trappedThisTick);
                TornadoTrapRecovery.tickLevel(level, serverTick, trappedThisTick);
                cleanupOrphanedTrapEffects(level);
                continue;
            }
            for (TornadoEntity tornado : level.getEntities(ModEntities.TORNADO, Entity::isAlive)) {
                if (tornado.level() != level) {
                    continue;
                }
                if (!tornado.isTamedGale()) {
                    // Wild tornadoes tick debris even while starting up; tamed gales never do.
                    TornadoDebrisPellets.tick(level, tornado);
                }
                if (tornado.isStartingUp()) {
                    continue;
                }
                // A fading tornado captures nothing more and lets nearby captives go instead.
                if (tornado.isFading()) {
                    TornadoPetCatchTracker.forget(tornado.getUUID());
                    releaseCaptivesNearFadingTornado(level, tornado, trappedThisTick, trapMemory);
                    continue;
                }
                if (tornado.isClearingDebris() || tornado.isSpongeDraining()) {
                    continue;
                }
                TornadoFleeBehavior.tick(level, tornado, trapMemory);
                Set<UUID> trappedByTornado = new HashSet<>();
                // Fills trappedByTornado with the ids this tornado holds now; that per-tornado
                // set, not the whole tick's set, feeds the elemental effects, so each tornado
                // affects only its own captives.
                TornadoEntityInteraction.tick(level, tornado, trappedByTornado, trapMemory);
                trappedThisTick.addAll(trappedByTornado);
                if (tornado.isTamedGale()) {
                    TornadoElementalEffects.tickTamedGale(level, tornado, trappedByTornado);
                } else {
                    TornadoElementalEffects.tick(level, tornado, trappedByTornado);
                }
            }

            TornadoVillagerShelterBehavior.tickLevel(level, trapMemory);
            TornadoMobShelterBehavior.tickCleanup(level);
            // Runs after every tornado in this level, so an id held by any of them is already in
            // trappedThisTick and is not released.
            releaseEscapedCaptives(level, trappedThisTick);
            TornadoTrapRecovery.tickLevel(level, serverTick, trappedThisTick);
            cleanupOrphanedTrapEffects(level);
        }

        // Miss streaks must be updated before releaseTrapped reads them and before
        // PREVIOUSLY_TRAPPED is rebuilt, because updateMissStreaks walks the old set.
        updateMissStreaks(trappedThisTick);
        releaseTrapped(server, trappedThisTick);
        PREVIOUSLY_TRAPPED.clear();
        PREVIOUSLY_TRAPPED.addAll(trappedThisTick);
        // Ids missed fewer than TRAP_RELEASE_MISS_TICKS times stay tracked for another tick;
        // released ids lost their streak entry in clearTrapState and so are not re-added.
        for (var entry : TRAP_MISS_STREAK.entrySet()) {
            if (entry.getValue() < TornadoConfig.TRAP_RELEASE_MISS_TICKS) {
                PREVIOUSLY_TRAPPED.add(entry.getKey());
            }
        }
    }

    /**
     * Frees every tracked entity within 56 blocks horizontally of a fading tornado. The test
     * ignores height and compares squared values (56 squared is 3136), so no square root is
     * needed.
     */
    private static void releaseCaptivesNearFadingTornado(
        ServerLevel level,
        TornadoEntity tornado,
        Set<UUID> trappedThisTick,
        Set<UUID> trapMemory
    ) {
        double centerX = tornado.getX();
        double centerZ = tornado.getZ();
        double releaseRadius = 56.0;
        double releaseRadiusSq = releaseRadius * releaseRadius;

        // Orbit-only and frozen-only ids are included so no partial trap state outlives the storm.
        Set<UUID> candidates = new HashSet<>(trapMemory);
        candidates.addAll(PREVIOUSLY_TRAPPED);
        candidates.addAll(AI_FROZEN);
        candidates.addAll(ORBIT_ANGLE.keySet());

        for (UUID id : candidates) {
            Entity entity = level.getEntity(id);
            if (entity == null) {
                // An id loaded in no level is forgotten everywhere; one loaded in another level is
                // left for that level's storm.
                if (isInOtherLevel(level, id)) {
                    continue;
                }
                clearTrapState(id);
                trappedThisTick.remove(id);
                trapMemory.remove(id);
                PREVIOUSLY_TRAPPED.remove(id);
                continue;
            }
            double dx = entity.getX() - centerX;
            double dz = entity.getZ() - centerZ;
            if (dx * dx + dz * dz > releaseRadiusSq) {
                continue;
            }
            if (entity instanceof Mob mob) {
                TornadoTrapRecovery.restoreToNormal(mob);
            } else {
                TornadoTrapRelease.releaseGently(entity, id);
            }
            clearTrapState(id);
            trappedThisTick.remove(id);
            trapMemory.remove(id);
            PREVIOUSLY_TRAPPED.remove(id);
        }
    }

    /**
     * Releases every tracked id that the tornado passes did not capture this tick. It iterates a
     * copy because PREVIOUSLY_TRAPPED shrinks inside the loop.
     */
    private static void releaseEscapedCaptives(ServerLevel level, Set<UUID> trappedThisTick) {
        Set<UUID> tracked = new HashSet<>(PREVIOUSLY_TRAPPED);
        tracked.addAll(TRAP_MISS_STREAK.keySet());
        for (UUID id : tracked) {
            if (trappedThisTick.contains(id)) {
                continue;
            }
            Entity entity = level.getEntity(id);
            // Loaded elsewhere: that level's own pass handles it. Loaded nowhere: only the
            // tracking is dropped, below.
            if (entity == null && isInOtherLevel(level, id)) {
                continue;
            }
            if (entity != null) {
                // Entities carried by a pocket cloud keep all their trap tracking and are left
                // untouched.
                if (PocketCloudLiftHandler.isCarried(id)) {
                    continue;
                }
                // An instant escape needs no release call; only the tracking is cleared.
                if (TornadoTrapEscape.tryInstantEscape(entity)) {
                    clearTrapState(id);
                    PREVIOUSLY_TRAPPED.remove(id);
                    continue;
                }
                if (entity instanceof Mob mob) {
                    TornadoTrapRecovery.restoreToNormal(mob);
                } else {
                    TornadoTrapRelease.releaseGently(entity, id);
                }
            }
            clearTrapState(id);
            PREVIOUSLY_TRAPPED.remove(id);
        }

        // Catches players who carry no tracking at all but still have gravity off or are flagged
        // as swimming on land.
        for (ServerPlayer player : level.players()) {
            UUID id = player.getUUID();
            if (!trappedThisTick.contains(id) && !PREVIOUSLY_TRAPPED.contains(id) && needsTrapCleanup(player)) {
                TornadoTrapRelease.releaseGently(player, id);
                clearTrapState(id);
                PREVIOUSLY_TRAPPED.remove(id);
            }
        }
    }

    /** True when the entity is loaded in another level of the server, where its own storm keeps it. */
    private static boolean isInOtherLevel(ServerLevel level, UUID id) {
        for (ServerLevel other : level.getServer().getAllLevels()) {
            if (other != level && other.getEntity(id) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs only once a level has no living tornado. Each tracked entity loaded here is released if
     * it still shows trap physics, and its tracking is dropped either way; entities in other
     * levels keep their state.
     */
    private static void cleanupOrphanedTrapEffects(ServerLevel level) {
        if (!level.getEntities(ModEntities.TORNADO, Entity::isAlive).isEmpty()) {
            return;
        }

        Set<UUID> stale = new HashSet<>();
        stale.addAll(AI_FROZEN);
        stale.addAll(PREVIOUSLY_TRAPPED);
        stale.addAll(ORBIT_ANGLE.keySet());
        stale.addAll(TRAP_MISS_STREAK.keySet());

        for (UUID id : stale) {
            Entity entity = level.getEntity(id);
            if (entity == null) {
                continue;
            }
            if (needsTrapCleanup(entity)) {
                if (entity instanceof Mob mob) {
                    TornadoTrapRecovery.restoreToNormal(mob);
                } else {
                    TornadoTrapRelease.releaseGently(entity, id);
                }
            }
            clearTrapState(id);
            PREVIOUSLY_TRAPPED.remove(id);
        }
    }

    /**
     * Drops all tracking for the id without calling any release on the entity.
     */
    public static void forceClearTrapTracking(UUID id) {
        clearTrapState(id);
        PREVIOUSLY_TRAPPED.remove(id);
    }

    /**
     * True for leftover trap physics: gravity switched off, or a living entity flagged as swimming
     * while in neither water nor lava. Pocket-cloud riders never need cleanup.
     */
    private static boolean needsTrapCleanup(Entity entity) {
        if (PocketCloudLiftHandler.isCarried(entity.getUUID())) {
            return false;
        }
        if (entity.isNoGravity()) {
            return true;
        }
        if (entity instanceof LivingEntity living) {
            return living.isSwimming() && !living.isInWater() && !living.isInLava();
        }
        return false;
    }

    /**
     * Example: with TRAP_RELEASE_MISS_TICKS of 3, an id last captured two ticks ago has streak 2
     * and is still remembered; at streak 3 it drops out.
     */
    private static Set<UUID> buildTrapMemory() {
        Set<UUID> memory = new HashSet<>(PREVIOUSLY_TRAPPED);
        for (var entry : TRAP_MISS_STREAK.entrySet()) {
            if (entry.getValue() < TornadoConfig.TRAP_RELEASE_MISS_TICKS) {
                memory.add(entry.getKey());
            }
        }
        return memory;
    }

    /**
     * Counts a miss for each old captive not caught this tick and deletes the entry of one that
     * was caught. The sweep then deletes entries for ids no longer in PREVIOUSLY_TRAPPED.
     */
    private static void updateMissStreaks(Set<UUID> trappedThisTick) {
        for (UUID id : PREVIOUSLY_TRAPPED) {
            if (trappedThisTick.contains(id)) {
                TRAP_MISS_STREAK.remove(id);
            } else {
                TRAP_MISS_STREAK.merge(id, 1, Integer::sum);
            }
        }

        Iterator<Map.Entry<UUID, Integer>> it = TRAP_MISS_STREAK.entrySet().iterator();
        while (it.hasNext()) {
            if (!PREVIOUSLY_TRAPPED.contains(it.next().getKey())) {
                it.remove();
            }
        }
    }

    /**
     * Gently releases old captives whose streak has reached TRAP_RELEASE_MISS_TICKS, searching all
     * levels for the entity; the tracking is cleared even when the entity is loaded nowhere.
     */
    private static void releaseTrapped(MinecraftServer server, Set<UUID> trappedThisTick) {
        Set<UUID> toRelease = new HashSet<>(PREVIOUSLY_TRAPPED);
        toRelease.removeAll(trappedThisTick);
        for (UUID id : toRelease) {
            int misses = TRAP_MISS_STREAK.getOrDefault(id, 0);
            if (misses < TornadoConfig.TRAP_RELEASE_MISS_TICKS) {
                continue;
            }
            for (ServerLevel level : server.getAllLevels()) {
                Entity entity = level.getEntity(id);
                if (entity != null) {
                    TornadoTrapRelease.releaseGently(entity, id);
                    break;
                }
            }
            clearTrapState(id);
            PREVIOUSLY_TRAPPED.remove(id);
        }
    }

    /**
     * Shared cleanup used by every release: clears all per-id maps here plus the escape grace,
     * storm-rain and elemental death records kept by other classes. It leaves PREVIOUSLY_TRAPPED
     * alone, so callers remove the id from it themselves.
     */
    private static void clearTrapState(UUID id) {
        TRAP_MISS_STREAK.remove(id);
        AI_FROZEN.remove(id);
        ORBIT_ANGLE.remove(id);
        ORBIT_RING_RADIUS.remove(id);
        ORBIT_SPIN_SIGN.remove(id);
        TRAP_CAPTURE_START_MS.remove(id);
        TornadoTrapEscape.clearFireworkBoostGrace(id);
        TornadoTrapEscape.clearWaterTornadoStormRain(id);
        TornadoDeathTracker.clearElemental(id);
    }

    /**
     * Keeps the first capture time; later calls leave it unchanged until clearTrapState removes
     * it.
     */
    static void noteTrapCapture(UUID id) {
        TRAP_CAPTURE_START_MS.computeIfAbsent(id, ignored -> System.currentTimeMillis());
    }

    /**
     * False for an id with no recorded capture; otherwise true once
     * TRAP_MIN_CAPTURE_MS_BEFORE_EJECT milliseconds of wall-clock time have passed, whatever the
     * tick rate.
     */
    static boolean canRandomEject(UUID id) {
        Long start = TRAP_CAPTURE_START_MS.get(id);
        if (start == null) {
            return false;
        }
        return System.currentTimeMillis() - start >= TornadoConfig.TRAP_MIN_CAPTURE_MS_BEFORE_EJECT;
    }

    /**
     * Picks a direction from the low bit of the UUID hash XOR 31 times the entity's id: even gives
     * 1.0, odd gives -1.0. The result is cached, so it stays fixed for the whole capture.
     */
    static double resolveOrbitSpinSign(Entity entity) {
        return ORBIT_SPIN_SIGN.computeIfAbsent(entity.getUUID(), id -> {
            int salt = entity.getUUID().hashCode() ^ (entity.getId() * 31);
            return (salt & 1) == 0 ? 1.0 : -1.0;
        });
    }

    /**
     * The first call seeds the angle from the entity's current bearing from the center, atan2(dz,
     * dx), so the orbit starts where the entity already is. Each call adds
     * TRAP_ORBIT_ANGULAR_SPEED times spinSign times fade, so a fade of 0 holds the angle still.
     * The stored angle is not wrapped.
     */
    static double advanceOrbitAngle(Entity entity, double centerX, double centerZ, double spinSign, float fade) {
        UUID id = entity.getUUID();
        Double stored = ORBIT_ANGLE.get(id);
        double angle;
        if (stored == null) {
            angle = Math.atan2(entity.getZ() - centerZ, entity.getX() - centerX);
        } else {
            angle = stored;
        }
        angle += TornadoConfig.TRAP_ORBIT_ANGULAR_SPEED * spinSign * fade;
        ORBIT_ANGLE.put(id, angle);
        return angle;
    }

    /**
     * The first call starts the ring at the larger of the grab distance and the target, so a
     * captive is never snapped inward; later calls ease toward the target. While the stored radius
     * is more than 5% above target the close-in rate applies. With a target of 4.0, a stored 5.0
     * exceeds 4.2 and uses TRAP_ORBIT_CLOSE_IN_LERP, while a stored 4.1 uses TRAP_ORBIT_RING_LERP.
     */
    static double resolveOrbitRingRadius(Entity entity, double targetRadius, double radiusOnGrab) {
        UUID id = entity.getUUID();
        Double stored = ORBIT_RING_RADIUS.get(id);
        if (stored == null) {
            double initial = Math.max(radiusOnGrab, targetRadius);
            ORBIT_RING_RADIUS.put(id, initial);
            return initial;
        }
        double lerp = stored > targetRadius * 1.05 ? TornadoConfig.TRAP_ORBIT_CLOSE_IN_LERP : TornadoConfig.TRAP_ORBIT_RING_LERP;
        double blended = Mth.lerp(lerp, stored, targetRadius);
        ORBIT_RING_RADIUS.put(id, blended);
        return blended;
    }

    static void markAiFrozen(UUID id) {
        AI_FROZEN.add(id);
    }

    /**
     * Returns true only if the id was marked frozen, so a caller restores the AI at most once per
     * freeze.
     */
    static boolean unfreezeAi(UUID id) {
        return AI_FROZEN.remove(id);
    }

    public static void releaseImmediately(Entity entity) {
        releaseImmediately(entity, null);
    }

    /**
     * A null exitVelocity means a gentle release; players also have
     * WindBagDaredevilTracker.endTrap called.
     */
    public static void releaseImmediately(Entity entity, Vec3 exitVelocity) {
        UUID id = entity.getUUID();
        if (exitVelocity != null) {
            TornadoTrapRelease.releaseWithVelocity(entity, id, exitVelocity);
        } else {
            TornadoTrapRelease.releaseGently(entity, id);
        }
        clearTrapState(id);
        PREVIOUSLY_TRAPPED.remove(id);
        if (entity instanceof ServerPlayer player) {
            WindBagDaredevilTracker.endTrap(player);
        }
    }

    /**
     * Player or mob hit a wall while trapped in the vortex.
     */
    public static void releaseFromWallCollision(Entity entity, TornadoEntity tornado, Vec3 orbitVelocity) {
        UUID id = entity.getUUID();
        // Only living entities in a server level take damage; others are simply released. The
        // collision is recorded with the death tracker before the hurt call, so it is already in
        // place if the hit kills.
        if (entity.level() instanceof ServerLevel serverLevel && entity instanceof LivingEntity living) {
            TornadoClassification form = TornadoClassification.resolve(serverLevel, tornado);
            TornadoDeathTracker.markWallCollision(id, form);
            float damage = resolveCollisionDamage(orbitVelocity);
            boolean hurt = living.hurtServer(
                serverLevel,
                GalesDamageSources.tornadoCollision(serverLevel, tornado),
                damage
            );
            // The advancement needs the damage to land, the player to survive it, and the storm to
            // count for trap advancements.
            if (hurt && living.isAlive() && entity instanceof ServerPlayer player && StormProximity.countsForTrapAdvancements(tornado)) {
                GalesAdvancements.grant(player, ModCriteria.CRASH_DUMMY);
            }
        }
        // 0.0025 is 0.05 squared: a null velocity, or one shorter than 0.05 per tick, falls back
        // to a gentle release.
        if (orbitVelocity != null && orbitVelocity.lengthSqr() > 0.0025) {
            TornadoTrapRelease.releaseWithVelocity(entity, id, orbitVelocity);
        } else {
            TornadoTrapRelease.releaseGently(entity, id);
        }
        clearTrapState(id);
        PREVIOUSLY_TRAPPED.remove(id);
    }

    /**
     * Scales horizontal orbit speed by TRAP_COLLISION_DAMAGE_SPEED_SCALE and clamps the result to
     * the configured minimum and maximum; with no velocity the minimum applies.
     */
    private static float resolveCollisionDamage(Vec3 orbitVelocity) {
        if (orbitVelocity == null) {
            return TornadoConfig.TRAP_COLLISION_DAMAGE_MIN;
        }
        double speed = orbitVelocity.horizontalDistance();
        float scaled = (float) (speed * TornadoConfig.TRAP_COLLISION_DAMAGE_SPEED_SCALE);
        return Mth.clamp(scaled, TornadoConfig.TRAP_COLLISION_DAMAGE_MIN, TornadoConfig.TRAP_COLLISION_DAMAGE_MAX);
    }

    /**
     * Both overloads go through ejectWithImmunity, so the entity also gains trap immunity; this
     * one records no fall-off cause because it has no tornado.
     */
    public static void ejectImmediately(Entity entity, double angle, double ringRadius, double spinSign, float fade) {
        ejectWithImmunity(entity, angle, ringRadius, spinSign, fade, null);
    }

    public static void ejectImmediately(
        Entity entity,
        double angle,
        double ringRadius,
        double spinSign,
        float fade,
        TornadoEntity tornado
    ) {
        ejectWithImmunity(entity, angle, ringRadius, spinSign, fade, tornado);
    }

    static boolean hasOrbitState(UUID id) {
        return ORBIT_ANGLE.containsKey(id);
    }

    /**
     * The orbit maps are not checked, so an id that has only orbit state reads as untracked here.
     */
    static boolean isTrackedTrap(UUID id) {
        return PREVIOUSLY_TRAPPED.contains(id)
            || TRAP_MISS_STREAK.containsKey(id)
            || AI_FROZEN.contains(id);
    }

    /**
     * Gentle release plus trap immunity; unlike ejectWithImmunity, there is no throw and no
     * fall-off record.
     */
    public static void freeFromTrapWithImmunity(Entity entity) {
        releaseImmediately(entity);
        TornadoTrapImmunity.grant(entity.getUUID());
    }

    public static void ejectWithImmunity(
        Entity entity,
        double angle,
        double ringRadius,
        double spinSign,
        float fade,
        TornadoEntity tornado
    ) {
        UUID id = entity.getUUID();
        // The fall-off cause is recorded only when a tornado is given and the entity is in a
        // server level.
        if (tornado != null && entity.level() instanceof ServerLevel serverLevel) {
            TornadoDeathTracker.markFellOff(id, TornadoClassification.resolve(serverLevel, tornado));
        }
        TornadoTrapRelease.ejectWithOrbitThrow(entity, id, angle, ringRadius, spinSign, fade);
        clearTrapState(id);
        PREVIOUSLY_TRAPPED.remove(id);
        TornadoTrapImmunity.grant(id);
    }
}
