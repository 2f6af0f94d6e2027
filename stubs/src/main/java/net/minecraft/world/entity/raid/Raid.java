// Stand-in for Minecraft's Raid: a raid around a village centre that stays on until it times out; no raiders come.
package net.minecraft.world.entity.raid;

import net.minecraft.core.BlockPos;

public class Raid {
    private static final int MAX_NO_ACTION_TIME = 48000;

    private final BlockPos center;
    private int ticksActive;

    public Raid(BlockPos center) {
        this.center = center.immutable();
    }

    public BlockPos getCenter() {
        return center;
    }

    public boolean isStopped() {
        return ticksActive >= MAX_NO_ACTION_TIME;
    }

    public void tick() {
        ticksActive++;
    }
}
