/*
 * Decides whether hail can reach a position by scanning straight up from the block above it. The
 * scan returns true at the first hail cloud, and false at the first blocking block, after 80
 * blocks or at an unloaded chunk.
 */
package net.jaldelio.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Hail reaches a position only when no solid block lies between it and a hail cloud above. */
public final class CloudHailExposure {
    private static final int MAX_SCAN_ABOVE = 80;

    private CloudHailExposure() {
    }

    public static boolean hasHailAt(Level level, BlockPos pos) {
        if (!level.hasChunkAt(pos)) {
            return false;
        }
        for (int dy = 1; dy <= MAX_SCAN_ABOVE; dy++) {
            BlockPos check = pos.above(dy);
            if (!level.hasChunkAt(check)) {
                break;
            }
            BlockState state = level.getBlockState(check);
            if (isHailCloud(state)) {
                return true;
            }
            if (blocksCloudHail(state, level, check)) {
                return false;
            }
        }
        return false;
    }

    private static boolean isHailCloud(BlockState state) {
        return state.is(ModBlocks.CLOUD_BLOCK) && state.getValue(CloudBlock.VARIANT) == CloudVariant.HAIL;
    }

    /**
     * Air and cloud blocks of any variant never block, so a hail cloud stacked above other clouds
     * still counts; other blocks block only if they render solid and have a collision shape.
     */
    private static boolean blocksCloudHail(BlockState state, Level level, BlockPos pos) {
        if (state.isAir() || state.is(ModBlocks.CLOUD_BLOCK)) {
            return false;
        }
        return state.isSolidRender() && !state.getCollisionShape(level, pos).isEmpty();
    }
}
