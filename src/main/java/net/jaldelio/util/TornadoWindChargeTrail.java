/*
 * Drops an occasional item on the ground beneath a tornado, each time tick is called for that
 * tornado. On each tick, a roll gives ancient seeds 0.2% of the time, a wind charge 2% of the
 * time, and nothing otherwise. Each tornado's deque keeps its drops oldest first, capped at three.
 * A static set records the drop ids from all tornadoes so isTrailDrop can recognise them.
 */
package net.jaldelio.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.item.ModItems;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Occasional wind-charge (and rare ancient-seed) drops on the ground beneath the tornado.
 *
 * <p>Tracks spawned items so {@link #isTrailDrop} can identify them; at most three trail
 * drops are kept per tornado, the oldest being discarded first.</p>
 */
public final class TornadoWindChargeTrail {
    /**
     * This concurrent set is shared by all instances, and isTrailDrop only reads it.
     */
    private static final Set<UUID> TRAIL_ITEM_IDS = ConcurrentHashMap.newKeySet();

    /**
     * The deque belongs to this instance and is ordered oldest first.
     */
    private final Deque<UUID> trailItemIds = new ArrayDeque<>();

    public static boolean isTrailDrop(UUID itemEntityId) {
        return TRAIL_ITEM_IDS.contains(itemEntityId);
    }

    public void tick(ServerLevel level, TornadoEntity tornado) {
        // Pruning comes first, so picked-up or despawned drops free their slots before the cap is
        // checked.
        pruneTrail(level);

        Item dropItem = null;
        double roll = ThreadLocalRandom.current().nextDouble();
        // The roll is in [0, 1). Below 0.002 gives seeds, 0.002 up to 0.022 gives a wind charge,
        // and the remaining 97.8% drops nothing.
        if (roll < 0.002) {
            dropItem = ModItems.ANCIENT_SEEDS;
        } else if (roll < 0.022) {
            dropItem = Items.WIND_CHARGE;
        }
        if (dropItem == null) {
            return;
        }

        double x = tornado.getX();
        double z = tornado.getZ();
        double y = TornadoMovement.resolveSurfaceY(level, x, z, tornado.getY()) + 0.12;

        // The oldest drops are evicted until two remain, so the new drop brings the count to
        // three.
        while (trailItemIds.size() >= 3) {
            UUID oldest = trailItemIds.pollFirst();
            if (oldest != null) {
                TRAIL_ITEM_IDS.remove(oldest);
                discardIfPresent(level, oldest);
            }
        }

        ItemEntity drop = new ItemEntity(
            level, x, y, z,
            new ItemStack(dropItem, 1)
        );
        drop.setPickUpDelay(10);
        drop.setDeltaMovement(
            (ThreadLocalRandom.current().nextDouble() - 0.5) * 0.04,
            0.08,
            (ThreadLocalRandom.current().nextDouble() - 0.5) * 0.04
        );
        // A drop that fails to spawn is never tracked.
        if (!level.addFreshEntity(drop)) {
            return;
        }

        UUID dropId = drop.getUUID();
        trailItemIds.addLast(dropId);
        TRAIL_ITEM_IDS.add(dropId);
    }

    private void pruneTrail(ServerLevel level) {
        Iterator<UUID> it = trailItemIds.iterator();
        while (it.hasNext()) {
            UUID id = it.next();
            // Ids are removed when their item is no longer loaded as an ItemEntity or is no longer
            // alive.
            if (!(level.getEntity(id) instanceof ItemEntity item) || !item.isAlive()) {
                if (id != null) {
                    TRAIL_ITEM_IDS.remove(id);
                }
                it.remove();
            }
        }
    }

    private static void discardIfPresent(ServerLevel level, UUID id) {
        TRAIL_ITEM_IDS.remove(id);
        if (level.getEntity(id) instanceof ItemEntity item && item.isAlive()) {
            item.discard();
        }
    }
}
