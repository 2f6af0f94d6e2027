// Stand-in for Minecraft's BlockPosTracker: a fixed block position to track.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class BlockPosTracker implements PositionTracker {
    private final BlockPos pos;
    private final Vec3 centerPosition;

    public BlockPosTracker(BlockPos pos) {
        this.pos = pos.immutable();
        this.centerPosition = Vec3.atCenterOf(pos);
    }

    @Override
    public Vec3 currentPosition() {
        return centerPosition;
    }

    @Override
    public BlockPos currentBlockPosition() {
        return pos;
    }

    @Override
    public boolean isVisibleBy(LivingEntity entity) {
        return true;
    }
}
