/*
 * When a pellet lands, it may add one snow layer where it struck. It can grow an existing snow
 * block at or just above the impact point, or place a new single layer on top of the struck block.
 * The attempt depends on the hail rule, the mob griefing rule, a random chance and the chunk being
 * loaded. Every placement goes through place, which also emits a placement game event and
 * schedules a block tick for snow.
 */
package net.jaldelio.hail;

import net.jaldelio.config.HailConfig;
import net.jaldelio.gamerule.TornadoGameRules;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.material.Fluids;

/**
 * Hail hitting the ground has a small chance to place or grow snow layers.
 */
public final class HailSnowCover {
    private HailSnowCover() {
    }

    public static void tryCover(ServerLevel level, HailPellet pellet) {
        if (!TornadoGameRules.hailEnabled(level)) {
            return;
        }
        // With mob griefing off, hail places no snow.
        if (!level.getGameRules().get(GameRules.MOB_GRIEFING)) {
            return;
        }
        if (level.getRandom().nextFloat() > HailConfig.HAIL_SNOW_LAYER_CHANCE) {
            return;
        }

        // This is the same probe point that ground detection uses, 0.15 below the pellet.
        BlockPos surface = BlockPos.containing(pellet.x(), pellet.y() - 0.15, pellet.z());
        if (!level.isLoaded(surface)) {
            return;
        }

        BlockState surfaceState = level.getBlockState(surface);
        // Air and blocks holding water or lava, waterlogged ones included, never receive snow.
        if (surfaceState.isAir() || surfaceState.getFluidState().is(Fluids.WATER)
                || surfaceState.getFluidState().is(Fluids.LAVA)) {
            return;
        }

        if (surfaceState.is(Blocks.SNOW)) {
            int layers = surfaceState.getValue(SnowLayerBlock.LAYERS);
            // Eight layers fill a whole block, so a full stack is left as it is, and the block
            // above is not tried.
            if (layers < 8) {
                place(level, surface, surfaceState.setValue(SnowLayerBlock.LAYERS, layers + 1));
            }
            return;
        }

        BlockPos snowPos = surface.above();
        if (!level.isLoaded(snowPos)) {
            return;
        }
        BlockState above = level.getBlockState(snowPos);
        if (above.is(Blocks.SNOW)) {
            int layers = above.getValue(SnowLayerBlock.LAYERS);
            if (layers < 8) {
                place(level, snowPos, above.setValue(SnowLayerBlock.LAYERS, layers + 1));
            }
            return;
        }

        // Snow goes only into air or a replaceable block.
        if (!above.canBeReplaced() && !above.isAir()) {
            return;
        }

        BlockState snow = Blocks.SNOW.defaultBlockState();
        // canSurvive rejects surfaces that snow cannot rest on.
        if (snow.canSurvive(level, snowPos)) {
            place(level, snowPos, snow);
        }
    }

    private static void place(ServerLevel level, BlockPos pos, BlockState state) {
        // The event and tick happen only if the block was actually changed.
        if (level.setBlockAndUpdate(pos, state)) {
            level.gameEvent(GameEvent.BLOCK_PLACE, pos, GameEvent.Context.of(state));
            if (state.is(Blocks.SNOW)) {
                // nextInt(40) gives 0..39, so the tick lands 20 to 59 ticks later.
                level.scheduleTick(pos, state.getBlock(), 20 + level.getRandom().nextInt(40));
            }
        }
    }
}
