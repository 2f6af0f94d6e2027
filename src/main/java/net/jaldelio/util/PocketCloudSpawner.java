/*
 * Removes pocket cloud content from every loaded level of the server. In each level it discards
 * every PocketCloudEntity, every block display that PocketCloudDisplayMarker identifies as a
 * pocket cloud visual, and every thrown bottled cloud projectile. Only the pocket cloud entities
 * are counted in the returned total; displays and projectiles are discarded without being counted.
 */
package net.jaldelio.util;

import java.util.ArrayList;
import java.util.List;

import net.jaldelio.compat.VanillaEntities;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.PocketCloudDisplayMarker;
import net.jaldelio.entity.PocketCloudEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityTypeTest;

public final class PocketCloudSpawner {
    private PocketCloudSpawner() {
    }

    public static int clearAll(MinecraftServer server) {
        int removed = 0;
        for (ServerLevel level : server.getAllLevels()) {
            // Matches are copied into a list first so entities are not removed while the level's
            // entity query is still being iterated.
            List<PocketCloudEntity> clouds = new ArrayList<>();
            for (PocketCloudEntity cloud : level.getEntities(EntityTypeTest.forClass(PocketCloudEntity.class), entity -> true)) {
                clouds.add(cloud);
            }
            for (PocketCloudEntity cloud : clouds) {
                cloud.remove(Entity.RemovalReason.DISCARDED);
                removed++;
            }
            List<Display.BlockDisplay> displays = new ArrayList<>();
            for (Display.BlockDisplay display : level.getEntities(VanillaEntities.BLOCK_DISPLAY, PocketCloudDisplayMarker::isPocketCloud)) {
                displays.add(display);
            }
            for (Display.BlockDisplay display : displays) {
                display.discard();
            }
            for (Entity projectile : level.getEntities(ModEntities.THROWN_BOTTLED_CLOUD, entity -> true)) {
                projectile.discard();
            }
        }
        return removed;
    }
}
