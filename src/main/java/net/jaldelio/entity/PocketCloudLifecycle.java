/*
 * Runs once per call over each living pocket cloud in a server level, syncing its rising blocks
 * and then calling enforceLifecycle with one game time shared by the whole pass.
 */
package net.jaldelio.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.entity.EntityTypeTest;

/**
 * Runs pocket cloud lifespan and fade checks from the level tick loop.
 */
public final class PocketCloudLifecycle {
    private PocketCloudLifecycle() {
    }

    public static void tickLevel(ServerLevel level) {
        long now = level.getGameTime();
        for (PocketCloudEntity cloud : level.getEntities(
                EntityTypeTest.forClass(PocketCloudEntity.class),
                cloud -> cloud.isAlive())) {
            PocketCloudMaterializer.syncRisingBlocks(level, cloud);
            cloud.enforceLifecycle(level, now);
        }
    }
}
