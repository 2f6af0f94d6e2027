/*
 * Mixin accessor that lets other code read and write private BaseSpawner fields by casting a
 * spawner to this interface. The covered fields are the current spawn delay, the delay bounds, the
 * spawn count, the nearby-entity cap, the player activation range and the spawn radius.
 */
package net.jaldelio.mixin;

import net.minecraft.world.level.BaseSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes spawner delay, count and range fields.
 */
@Mixin(BaseSpawner.class)
public interface BaseSpawnerAccessor {
    @Accessor("spawnDelay")
    int galesHails$getSpawnDelay();

    /**
     * Only spawnDelay has a getter as well as a setter; every other field is write-only through
     * this interface.
     */
    @Accessor("spawnDelay")
    void galesHails$setSpawnDelay(int value);

    @Accessor("minSpawnDelay")
    void galesHails$setMinSpawnDelay(int value);

    @Accessor("maxSpawnDelay")
    void galesHails$setMaxSpawnDelay(int value);

    @Accessor("spawnCount")
    void galesHails$setSpawnCount(int value);

    @Accessor("maxNearbyEntities")
    void galesHails$setMaxNearbyEntities(int value);

    @Accessor("requiredPlayerRange")
    void galesHails$setRequiredPlayerRange(int value);

    @Accessor("spawnRange")
    void galesHails$setSpawnRange(int value);
}
