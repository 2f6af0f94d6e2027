/*
 * Runs Breeze spawners that stand on a cloud block on their own schedule. configure retunes a
 * spawner once through accessor setters, setting the Breeze type, player and spawn ranges, delays,
 * and one mob per spawn. tick is the per-tick step: it acts only when a living player is within
 * range and counts the spawn delay down. When the delay expires, it spawns a Breeze on a random
 * open cloud tile unless enough Breezes are already nearby. Every outcome after expiry restarts
 * the delay through resetDelay.
 */
package net.jaldelio.worldgen;

import net.jaldelio.block.ModBlocks;
import net.jaldelio.compat.VanillaEntities;
import net.jaldelio.mixin.BaseSpawnerAccessor;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.phys.AABB;

/** Shared Breeze maintenance rules for cloud-deck mob spawners. */
public final class CloudMobSpawner {
    /**
     * Ranges are in blocks and delays are in ticks: 20 * 6 is 120 ticks and 20 * 18 is 360.
     */
    private static final int PLAYER_RANGE = 40;
    private static final int SPAWN_RANGE = 8;
    private static final int MIN_DELAY = 20 * 6;
    private static final int MAX_DELAY = 20 * 18;

    private CloudMobSpawner() {}

    public static boolean isCloudDeckSpawner(ServerLevel level, BlockPos spawnerPos) {
        return level.getBlockState(spawnerPos.below()).is(ModBlocks.CLOUD_BLOCK);
    }

    public static void configure(SpawnerBlockEntity spawner, RandomSource random) {
        spawner.setEntityId(VanillaEntities.BREEZE, random);
        var logic = (BaseSpawnerAccessor) spawner.getSpawner();
        logic.galesHails$setRequiredPlayerRange(PLAYER_RANGE);
        logic.galesHails$setSpawnRange(SPAWN_RANGE);
        logic.galesHails$setMinSpawnDelay(MIN_DELAY);
        logic.galesHails$setMaxSpawnDelay(MAX_DELAY);
        logic.galesHails$setSpawnCount(1);
        logic.galesHails$setMaxNearbyEntities(3);
        // The first delay is 40 plus 0 to 119, so 40 to 159 ticks, which is shorter than the later
        // delays.
        logic.galesHails$setSpawnDelay(40 + random.nextInt(MIN_DELAY));
    }

    public static void tick(ServerLevel level, BlockPos spawnerPos, BaseSpawner spawner) {
        if (!isCloudDeckSpawner(level, spawnerPos)) {
            return;
        }

        var logic = (BaseSpawnerAccessor) spawner;
        double cx = spawnerPos.getX() + 0.5;
        double cy = spawnerPos.getY() + 0.5;
        double cz = spawnerPos.getZ() + 0.5;
        if (!level.hasNearbyAlivePlayer(cx, cy, cz, PLAYER_RANGE)) {
            return;
        }

        int delay = logic.galesHails$getSpawnDelay();
        if (delay > 0) {
            logic.galesHails$setSpawnDelay(delay - 1);
            return;
        }

        // The box is the spawner block grown by 10 on every side, 21 blocks across; three or more
        // living Breezes inside it postpone spawning.
        if (countNearbyBreezes(level, spawnerPos, 10) >= 3) {
            resetDelay(level, logic);
            return;
        }

        BlockPos spawnPos = findDeckSpawnPos(level, spawnerPos, SPAWN_RANGE, level.getRandom());
        if (spawnPos == null) {
            resetDelay(level, logic);
            return;
        }

        Breeze breeze = VanillaEntities.BREEZE.create(level, EntitySpawnReason.SPAWNER);
        if (breeze == null) {
            resetDelay(level, logic);
            return;
        }

        // The Breeze is centred on the block, stands on its bottom face (the top of the cloud),
        // and gets a random yaw with zero pitch.
        breeze.snapTo(
            spawnPos.getX() + 0.5,
            spawnPos.getY(),
            spawnPos.getZ() + 0.5,
            level.getRandom().nextFloat() * 360.0F,
            0.0F
        );
        level.addFreshEntity(breeze);
        resetDelay(level, logic);
    }

    private static void resetDelay(ServerLevel level, BaseSpawnerAccessor logic) {
        // Draws MIN_DELAY plus 0 to 239, giving 120 to 359 ticks; Math.max keeps nextInt's bound
        // positive if the two delays were ever equal.
        logic.galesHails$setSpawnDelay(MIN_DELAY + level.getRandom().nextInt(Math.max(1, MAX_DELAY - MIN_DELAY)));
    }

    private static int countNearbyBreezes(ServerLevel level, BlockPos origin, int range) {
        var box = new AABB(origin).inflate(range);
        return level.getEntities(VanillaEntities.BREEZE, box, Breeze::isAlive).size();
    }

    /**
     * Makes 16 random attempts with dx and dz in -range..range (-8..8 here), one block below the
     * spawner, which is the cloud layer under it. Example: a spawner at y 100 tests clouds at y 99
     * and returns the y 100 block above, which also needs air above it, giving two blocks of
     * headroom. Returns null if every attempt fails.
     */
    private static BlockPos findDeckSpawnPos(ServerLevel level, BlockPos origin, int range, RandomSource random) {
        for (int attempt = 0; attempt < 16; attempt++) {
            int dx = random.nextInt(range * 2 + 1) - range;
            int dz = random.nextInt(range * 2 + 1) - range;
            BlockPos feet = origin.offset(dx, -1, dz);
            if (!isDeckTile(level, feet)) {
                continue;
            }
            BlockPos empty = feet.above();
            if (level.getBlockState(empty).isAir() && level.getBlockState(empty.above()).isAir()) {
                return empty;
            }
        }
        return null;
    }

    private static boolean isDeckTile(ServerLevel level, BlockPos feet) {
        return level.getBlockState(feet).is(ModBlocks.CLOUD_BLOCK)
            && level.getBlockState(feet.above()).isAir();
    }
}
