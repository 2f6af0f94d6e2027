/*
 * Runs hail from hail cloud block clusters once per server tick per dimension, keeping pellets,
 * spawn cooldowns and warning flags in a per-dimension LevelState. With the hail game rule on,
 * clusters near each player may spawn pellets under a per-level cap, and one bell warning plays on
 * any tick where some cluster bursts for the first time; with it off, live pellets are dissolved.
 * Pellet movement advances every tick either way.
 */
package net.jaldelio.block;

import it.unimi.dsi.fastutil.longs.Long2LongMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.jaldelio.config.CloudWeatherConfig;
import net.jaldelio.gamerule.TornadoGameRules;
import net.jaldelio.hail.HailBellWarning;
import net.jaldelio.hail.HailPellet;
import net.jaldelio.hail.HailPellets;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/**
 * Hail pellets falling from hail cloud block clusters near players, with a bell warning when a cluster first activates.
 */
public final class CloudHailPrecipitation {
    private static final Map<ResourceKey<Level>, LevelState> STATES = new ConcurrentHashMap<>();

    private CloudHailPrecipitation() {
    }

    public static void tick(ServerLevel level) {
        LevelState state = stateFor(level);

        if (TornadoGameRules.hailEnabled(level)) {
            trySpawnNearPlayers(level, state);

            // The bell plays once per tick however many clusters activated, and the tick-local set
            // is emptied right after.
            if (!state.warnedClustersThisTick.isEmpty()) {
                HailBellWarning.onCloudClusterActivated(level);
                state.warnedClustersThisTick.clear();
            }
        } else if (!state.pellets.isEmpty()) {
            // Dissolving and clearing here leaves an empty batch for the tickPelletBatch call
            // below.
            HailPellets.dissolvePelletBatch(level, state.pellets);
            state.pellets.clear();
        }

        HailPellets.tickPelletBatch(level, state.pellets);
    }

    private static void trySpawnNearPlayers(ServerLevel level, LevelState state) {
        if (state.pellets.size() >= CloudWeatherConfig.CLOUD_HAIL_MAX_PELLETS_PER_LEVEL) {
            return;
        }

        long now = level.getGameTime();
        // Stale cluster cooldowns are pruned on every 64th tick.
        if ((now & 63L) == 0L) {
            pruneClusterCooldowns(state, now);
        }

        RandomSource random = level.getRandom();
        for (ServerPlayer player : level.players()) {
            // The cap is rechecked before each player, each cluster and each pellet, so this path
            // never grows the list past it.
            if (state.pellets.size() >= CloudWeatherConfig.CLOUD_HAIL_MAX_PELLETS_PER_LEVEL) {
                return;
            }
            spawnForPlayer(level, state, player, random, now);
        }
    }

    private static void spawnForPlayer(
            ServerLevel level,
            LevelState state,
            ServerPlayer player,
            RandomSource random,
            long now
    ) {
        CloudWeatherScan.forEachWeatherCluster(level, player.blockPosition(), CloudWeatherConfig.CLOUD_HAIL_MAX_CLUSTERS_PER_TICK, CloudVariant.HAIL, (leader, cluster) -> {
            if (state.pellets.size() >= CloudWeatherConfig.CLOUD_HAIL_MAX_PELLETS_PER_LEVEL) {
                return;
            }

            long leaderKey = leader.asLong();
            // Long.MIN_VALUE marks a cluster with no recorded burst; such a first burst skips both
            // the cooldown and the random chance roll.
            long lastSpawn = state.lastSpawnTickByLeader.getOrDefault(leaderKey, Long.MIN_VALUE);
            boolean firstBurst = lastSpawn == Long.MIN_VALUE;
            if (!firstBurst && now - lastSpawn < CloudWeatherConfig.CLOUD_HAIL_CLUSTER_COOLDOWN_TICKS) {
                return;
            }
            if (!firstBurst && random.nextFloat() > CloudWeatherConfig.CLOUD_HAIL_SPAWN_CHANCE_PER_CLUSTER) {
                return;
            }

            List<BlockPos> emitters = CloudPrecipitation.collectExposedEmitters(level, cluster);
            // Returning here records nothing, so a fully covered cluster gets no cooldown and no
            // bell.
            if (emitters.isEmpty()) {
                return;
            }

            boolean firstBell = !state.warnedClusters.contains(leaderKey);
            state.lastSpawnTickByLeader.put(leaderKey, now);
            if (firstBell) {
                state.warnedClusters.add(leaderKey);
                state.warnedClustersThisTick.add(leaderKey);
            }

            // Spawns between 1 and CLOUD_HAIL_MAX_SPAWNS_PER_CLUSTER pellets inclusive; with a
            // maximum of 3, nextInt gives 0 to 2, so 1 to 3 pellets.
            int spawnCount = 1 + random.nextInt(CloudWeatherConfig.CLOUD_HAIL_MAX_SPAWNS_PER_CLUSTER);
            boolean thunder = level.isThundering();
            for (int attempt = 0; attempt < spawnCount; attempt++) {
                if (state.pellets.size() >= CloudWeatherConfig.CLOUD_HAIL_MAX_PELLETS_PER_LEVEL) {
                    return;
                }

                BlockPos emitter = emitters.get(random.nextInt(emitters.size()));
                double px = emitter.getX() + random.nextDouble();
                // Pellets start at a random x and z within the emitter block, 0.05 to 0.25 above
                // its bottom face.
                double py = emitter.getY() + 0.05D + random.nextDouble() * 0.2D;
                double pz = emitter.getZ() + random.nextDouble();
                state.pellets.add(HailPellet.spawn(state.nextPelletId++, px, py, pz, random, thunder));
            }
        });
    }

    private static void pruneClusterCooldowns(LevelState state, long now) {
        Iterator<Long2LongMap.Entry> iterator = state.lastSpawnTickByLeader.long2LongEntrySet().iterator();
        // A leader untouched for more than 48 ticks loses its cooldown and its warned flag, so its
        // next burst counts as first again and rings the bell; a last spawn at tick 1000 is pruned
        // on tick 1088.
        long staleAfter = 48L;
        while (iterator.hasNext()) {
            Long2LongMap.Entry entry = iterator.next();
            if (now - entry.getLongValue() > staleAfter) {
                state.warnedClusters.remove(entry.getLongKey());
                iterator.remove();
            }
        }
    }

    private static LevelState stateFor(ServerLevel level) {
        return STATES.computeIfAbsent(level.dimension(), key -> new LevelState());
    }

    /**
     * Mutable per-dimension hail state; pellet ids start at 1 and only increase, and
     * warnedClustersThisTick holds only leaders first warned during the current tick.
     */
    private static final class LevelState {
        private int nextPelletId = 1;
        private final List<HailPellet> pellets = new ArrayList<>();
        private final Long2LongMap lastSpawnTickByLeader = new Long2LongOpenHashMap();
        private final Set<Long> warnedClusters = new HashSet<>();
        private final Set<Long> warnedClustersThisTick = new HashSet<>();
    }
}
