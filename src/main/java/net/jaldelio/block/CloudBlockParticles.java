/*
 * Server-side particle effects for cloud blocks and pocket clouds, sent through
 * ServerLevel.sendParticles. Breaking, departure and dissipation are one-shot bursts whose counts
 * and spreads scale with a float argument, and rain or hail variants add their own particles.
 * Pass-through puffs are throttled per entity id by one static map of last-spawn ticks, which both
 * pass-through methods reach through shouldSpawnPassThrough and which is pruned every 64 game
 * ticks.
 */
package net.jaldelio.block;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.jaldelio.entity.PocketCloudEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Shared particle helpers for cloud blocks and pocket clouds.
 */
public final class CloudBlockParticles {
    /**
     * Minimum game ticks between two pass-through puffs for the same entity id.
     */
    private static final int PASS_THROUGH_COOLDOWN_TICKS = 14;
    /**
     * Compared with the squared length of the entity's motion, so anything slower than about
     * 0.0045 blocks per tick makes no puff; a motion of (0.004, 0, 0) squares to 1.6E-5 and is
     * rejected.
     */
    private static final double MIN_PASS_THROUGH_MOVE_SQR = 2.0E-5;
    /**
     * Entity id to game time of its last pass-through puff; entries are removed only by
     * prunePassThroughCooldowns.
     */
    private static final Map<Integer, Long> PASS_THROUGH_COOLDOWNS = new ConcurrentHashMap<>();

    private CloudBlockParticles() {
    }

