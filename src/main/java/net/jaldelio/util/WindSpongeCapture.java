/*
 * Pairs wind sponge blocks with nearby untamed tornadoes and runs each pairing as a drain session
 * on the server. Two static maps hold every pairing in both directions, and each start, completion
 * and abort updates both of them together. tickLevel runs once per level: it first drops sessions
 * whose sponge block is gone or whose storm has vanished, then lets each free storm look for a
 * sponge. A session ends through complete, which turns the sponge into a gusted sponge and
 * discards the storm, or through an abort, which hands the storm back with its saved speed and
 * lifespan.
 */
package net.jaldelio.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.jaldelio.advancement.GalesAdvancements;
import net.jaldelio.advancement.ModCriteria;
import net.jaldelio.block.ModBlocks;
import net.jaldelio.block.WindSpongeBlock;
import net.jaldelio.debris.TornadoDebrisPellets;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side capture: a wind sponge resting on a sturdy floor begins draining the nearest
 * untamed tornado within absorb range. Each sponge drains at most one storm at a time, and
 * each storm is drained by at most one sponge.
 */
public final class WindSpongeCapture {
    private WindSpongeCapture() {}

    /**
     * Horizontal reach from the sponge centre, and an extra vertical allowance.
     * isWithinAbsorbRange adds the funnel height, so a 16-block funnel gets a vertical limit of 10
     * + 16 + 24 = 50 blocks.
     */
    public static final double ABSORB_RADIUS = 10.0;
    public static final double ABSORB_VERTICAL_EXTRA = 24.0;

    public static final int DRAIN_DURATION_TICKS = 200;
    public static final double DRAIN_MOVE_SPEED = 0.020;
    /**
     * 1/200 = 0.005 per tick, so progress goes from 0 to 1 over the 200-tick drain.
     */
    public static final float DRAIN_RATE_PER_TICK = 1.0F / DRAIN_DURATION_TICKS;

    /**
     * Sponge to storm, keyed by dimension plus packed position because the map is shared by all
     * levels. Holding a key means that sponge is busy.
     */
    private static final Map<SessionKey, UUID> SPONGE_TO_STORM = new HashMap<>();
    /**
     * Storm UUID to its session, keyed by UUID alone. tickLevel therefore filters sessions by the
     * dimension stored in each session.
     */
    private static final Map<UUID, CaptureSession> STORM_SESSIONS = new HashMap<>();

    public static void register() {
    }

    public static boolean isCapturing(ServerLevel level, BlockPos spongePos) {
        return SPONGE_TO_STORM.containsKey(sessionKey(level, spongePos));
    }

    /**
     * The cleanup pass runs before the start pass, so a sponge or storm freed this tick can be
     * paired again in the same tick.
     */
    public static void tickLevel(ServerLevel level) {
        Iterator<Map.Entry<UUID, CaptureSession>> iterator = STORM_SESSIONS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, CaptureSession> entry = iterator.next();
            CaptureSession session = entry.getValue();
            // Sessions from other dimensions, or whose sponge chunk is unloaded, are left
            // untouched until a tick where their sponge can be checked.
            if (!session.dimension().equals(level.dimension()) || !level.isLoaded(session.spongePos())) continue;
            BlockState spongeState = level.getBlockState(session.spongePos());
            // The sponge was broken or replaced, so the storm reforms instead of simply stopping.
            // iterator.remove is used because removing from the map directly while iterating would
            // fail.
            if (!spongeState.is(ModBlocks.WIND_SPONGE)) {
                clearAbsorptionGlow(level, session.spongePos());
                abortSession(level, session, true);
                iterator.remove();
                SPONGE_TO_STORM.remove(session.key());
                continue;
            }
            TornadoEntity storm = findStorm(level, entry.getKey());
            // A dead or missing storm has nothing to reform, so only the drain state is ended
            // before both map entries are dropped.
            if (storm == null || !storm.isAlive() || storm.isRemoved()) {
                abortSession(level, session, false);
                iterator.remove();
                SPONGE_TO_STORM.remove(session.key());
            }
        }

