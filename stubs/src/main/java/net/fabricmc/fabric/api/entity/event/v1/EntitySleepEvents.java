// Stand-in for Fabric API's EntitySleepEvents: ALLOW_SLEEPING is asked when a player starts sleeping in a bed; the first problem wins.
package net.fabricmc.fabric.api.entity.event.v1;

import javax.annotation.Nullable;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/**
 * Has only ALLOW_SLEEPING; Fabric API's class also has START_SLEEPING, STOP_SLEEPING, ALLOW_BED
 * and further sleep events.
 */
public final class EntitySleepEvents {
    public static final Event<AllowSleeping> ALLOW_SLEEPING = EventFactory.createArrayBacked(AllowSleeping.class,
            listeners -> (player, sleepingPos) -> {
                for (AllowSleeping listener : listeners) {
                    Player.BedSleepingProblem problem = listener.allowSleep(player, sleepingPos);
                    if (problem != null) {
                        return problem;
                    }
                }
                return null;
            });

    private EntitySleepEvents() {
    }

    @FunctionalInterface
    public interface AllowSleeping {
        @Nullable
        Player.BedSleepingProblem allowSleep(Player player, BlockPos sleepingPos);
    }
}
