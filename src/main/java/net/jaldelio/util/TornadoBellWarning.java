/*
 * Drives bell behaviour while a tornado or hailstorm threatens it, keeping per-level state in a
 * static map. prepareTick handles a threatened bell: it marks the bell active, gives it the living
 * entities in range, makes them glow, rings it and sends chat warnings at most once per storm
 * type. finishTick acts only on state that prepareTick created. It drops bells that are no longer
 * threatened and, once none remain, discards the level's state so the next threat is announced
 * afresh. tickServer replays the siren each interval to players who received a warning.
 */
package net.jaldelio.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.jaldelio.advancement.GalesAdvancements;
import net.jaldelio.advancement.ModCriteria;
import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.hail.HailBellWarning;
import net.jaldelio.mixin.BellBlockEntityAccessor;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.entity.BellBlockEntity;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

/**
 * When a tornado or hailstorm threatens a bell block, rings it on tick,
 * highlights every living entity in a wide radius, and warns nearby players.
 */
public final class TornadoBellWarning {
    /**
     * Holds an entry for a level from the first threatened bell until finishTick finds no active
     * bells left.
     */
    private static final Map<ServerLevel, LevelWarningState> LEVEL_STATES = new HashMap<>();

    private TornadoBellWarning() {
    }

    /** Replays the siren to alerted players every 8 ticks while bells are active. */
    public static void tickServer(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            tickLevelSiren(level);
        }
    }

    /**
     * Does nothing unless the level has active bells and alerted players, and acts only on ticks
     * that are multiples of the siren interval.
     */
    private static void tickLevelSiren(ServerLevel level) {
        LevelWarningState state = LEVEL_STATES.get(level);
        if (state == null || state.activeBells.isEmpty() || state.alertedPlayers.isEmpty()) {
            return;
        }

        if (level.getGameTime() % TornadoConfig.BELL_SIREN_INTERVAL_TICKS != 0L) {
            return;
        }

        Iterator<UUID> iterator = state.alertedPlayers.iterator();
        while (iterator.hasNext()) {
            UUID playerId = iterator.next();
            var player = level.getServer().getPlayerList().getPlayer(playerId);
            // Players who logged out, were removed or changed level are dropped from the alert set
            // and hear no further replays unless a later broadcast adds them again.
            if (player == null || player.isRemoved() || player.level() != level) {
                iterator.remove();
                continue;
            }
            TornadoBellSiren.playTo(player, level);
        }
    }

    /**
     * Returns before touching the map, so state is created only for bells that are actually
     * threatened.
     */
    public static void prepareTick(ServerLevel level, BlockPos bellPos, BellBlockEntity bell) {
        if (!isThreateningBell(level, bellPos)) {
            return;
        }

        LevelWarningState state = LEVEL_STATES.computeIfAbsent(level, ignored -> new LevelWarningState());
        state.activeBells.add(bellPos);

        // The list is handed to the bell through BellBlockEntityAccessor and reused for the glow
        // pass.
        List<LivingEntity> nearby = gatherNearbyLiving(level, bellPos);
        ((BellBlockEntityAccessor) bell).galesandhails$setNearbyEntities(nearby);
        refreshAreaGlow(nearby);

        // The bell rings only when it is not already shaking, so a new ring starts after each
        // shake ends; a bell never clicked rings as if hit from the north.
        if (!bell.shaking) {
            Direction direction = bell.clickDirection != null ? bell.clickDirection : Direction.NORTH;
            bell.onHit(direction);
        }

        // The announced flags are per level, so whichever threatened bell first broadcasts
        // successfully covers the whole level.
        broadcastWarningIfNeeded(level, bellPos, state);
    }

    public static void finishTick(ServerLevel level, BlockPos bellPos) {
        LevelWarningState state = LEVEL_STATES.get(level);
        if (state == null) {
            return;
        }

        // A bell that is still threatened stays active; one whose threat ended is released in the
        // same tick.
        if (!isThreateningBell(level, bellPos)) {
            state.activeBells.remove(bellPos);
        }

        // When the last active bell goes quiet the level state is discarded, which stops siren
        // replay and lets a new threat be announced again.
        if (state.activeBells.isEmpty()) {
            state.tornadoAnnounced = false;
            state.hailAnnounced = false;
            state.alertedPlayers.clear();
            LEVEL_STATES.remove(level);
        }
    }

    /** True when a tornado or hailstorm could reach {@code bellPos} before passing. */
    public static boolean isThreateningBell(ServerLevel level, BlockPos bellPos) {
        return isTornadoThreatening(level, bellPos) || HailBellWarning.isThreatening(level, bellPos);
    }

    /**
     * Tamed gales never threaten bells. Any other alive tornado counts if TornadoBellReach says it
     * could reach the bell, and every tornado in the level is checked, not just nearby ones.
     */
    private static boolean isTornadoThreatening(ServerLevel level, BlockPos bellPos) {
        for (TornadoEntity tornado : level.getEntities(ModEntities.TORNADO, Entity::isAlive)) {
            if (tornado.isTamedGale()) {
                continue;
            }
            if (TornadoBellReach.couldReachBeforeVanishing(level, tornado, bellPos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * No range filter is applied here because gatherNearbyLiving already limited the entities to a
     * cubic box, so entities in its corners glow even beyond the spherical radius.
     */
    private static void refreshAreaGlow(List<LivingEntity> entities) {
        for (LivingEntity entity : entities) {
            if (entity.isAlive() && !entity.isRemoved()) {
                // Applies Glowing at amplifier 0 for BELL_GLOW_DURATION_TICKS, not ambient and
                // without particles, but showing its icon.
                entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, TornadoConfig.BELL_GLOW_DURATION_TICKS, 0, false, false, true));
            }
        }
    }

    /** Applies glowing to the given entities that are within the bell's highlight range. */
    public static void glowAllNearby(ServerLevel level, BlockPos bellPos, List<LivingEntity> entities) {
        for (LivingEntity entity : entities) {
            if (entity.isAlive() && !entity.isRemoved() && isWithinHighlightRange(bellPos, entity)) {
                entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, TornadoConfig.BELL_GLOW_DURATION_TICKS, 0, false, false, true));
            }
        }
    }

    /**
     * Compares integer block coordinates, so the range is a sphere of BELL_HIGHLIGHT_RADIUS around
     * the bell block.
     */
    private static boolean isWithinHighlightRange(BlockPos bellPos, LivingEntity entity) {
        return entity.blockPosition().distSqr(bellPos) <= TornadoConfig.BELL_HIGHLIGHT_RADIUS * TornadoConfig.BELL_HIGHLIGHT_RADIUS;
    }

    private static List<LivingEntity> gatherNearbyLiving(ServerLevel level, BlockPos bellPos) {
        // Grows the bell's block box by the radius on every side, giving a cube rather than the
        // sphere used by isWithinHighlightRange.
        AABB box = new AABB(bellPos).inflate(TornadoConfig.BELL_HIGHLIGHT_RADIUS);
        return level.getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                box,
                entity -> entity.isAlive() && !entity.isRemoved()
        );
    }

    private static void broadcastWarningIfNeeded(ServerLevel level, BlockPos bellPos, LevelWarningState state) {
        // The two threats are evaluated separately so the message can name which storm is present.
        boolean tornado = isTornadoThreatening(level, bellPos);
        boolean hail = HailBellWarning.isThreatening(level, bellPos);
        if (!tornado && !hail) {
            return;
        }

        // When both storms are present and neither has been announced, one combined message covers
        // both; otherwise only the missing warning is sent. Example: with the tornado already
        // announced, an arriving hailstorm gets the hail message alone.
        if (tornado && hail) {
            if (!state.tornadoAnnounced && !state.hailAnnounced) {
                if (broadcastMessage(level, bellPos, state, "message.gales_storms.storm_bell_warning")) {
                    state.tornadoAnnounced = true;
                    state.hailAnnounced = true;
                }
            } else if (!state.hailAnnounced) {
                if (broadcastMessage(level, bellPos, state, "message.gales_storms.hail_bell_warning")) {
                    state.hailAnnounced = true;
                }
            } else if (!state.tornadoAnnounced) {
                if (broadcastMessage(level, bellPos, state, "message.gales_storms.tornado_bell_warning")) {
                    state.tornadoAnnounced = true;
                }
            }
            return;
        }

        // With a single storm only its own message goes out, and it is sent once until the level
        // state resets.
        if (hail && !state.hailAnnounced) {
            if (broadcastMessage(level, bellPos, state, "message.gales_storms.hail_bell_warning")) {
                state.hailAnnounced = true;
            }
        } else if (tornado && !state.tornadoAnnounced) {
            if (broadcastMessage(level, bellPos, state, "message.gales_storms.tornado_bell_warning")) {
                state.tornadoAnnounced = true;
            }
        }
    }

    /**
     * Sends the red, bold message only to players within BELL_WARNING_CHAT_RADIUS of the bell.
     * Each recipient is added to the alert set, granted the WEATHER_FORECAST criterion and hears
     * the siren at once. Returns false when nobody was in range, leaving the announced flag unset
     * so a later tick tries again.
     */
    private static boolean broadcastMessage(ServerLevel level, BlockPos bellPos, LevelWarningState state, String key) {
        Component message = Component.translatable(key)
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD);
        double radiusSq = TornadoConfig.BELL_WARNING_CHAT_RADIUS * TornadoConfig.BELL_WARNING_CHAT_RADIUS;
        boolean sent = false;
        for (ServerPlayer player : level.players()) {
            if (player.blockPosition().distSqr(bellPos) > radiusSq) {
                continue;
            }
            player.sendSystemMessage(message);
            state.alertedPlayers.add(player.getUUID());
            GalesAdvancements.grant(player, ModCriteria.WEATHER_FORECAST);
            TornadoBellSiren.playTo(player, level);
            sent = true;
        }
        return sent;
    }

    /**
     * Per-level warning state: whether each storm type has been announced, which bells are
     * currently threatened, and which players receive siren replays.
     */
    private static final class LevelWarningState {
        boolean tornadoAnnounced;
        boolean hailAnnounced;
        final Set<BlockPos> activeBells = new HashSet<>();
        final Set<UUID> alertedPlayers = new HashSet<>();
    }
}