        for (TornadoEntity storm : level.getEntities(ModEntities.TORNADO, Entity::isAlive)) {
            // These are the same storm states that beginCapture rejects. Filtering them here also
            // skips the sponge scan for those storms.
            if (storm.isSpongeDraining() || storm.isFading() || storm.isRemoved() || storm.isTamedGale()) continue;
            tryBeginFromStorm(level, storm);
        }
    }

    /**
     * Starts a session from the sponge side. The sponge must still be a wind sponge, must sit on a
     * sturdy top face, and must be free.
     */
    public static void tryBeginFromSponge(ServerLevel level, BlockPos spongePos) {
        if (!level.getBlockState(spongePos).is(ModBlocks.WIND_SPONGE)) return;
        if (!isFloorPlacement(level, spongePos)) return;
        if (SPONGE_TO_STORM.containsKey(sessionKey(level, spongePos))) return;
        TornadoEntity storm = findNearestStorm(level, spongePos);
        if (storm != null) beginCapture(level, spongePos, storm);
    }

    /**
     * Starts a session from the storm side. It scans for the nearest free sponge that sits on a
     * floor.
     */
    private static void tryBeginFromStorm(ServerLevel level, TornadoEntity storm) {
        if (STORM_SESSIONS.containsKey(storm.getUUID())) return;
        BlockPos spongePos = findNearestSponge(level, storm);
        if (spongePos != null) beginCapture(level, spongePos, storm);
    }

    /**
     * Both entry paths end here, so every condition is checked again, including range and whether
     * either side is already paired.
     */
    private static void beginCapture(ServerLevel level, BlockPos spongePos, TornadoEntity storm) {
        if (storm.isSpongeDraining() || storm.isFading() || storm.isRemoved()) return;
        SessionKey key = sessionKey(level, spongePos);
        if (SPONGE_TO_STORM.containsKey(key) || STORM_SESSIONS.containsKey(storm.getUUID())) return;
        if (!isWithinAbsorbRange(storm, spongePos)) return;

        // Trapped entities are released and debris is dissolved before draining, so nothing stays
        // held by a storm that is about to shrink.
        releaseTrappedNearStorm(level, storm);
        // Dissolve attached debris in place before draining.
        TornadoDebrisPellets.dissolveAllForRemoval(level, storm, 1.0F);
        storm.clearDebrisPellets();
        storm.clearAmbientDebrisCounters();
        // Move speed and lifespan are read before beginSpongeDrain is called, so the session keeps
        // the storm's values from before draining for a later reform.
        CaptureSession session = new CaptureSession(
                key,
                level.dimension(),
                spongePos.immutable(),
                storm.getUUID(),
                storm.getMoveSpeedBlocksPerTick(),
                storm.getLifespanEndMsForRestore());
        SPONGE_TO_STORM.put(key, storm.getUUID());
        STORM_SESSIONS.put(storm.getUUID(), session);
        storm.beginSpongeDrain(spongePos, DRAIN_MOVE_SPEED);
    }

    /**
     * Ends a session successfully. Both map entries are removed first, and the block is swapped
     * only if it is still a wind sponge.
     */
    public static void complete(ServerLevel level, BlockPos spongePos, TornadoEntity storm) {
        STORM_SESSIONS.remove(storm.getUUID());
        SPONGE_TO_STORM.remove(sessionKey(level, spongePos));
        if (level.getBlockState(spongePos).is(ModBlocks.WIND_SPONGE)) {
            level.setBlockAndUpdate(spongePos, ModBlocks.GUSTED_SPONGE.defaultBlockState());
        }
        grantStormRangler(level, spongePos);
        storm.endSpongeDrain();
        storm.discard();
    }

    /**
     * Picks the player closest to the sponge centre, counting only those strictly within 20 blocks
     * (distance squared below 400). With players at 15 and 19 blocks, the one at 15 gets the
     * advancement; on a tie the first one listed wins.
     */
    private static void grantStormRangler(ServerLevel level, BlockPos spongePos) {
        Vec3 center = Vec3.atCenterOf(spongePos);
        ServerPlayer nearest = null;
        double nearestDistSq = 20.0 * 20.0;
        for (ServerPlayer player : level.players()) {
            double distSq = player.position().distanceToSqr(center);
            if (distSq < nearestDistSq) {
                nearestDistSq = distSq;
                nearest = player;
            }
        }
        if (nearest != null) {
            GalesAdvancements.grant(nearest, ModCriteria.STORM_RANGLER);
        }
    }

    /**
     * Aborts by sponge position. With no session but a live storm, the storm is restored with its
     * current speed and a lifespan of 12 seconds from now. With a session but no storm, only the
     * map entries are removed.
     */
    public static void abortAtSponge(ServerLevel level, BlockPos spongePos) {
        UUID stormId = SPONGE_TO_STORM.remove(sessionKey(level, spongePos));
        if (stormId == null) return;
        CaptureSession session = STORM_SESSIONS.remove(stormId);
        TornadoEntity storm = findStorm(level, stormId);
        if (session != null && storm != null) {
            abortSession(level, session, true);
        } else if (storm != null) {
            storm.abortSpongeDrain(storm.getMoveSpeedBlocksPerTick(), System.currentTimeMillis() + 12_000L);
        }
    }

    /**
     * When reforming, the lifespan is the later of the saved end and now plus 12 seconds. A saved
     * end that has already passed becomes now + 12000 ms, so a reformed storm never expires at
     * once.
     */
    private static void abortSession(ServerLevel level, CaptureSession session, boolean reform) {
        TornadoEntity storm = findStorm(level, session.stormId);
        clearAbsorptionGlow(level, session.spongePos());
        if (storm == null) return;
        if (reform) {
            long lifespan = Math.max(session.savedLifespanEndMs, System.currentTimeMillis() + 12_000L);
            storm.beginPartialReform(storm.getSpongeDrainProgress(), session.savedMoveSpeed(), lifespan);
        } else {
            storm.endSpongeDrain();
        }
    }

    /**
     * Writes the block state only when the glow stage changes, to avoid a block update on every
     * drain tick.
     */
    public static void updateAbsorptionGlow(ServerLevel level, BlockPos spongePos, float progress) {
        BlockState state = level.getBlockState(spongePos);
        if (!state.is(ModBlocks.WIND_SPONGE)) return;
        WindSpongeBlock.AbsorbGlow glow = WindSpongeBlock.AbsorbGlow.fromProgress(progress);
        if (state.getValue(WindSpongeBlock.GLOW) != glow) {
            level.setBlockAndUpdate(spongePos, state.setValue(WindSpongeBlock.GLOW, glow));
        }
    }

    public static void clearAbsorptionGlow(ServerLevel level, BlockPos spongePos) {
        BlockState state = level.getBlockState(spongePos);
        if (!state.is(ModBlocks.WIND_SPONGE)) return;
        if (state.getValue(WindSpongeBlock.GLOW) != WindSpongeBlock.AbsorbGlow.NONE) {
            level.setBlockAndUpdate(spongePos, state.setValue(WindSpongeBlock.GLOW, WindSpongeBlock.AbsorbGlow.NONE));
        }
    }

    /**
     * Returns null both when no entity has that UUID in this level and when the entity is not a
     * tornado.
     */
    private static TornadoEntity findStorm(ServerLevel level, UUID stormId) {
        Entity entity = level.getEntity(stormId);
        return entity instanceof TornadoEntity tornado ? tornado : null;
    }

    private static boolean isFloorPlacement(ServerLevel level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        return below.isFaceSturdy(level, pos.below(), Direction.UP);
    }

    /**
     * The horizontal check is inclusive. A storm with dx 6 and dz 8 from the sponge centre gives
     * 100, which is not above 100, so it passes.
     */
    private static boolean isWithinAbsorbRange(TornadoEntity storm, BlockPos spongePos) {
        Vec3 spongeCenter = Vec3.atCenterOf(spongePos);
        double dx = storm.getX() - spongeCenter.x;
        double dz = storm.getZ() - spongeCenter.z;
        double horizontalSq = dx * dx + dz * dz;
        if (horizontalSq > ABSORB_RADIUS * ABSORB_RADIUS) return false;
        double vertical = Math.abs(storm.getY() - spongeCenter.y);
        return vertical <= ABSORB_RADIUS + storm.getFunnelHeightBlocks() + ABSORB_VERTICAL_EXTRA;
    }

    /**
     * The search box reaches ±10 horizontally and ±24 vertically. The winner is chosen by
     * horizontal distance only, with the first found kept on a tie.
     */
    private static TornadoEntity findNearestStorm(ServerLevel level, BlockPos spongePos) {
        Vec3 center = Vec3.atCenterOf(spongePos);
        AABB search = new AABB(center, center).inflate(ABSORB_RADIUS, ABSORB_VERTICAL_EXTRA, ABSORB_RADIUS);
        TornadoEntity nearest = null;
        double nearestDistSq = Double.MAX_VALUE;
        for (TornadoEntity tornado : level.getEntities(ModEntities.TORNADO, search, Entity::isAlive)) {
            if (tornado.isTamedGale() || !isWithinAbsorbRange(tornado, spongePos)) continue;
            double distSq = horizontalDistanceSq(tornado, spongePos);
            if (distSq < nearestDistSq) {
                nearestDistSq = distSq;
                nearest = tornado;
            }
        }
        return nearest;
    }

    /**
     * Scans a 21×5×21 box (2205 positions) around the storm's block, only ±2 vertically.
     * betweenClosed reuses one mutable position, so the winner is copied with immutable.
     */
    private static BlockPos findNearestSponge(ServerLevel level, TornadoEntity storm) {
        int radius = Mth.floor(ABSORB_RADIUS);
        BlockPos origin = storm.blockPosition();
        BlockPos nearest = null;
        double nearestDistSq = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-radius, -2, -radius), origin.offset(radius, 2, radius))) {
            if (!level.getBlockState(pos).is(ModBlocks.WIND_SPONGE)) continue;
            if (!isFloorPlacement(level, pos) || SPONGE_TO_STORM.containsKey(sessionKey(level, pos))) continue;
            if (!isWithinAbsorbRange(storm, pos)) continue;
            double distSq = horizontalDistanceSq(storm, pos);
            if (distSq < nearestDistSq) {
                nearestDistSq = distSq;
                nearest = pos.immutable();
            }
        }
        return nearest;
    }

    /**
     * Measures to the block centre in X and Z only, matching the horizontal part of
     * isWithinAbsorbRange.
     */
    private static double horizontalDistanceSq(TornadoEntity storm, BlockPos spongePos) {
        double dx = storm.getX() - (spongePos.getX() + 0.5);
        double dz = storm.getZ() - (spongePos.getZ() + 0.5);
        return dx * dx + dz * dz;
    }

    /**
     * The search radius grows with the funnel: a maximum trap radius of 4 gives 4 × 1.35 + 10 =
     * 15.4 blocks. The vertical inflation is the full column height. Mobs are restored to normal,
     * other living entities are released, and entities that are not living are left alone.
     */
    private static void releaseTrappedNearStorm(ServerLevel level, TornadoEntity storm) {
        TornadoFunnelGeometry.Column column = TornadoFunnelGeometry.resolveColumn(level, storm);
        double radius = TornadoFunnelGeometry.maxTrapRadius(column) * 1.35D + 10.0D;
        AABB search = storm.getBoundingBox().inflate(radius, column.topY() - column.bottomY(), radius);
        for (Entity entity : level.getEntities(EntityTypeTest.forClass(Entity.class), search, candidate ->
                candidate.isAlive() && !candidate.isRemoved())) {
            if (!search.intersects(entity.getBoundingBox())) continue;
            if (entity instanceof Mob mob) {
                TornadoTrapRecovery.restoreToNormal(mob);
            } else if (entity instanceof LivingEntity living) {
                TornadoInteractionScheduler.releaseImmediately(living);
            }
        }
    }

    /**
     * Keys on dimension and the packed long position, so equal positions in different dimensions
     * stay separate.
     */
    private static SessionKey sessionKey(ServerLevel level, BlockPos spongePos) {
        return new SessionKey(level.dimension(), spongePos.asLong());
    }

    /**
     * Record equality compares both fields, which lets a freshly built key find an existing map
     * entry.
     */
    private record SessionKey(ResourceKey<Level> dimension, long spongePos) {}

    /**
     * Stores the values needed to reform the storm, plus its own key so cleanup can remove the
     * matching SPONGE_TO_STORM entry.
     */
    private record CaptureSession(
            SessionKey key,
            ResourceKey<Level> dimension,
            BlockPos spongePos,
            UUID stormId,
            double savedMoveSpeed,
            long savedLifespanEndMs) {}
}
