// Stand-in for Minecraft's MultiPlayerGameMode: the client side of block breaking (progress and crack stage).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private BlockPos destroyBlockPos;
    private float destroyProgress;
    private boolean isDestroying;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The player starts mining the block (left button held on it). */
    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        this.destroyBlockPos = pos;
        this.destroyProgress = 0.0F;
        this.isDestroying = true;
        return true;
    }

    /** The player lets go of the button. */
    public void stopDestroyBlock() {
        this.isDestroying = false;
        this.destroyProgress = 0.0F;
        this.destroyBlockPos = null;
    }

    public boolean isDestroying() {
        return this.isDestroying;
    }

    public BlockPos getDestroyBlockPos() {
        return this.destroyBlockPos;
    }

    /** Crack stage 0..9 while mining, -1 otherwise. */
    public int getDestroyStage() {
        return this.destroyProgress > 0.0F ? Math.min(9, (int) (this.destroyProgress * 10.0F)) : -1;
    }

    /** Client tick: mining progress grows by 1/(hardness*30) a tick (unbreakable blocks never progress). */
    public void tick() {
        if (!this.isDestroying || this.minecraft.level == null) {
            return;
        }
        BlockState state = this.minecraft.level.getBlockState(this.destroyBlockPos);
        if (state.isAir()) {
            stopDestroyBlock();
            return;
        }
        float hardness = state.getDestroySpeed(this.minecraft.level, this.destroyBlockPos);
        if (hardness < 0.0F) {
            return;
        }
        this.destroyProgress = hardness == 0.0F ? 1.0F : Math.min(1.0F, this.destroyProgress + 1.0F / (hardness * 30.0F));
    }
}
