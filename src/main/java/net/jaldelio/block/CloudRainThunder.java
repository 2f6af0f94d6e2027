/*
 * Strikes vanilla lightning from rain cloud clusters near overworld players. Clusters found around
 * each player are deduplicated by leader within the tick; each then passes a cooldown check, a
 * one-in-N roll, an occupant check and a ground search before a bolt spawns below a random
 * emitter. Per-cluster cooldowns live in one static map keyed by packed block position.
 */
package net.jaldelio.block;

import it.unimi.dsi.fastutil.longs.Long2LongMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.jaldelio.compat.VanillaEntities;
import net.jaldelio.config.CloudWeatherConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/** Occasional vanilla lightning bolts from rain cloud blocks. */
public final class CloudRainThunder {
    private static final Long2LongMap NEXT_STRIKE_TICK = new Long2LongOpenHashMap();

    private CloudRainThunder() {
    }

    public static void tick(ServerLevel level) {
        if (level.dimension() != Level.OVERWORLD) {
            return;
        }

        long gameTime = level.getGameTime();
        Set<Long> checkedLeaders = new HashSet<>();
        RandomSource random = level.getRandom();

        for (ServerPlayer player : level.players()) {
            // Ends the tick once the count of distinct clusters seen reaches the configured limit;
            // checked only between players.
            if (checkedLeaders.size() >= CloudWeatherConfig.RAIN_THUNDER_MAX_CLUSTERS_PER_TICK) {
                return;
            }
            CloudWeatherScan.forEachWeatherCluster(level, player.blockPosition(), CloudWeatherConfig.RAIN_THUNDER_MAX_CLUSTERS_PER_TICK, CloudVariant.RAIN, (leader, cluster) -> {
                long leaderKey = leader.asLong();
                if (!checkedLeaders.add(leaderKey)) {
                    return;
                }
                tryStrikeCluster(level, cluster, gameTime, random);
            });
        }
    }

    private static void tryStrikeCluster(ServerLevel level, Set<BlockPos> cluster, long gameTime, RandomSource random) {
        // Cooldowns are keyed by the smallest packed position in the cluster; an empty cluster
        // maps to 0.
        long leaderKey = cluster.stream().mapToLong(BlockPos::asLong).min().orElse(0L);
        long nextAllowed = NEXT_STRIKE_TICK.getOrDefault(leaderKey, 0L);
        if (gameTime < nextAllowed) {
            return;
        }

        // Passes with probability one in RAIN_THUNDER_ROLL_DENOMINATOR.
        if (random.nextInt(CloudWeatherConfig.RAIN_THUNDER_ROLL_DENOMINATOR) != 0) {
            return;
        }

        List<BlockPos> emitters = CloudPrecipitation.collectExposedEmitters(level, cluster);
        if (emitters.isEmpty()) {
            return;
        }

        BlockPos emitter = emitters.get(random.nextInt(emitters.size()));
        if (CloudRainExposure.hasOccupantOnRainCloudColumn(level, cluster, emitter)) {
            return;
        }

        BlockPos ground = findGroundStrike(level, emitter, cluster);
        // The ground must have a rain cloud within 80 blocks above it with nothing solid between.
        if (!CloudRainExposure.hasRainAt(level, ground)) {
            return;
        }

        spawnVanillaLightning(level, ground, random);
        // The cooldown is set only after a strike attempt, so a cluster rejected by any earlier
        // check can roll again next tick.
        NEXT_STRIKE_TICK.put(leaderKey, gameTime + CloudWeatherConfig.RAIN_THUNDER_MIN_COOLDOWN_TICKS);
    }

    private static void spawnVanillaLightning(ServerLevel level, BlockPos strike, RandomSource random) {
        LightningBolt bolt = VanillaEntities.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
        if (bolt == null) {
            return;
        }
        // Shifts the bolt up to 0.4 blocks off the block centre on x and z.
        double x = strike.getX() + 0.5D + (random.nextDouble() - 0.5D) * 0.8D;
        double y = strike.getY() + 0.05D;
        double z = strike.getZ() + 0.5D + (random.nextDouble() - 0.5D) * 0.8D;
        bolt.setPos(x, y, z);
        level.addFreshEntity(bolt);
    }

    private static BlockPos findGroundStrike(ServerLevel level, BlockPos emitter, Set<BlockPos> cluster) {
        int x = emitter.getX();
        int z = emitter.getZ();
        // Starts at the highest cluster block in the emitter's column, or at the emitter when none
        // match.
        int topY = cluster.stream()
                .filter(candidate -> candidate.getX() == x && candidate.getZ() == z)
                .mapToInt(Vec3i::getY)
                .max()
                .orElse(emitter.getY());

        for (int y = topY; y >= level.getMinY(); y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (cluster.contains(pos)) {
                continue;
            }
            // Cluster blocks are skipped, and the first other non-air block going down is the
            // ground, with the strike landing on top of it; a cluster at y 120 to 121 over grass
            // at y 64 strikes y 65.
            if (!level.getBlockState(pos).isAir()) {
                return pos.above();
            }
        }
        // With no ground found down to the minimum height, the motion-blocking heightmap gives the
        // column's surface.
        return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(x, level.getMinY(), z));
    }

    public static void clearDimension(ResourceKey<Level> dimension) {
        // Empties the whole cooldown table, so every cluster loses its cooldown.
        NEXT_STRIKE_TICK.clear();
    }
}
