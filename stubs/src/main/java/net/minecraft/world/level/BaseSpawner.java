// Stand-in for Minecraft's BaseSpawner: a mob spawner's logic (delay, count, ranges) run by its block entity's ticker.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;

public class BaseSpawner {
    private int spawnDelay = 20;
    private int minSpawnDelay = 200;
    private int maxSpawnDelay = 800;
    private int spawnCount = 4;
    private int maxNearbyEntities = 6;
    private int requiredPlayerRange = 16;
    private int spawnRange = 4;
    private EntityType<?> entityType;
    private double spin;
    private double oSpin;

    /**
     * Only the type is kept, and level, random and position are ignored, whereas Minecraft stores
     * the type in the entity data of the next spawn entry.
     */
    public void setEntityId(EntityType<?> type, Level level, RandomSource random, BlockPos pos) {
        this.entityType = type;
    }

    public EntityType<?> getEntityType() {
        return entityType;
    }

    public boolean isNearPlayer(Level level, BlockPos pos) {
        return level.hasNearbyAlivePlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, requiredPlayerRange);
    }

    /**
     * Only the spin advances, whereas Minecraft's client tick also adds smoke and flame particles
     * while a player is near.
     */
    public void clientTick(Level level, BlockPos pos) {
        oSpin = spin;
        if (isNearPlayer(level, pos)) {
            spin = (spin + 1000.0F / (spawnDelay + 200.0F)) % 360.0;
        }
    }

    // Counts down while a player is near, then spawns up to spawnCount of its entity within spawnRange.
    public void serverTick(ServerLevel level, BlockPos pos) {
        if (!isNearPlayer(level, pos)) {
            return;
        }
        if (spawnDelay == -1) {
            delay(level, pos);
        }
        if (spawnDelay > 0) {
            spawnDelay--;
            return;
        }
        if (entityType == null) {
            delay(level, pos);
            return;
        }
        RandomSource random = level.getRandom();
        boolean spawned = false;
        for (int i = 0; i < spawnCount; i++) {
            double x = pos.getX() + (random.nextDouble() - random.nextDouble()) * spawnRange + 0.5;
            double y = pos.getY() + random.nextInt(3) - 1;
            double z = pos.getZ() + (random.nextDouble() - random.nextDouble()) * spawnRange + 0.5;
            AABB around = new AABB(pos).inflate(spawnRange);
            int nearby = level.getEntities((Entity) null, around, e -> e.getType() == entityType).size();
            if (nearby >= maxNearbyEntities) {
                delay(level, pos);
                return;
            }
            Entity entity = entityType.create(level, EntitySpawnReason.SPAWNER);
            if (entity == null) {
                delay(level, pos);
                return;
            }
            entity.snapTo(x, y, z, random.nextFloat() * 360.0F, 0.0F);
            if (!level.noCollision(entity)) {
                continue;
            }
            level.addFreshEntity(entity);
            level.levelEvent(2004, pos, 0);
            spawned = true;
        }
        if (spawned) {
            delay(level, pos);
        }
    }

    private void delay(Level level, BlockPos pos) {
        RandomSource random = level.getRandom();
        spawnDelay = maxSpawnDelay <= minSpawnDelay ? minSpawnDelay : minSpawnDelay + random.nextInt(maxSpawnDelay - minSpawnDelay);
        broadcastEvent(level, pos, 1);
    }

    /**
     * This does nothing here, whereas in Minecraft it is abstract and the spawner's subclass sends
     * the event as a block event.
     */
    public void broadcastEvent(Level level, BlockPos pos, int event) {
    }

    public double getSpin() {
        return spin;
    }

    public double getOSpin() {
        return oSpin;
    }
}
