package net.jaldelio.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.jaldelio.network.JaldeLioNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Sends each player the furnaces near them that cook gusted sponge, for the client's furnace plume. */
public final class GustedSpongeFurnaceSync {
    private static final int TICK_INTERVAL = 20;
    /** Same reach as the client's own fallback scan. */
    private static final int REACH = 14;
    /** The payload decoder reads no more than this. */
    private static final int MAX_FURNACES = 48;
    /** Keyed by the player object, so a reconnected player is sent afresh and a gone one is forgotten. */
    private static final Map<ServerPlayer, List<BlockPos>> LAST_SENT = new WeakHashMap<>();

    private GustedSpongeFurnaceSync() {
    }

    public static void tickLevel(ServerLevel level) {
        // Runs on one server tick in every 20. The server's count is shared, so every level scans
        // on the same tick.
        if (level.getServer().getTickCount() % TICK_INTERVAL != 0) {
            return;
        }
        for (ServerPlayer player : level.players()) {
            List<BlockPos> furnaces = findCookingFurnaces(level, player.blockPosition());
            List<BlockPos> previous = LAST_SENT.get(player);
            // A player who was never sent a list gets nothing while no furnace is near. Once a
            // list has been sent, an empty result is sent so the client can drop the old one.
            if (furnaces.equals(previous) || (furnaces.isEmpty() && previous == null)) {
                continue;
            }
            LAST_SENT.put(player, furnaces);
            JaldeLioNetworking.sendGustedFurnaces(player, furnaces);
        }
    }

    private static List<BlockPos> findCookingFurnaces(ServerLevel level, BlockPos center) {
        List<BlockPos> furnaces = new ArrayList<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // A cube of 29 × 29 × 29 = 24,389 positions per player, stopped early after MAX_FURNACES
        // hits.
        for (int dx = -REACH; dx <= REACH; dx++) {
            for (int dy = -REACH; dy <= REACH; dy++) {
                for (int dz = -REACH; dz <= REACH; dz++) {
                    cursor.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                    if (GustedSpongeSmelting.isCookingGustedSponge(level, cursor)) {
                        // The cursor is reused on every step, so each hit is stored as its own
                        // copy.
                        furnaces.add(cursor.immutable());
                        if (furnaces.size() >= MAX_FURNACES) {
                            return furnaces;
                        }
                    }
                }
            }
        }
        return furnaces;
    }
}
