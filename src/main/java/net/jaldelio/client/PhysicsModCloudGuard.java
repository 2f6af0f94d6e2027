package net.jaldelio.client;

import net.jaldelio.block.ModBlocks;
import net.jaldelio.util.TornadoFunnelGeometry;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Decides whether block-break particles should be suppressed for cloud blocks or blocks near the cloud layer.
 */
public final class PhysicsModCloudGuard {

    private PhysicsModCloudGuard() {
    }

    /** True for cloud blocks and for any block higher than 12 blocks below the cloud height. */
    public static boolean shouldSkipBreakParticles(ClientLevel level, BlockState state, BlockPos pos) {
        // Cloud blocks are checked first, so they skip particles at any height without resolving
        // the cloud height.
        if (state.is(ModBlocks.CLOUD_BLOCK)) {
            return true;
        }
        float cloudY = TornadoFunnelGeometry.resolveCloudHeight(level);
        // Strict comparison: with a cloud height of 192, y 181 is skipped but y 180 is not.
        return pos.getY() > cloudY - 12.0;
    }
}
