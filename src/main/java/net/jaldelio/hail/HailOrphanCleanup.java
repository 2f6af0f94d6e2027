/*
 * Every 200 server ticks, each level is scanned for block display entities marked as hail, and any
 * display whose UUID is not held by a pellet in that level's hail state is discarded. sweep first
 * builds the set of tracked display UUIDs from the pellet list and then queries the displays, so a
 * display survives only while some pellet points at it.
 */
package net.jaldelio.hail;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.jaldelio.compat.VanillaEntities;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;

/**
 * Removes leftover hail block displays that are no longer tracked by active pellets.
 */
public final class HailOrphanCleanup {
    /**
     * A single tick counter serves all levels; it resets to 0 once it reaches 200.
     */
    private static int cooldown;

    private HailOrphanCleanup() {
    }

    public static void onEndServerTick(MinecraftServer server) {
        // Because of the pre-increment, the first sweep runs on the 200th call and then every 200
        // calls after that.
        if (++cooldown < 200) {
            return;
        }
        cooldown = 0;

        for (ServerLevel level : server.getAllLevels()) {
            sweep(level);
        }
    }

    private static void sweep(ServerLevel level) {
        Set<UUID> tracked = new HashSet<>();
        // A null state leaves the tracked set empty, so every marked hail display in that level is
        // discarded.
        HailLevelState state = HailStormManager.stateForCleanup(level);
        if (state != null) {
            for (HailPellet pellet : state.pellets) {
                // Pellets without a linked display add nothing to the set.
                if (pellet.displayEntityUuid() != null) {
                    tracked.add(pellet.displayEntityUuid());
                }
            }
        }

        List<? extends Display.BlockDisplay> hailDisplays = level.getEntities(
                VanillaEntities.BLOCK_DISPLAY,
                entity -> entity instanceof Display.BlockDisplay block && HailDisplayMarker.isHail(block)
        );
        for (Display.BlockDisplay display : hailDisplays) {
            if (!tracked.contains(display.getUUID())) {
                display.discard();
            }
        }
    }
}
