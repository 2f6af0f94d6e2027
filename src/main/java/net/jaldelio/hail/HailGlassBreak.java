/*
 * Lets a hail pellet shatter glass. It samples the pellet's block and the blocks just below and
 * above it, then destroys the first glass block found without drops and reports whether one broke.
 */
package net.jaldelio.hail;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StainedGlassBlock;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.TintedGlassBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class HailGlassBreak {
    private HailGlassBreak() {
    }

    public static boolean tryBreak(ServerLevel level, HailPellet pellet) {
        // The offsets reach a neighbouring block only near a boundary; for example, at y 70.1 the
        // samples are blocks 70, 69 and 70, so the same block can be checked twice.
        BlockPos[] samples = new BlockPos[]{
                BlockPos.containing(pellet.x(), pellet.y(), pellet.z()),
                BlockPos.containing(pellet.x(), pellet.y() - 0.18, pellet.z()),
                BlockPos.containing(pellet.x(), pellet.y() + 0.12, pellet.z())
        };
        for (BlockPos pos : samples) {
            BlockState state = level.getBlockState(pos);
            if (isBreakableGlass(state)) {
                level.destroyBlock(pos, false);
                return true;
            }
        }
        return false;
    }

    private static boolean isBreakableGlass(BlockState state) {
        if (state.isAir()) {
            return false;
        }
        var block = state.getBlock();
        // Plain and tinted glass are matched by identity, and stained glass and panes by block
        // class.
        return block == Blocks.GLASS
                || block == Blocks.GLASS_PANE
                || block == Blocks.TINTED_GLASS
                || block instanceof StainedGlassBlock
                || block instanceof StainedGlassPaneBlock
                || block instanceof TintedGlassBlock;
    }
}