    /** Breaking effect for a single cloud block. */
    public static void breakBurst(ServerLevel level, BlockPos pos, BlockState state) {
        // Centre of the block, the origin for all three particle bursts.
        double x = pos.getX() + 0.5D;
        double y = pos.getY() + 0.5D;
        double z = pos.getZ() + 0.5D;
        level.levelEvent(2001, pos, Block.getId(state));
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state), x, y, z, 14, 0.32D, 0.32D, 0.32D, 0.12D);
        level.sendParticles(ParticleTypes.CLOUD, x, y, z, 8, 0.28D, 0.22D, 0.28D, 0.02D);
        level.sendParticles(ParticleTypes.POOF, x, y, z, 4, 0.18D, 0.16D, 0.18D, 0.01D);
    }

    /**
     * Returns true and records the current tick when the entity is moving and its cooldown has
     * elapsed, otherwise returns false without touching the map; a puff at tick 100 blocks further
     * puffs until tick 114.
     */
    public static boolean shouldSpawnPassThrough(ServerLevel level, Entity entity) {
        if (entity.getDeltaMovement().lengthSqr() < MIN_PASS_THROUGH_MOVE_SQR) {
            return false;
        }

        long now = level.getGameTime();
        int entityId = entity.getId();
        Long lastSpawn = PASS_THROUGH_COOLDOWNS.get(entityId);
        if (lastSpawn != null && now - lastSpawn < PASS_THROUGH_COOLDOWN_TICKS) {
            return false;
        }

        PASS_THROUGH_COOLDOWNS.put(entityId, now);
        // Pruning runs only on ticks that are multiples of 64, and only when a puff is granted.
        if ((now & 63L) == 0L) {
            prunePassThroughCooldowns(now);
        }
        return true;
    }

    public static void passThroughExterior(ServerLevel level, Entity entity, Vec3 position) {
        if (!shouldSpawnPassThrough(level, entity)) {
            return;
        }
        level.sendParticles(ParticleTypes.CLOUD, position.x, position.y, position.z, 1, 0.10D, 0.08D, 0.10D, 0.01D);
    }

    public static void passThroughInterior(ServerLevel level, Entity entity, Vec3 position) {
        if (!shouldSpawnPassThrough(level, entity)) {
            return;
        }
        level.sendParticles(ParticleTypes.POOF, position.x, position.y, position.z, 1, 0.12D, 0.10D, 0.12D, 0.004D);
    }

    /** Wisps shed by a departing pocket cloud (rain adds water and sparks, hail adds snowflakes). */
    public static void departureWisp(ServerLevel level, PocketCloudEntity cloud, float urgency) {
        double x = cloud.getX();
        double y = cloud.getY() + 1.5D + urgency;
        double z = cloud.getZ();
        // Height and amount grow with urgency: at urgency 0.5 the wisp sits 2.0 blocks above the
        // cloud, emits 17 cloud particles and spreads 2.3 blocks horizontally.
        int cloudCount = 8 + Mth.floor(urgency * 18.0F);
        double spread = 1.6D + urgency * 1.4D;
        level.sendParticles(ParticleTypes.CLOUD, x, y, z, cloudCount, spread, 0.5D + urgency * 0.35D, spread, 0.02D + urgency * 0.02D);
        level.sendParticles(ParticleTypes.POOF, x, y + 0.4D, z, 2 + Mth.floor(urgency * 4.0F), spread * 0.5D, 0.25D, spread * 0.5D, 0.01D);
        CloudVariant variant = cloud.getVariant();
        if (variant == CloudVariant.HAIL) {
            level.sendParticles(ParticleTypes.SNOWFLAKE, x, y + 0.5D, z, 4 + Mth.floor(urgency * 6.0F), spread * 0.7D, 0.35D, spread * 0.7D, 0.0D);
        } else if (variant == CloudVariant.RAIN) {
            level.sendParticles(ParticleTypes.FALLING_WATER, x, y, z, 3 + Mth.floor(urgency * 8.0F), spread * 0.7D, 0.1D, spread * 0.7D, 0.0D);
            // Sparks appear only for rain clouds with urgency above 0.45.
            if (urgency > 0.45F) {
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y + 0.8D, z, 2 + Mth.floor(urgency * 5.0F), spread * 0.4D, 0.5D, spread * 0.4D, 0.04D);
            }
        }
    }

    /**
     * Disintegration effects for a pocket cloud, scaled by intensity; the finale plays the full burst.
     */
    public static void dissipateBurst(ServerLevel level, PocketCloudEntity cloud, float intensity, boolean finale) {
        double half = 4.0D;
        double x = cloud.getX();
        double y = cloud.getY() + cloud.getBbHeight() * 0.5D;
        double z = cloud.getZ();
        // A finale ignores intensity and uses scale 1 with fixed counts; otherwise scale runs from
        // 0.35 at intensity 0 to 1.0 at intensity 1, so intensity 0.5 gives scale 0.675, 21 poofs,
        // 28 cloud particles and a horizontal spread of 3.415 blocks.
        float scale = finale ? 1.0F : 0.35F + intensity * 0.65F;
        int poofCount = finale ? 48 : (10 + Mth.floor(intensity * 22.0F));
        int cloudCount = finale ? 64 : (14 + Mth.floor(intensity * 28.0F));
        double spreadX = half * (0.55D + scale * 0.45D);
        double spreadY = 0.8D + scale * 1.2D;

        level.sendParticles(ParticleTypes.POOF, x, y, z, poofCount, spreadX, spreadY, spreadX, 0.03D + scale * 0.03D);
        level.sendParticles(ParticleTypes.CLOUD, x, y + 0.5D, z, cloudCount, spreadX, spreadY * 0.6D, spreadX, 0.04D + scale * 0.02D);
        level.sendParticles(ParticleTypes.SMOKE, x, y + 0.2D, z, finale ? 20 : (4 + Mth.floor(intensity * 10.0F)), spreadX * 0.8D, 0.4D, spreadX * 0.8D, 0.01D);

        CloudVariant variant = cloud.getVariant();
        if (variant == CloudVariant.HAIL) {
            level.sendParticles(ParticleTypes.SNOWFLAKE, x, y + 0.6D, z, finale ? 24 : (4 + Mth.floor(intensity * 10.0F)), spreadX, 0.5D, spreadX, 0.01D);
        } else if (variant == CloudVariant.RAIN) {
            level.sendParticles(ParticleTypes.FALLING_WATER, x, y + 0.8D, z, finale ? 30 : (6 + Mth.floor(intensity * 12.0F)), spreadX, 0.2D, spreadX, 0.0D);
            // Rain sparks need the finale or an intensity above 0.5.
            if (finale || intensity > 0.5F) {
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y + 1.0D, z, finale ? 16 : (2 + Mth.floor(intensity * 6.0F)), spreadX * 0.6D, 0.6D, spreadX * 0.6D, 0.05D);
            }
        }

        if (finale) {
            // Only the finale sends the level event, with the default cloud block state at the
            // block containing the effect centre.
            level.levelEvent(2001, BlockPos.containing(x, y, z), Block.getId(ModBlocks.CLOUD_BLOCK.defaultBlockState()));
        }
    }

    private static void prunePassThroughCooldowns(long now) {
        for (Iterator<Map.Entry<Integer, Long>> iterator = PASS_THROUGH_COOLDOWNS.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<Integer, Long> entry = iterator.next();
            // Drops entries older than four cooldowns, 56 ticks, which can no longer block a puff.
            if (now - entry.getValue() > PASS_THROUGH_COOLDOWN_TICKS * 4L) {
                iterator.remove();
            }
        }
    }
}
