/*
 * Every third client tick, scans a 49 by 9 by 49 block box around the player for wind sponges,
 * giving each found sponge a one-in-four chance to emit an ambient mote, with at most 10 motes per
 * scan.
 */
package net.jaldelio.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.jaldelio.block.ModBlocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Ambient motes around wind sponges near the player. */
public final class WindSpongeAmbientVisual {
    private static final int SCAN_RADIUS = 24;
    private static final int TICK_INTERVAL = 3;

    private WindSpongeAmbientVisual() {
    }

    /**
     * Hooks tick onto the end of every client tick; each call adds another listener.
     */
    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(WindSpongeAmbientVisual::tick);
    }

    private static void tick(Minecraft client) {
        if (!(client.level instanceof ClientLevel level) || client.player == null) {
            return;
        }
        // Limits scans to game ticks divisible by 3.
        if (level.getGameTime() % TICK_INTERVAL != 0) {
            return;
        }

        BlockPos origin = client.player.blockPosition();
        AABB scan = new AABB(origin).inflate(SCAN_RADIUS);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Caps motes per scan at 10; once the budget is spent the loop conditions stop the scan,
        // so sponges at lower x, then y, then z are reached first.
        int budget = 10;

        for (int x = origin.getX() - SCAN_RADIUS; x <= origin.getX() + SCAN_RADIUS && budget > 0; x++) {
            // The vertical reach is only 4 blocks above and below the player, unlike the 24-block
            // horizontal reach.
            for (int y = origin.getY() - 4; y <= origin.getY() + 4 && budget > 0; y++) {
                for (int z = origin.getZ() - SCAN_RADIUS; z <= origin.getZ() + SCAN_RADIUS && budget > 0; z++) {
                    cursor.set(x, y, z);
                    if (!scan.contains(cursor.getX() + 0.5D, cursor.getY() + 0.5D, cursor.getZ() + 0.5D)) {
                        continue;
                    }
                    BlockState state = level.getBlockState(cursor);
                    if (!state.is(ModBlocks.WIND_SPONGE)) {
                        continue;
                    }
                    // Each sponge found has a 1 in 4 chance per scan, so mote output thins out and
                    // varies between scans.
                    if (level.getRandom().nextInt(4) != 0) {
                        continue;
                    }
                    WindSpongeDrainVisual.emitAmbientMote(level, cursor, level.getRandom());
                    budget--;
                }
            }
        }
    }
}
