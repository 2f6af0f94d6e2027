/*
 * Reports whether any living, non-fading tornado anywhere in the level could reach the bed before
 * vanishing. It tests each tornado in turn and stops at the first one that qualifies.
 */
package net.jaldelio.util;

import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class TornadoSleepBlock {
    private TornadoSleepBlock() {}

    public static boolean blocksSleep(ServerLevel level, BlockPos bedPos) {
        for (TornadoEntity tornado : level.getEntities(ModEntities.TORNADO, Entity::isAlive)) {
            if (tornado.isFading()) {
                continue;
            }
            if (!TornadoBellReach.couldReachBeforeVanishing(level, tornado, bedPos)) {
                continue;
            }
            return true;
        }
        return false;
    }
}
