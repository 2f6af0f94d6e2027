// Stand-in for Minecraft's LevelChunkSection: 16x16x16 block states in an array (one shared state while uniform).
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LevelChunkSection {
    private BlockState uniform;
    private BlockState[] states;
    private int nonAirCount;
    private int tickingCount;

    public LevelChunkSection(BlockState fill) {
        fill(fill);
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
    }

    public void fill(BlockState state) {
        uniform = state;
        states = null;
        nonAirCount = state.isAir() ? 0 : 4096;
        tickingCount = state.isRandomlyTicking() ? 4096 : 0;
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states == null ? uniform : states[index(x, y, z)];
    }

    public FluidState getFluidState(int x, int y, int z) {
        return getBlockState(x, y, z).getFluidState();
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        if (states == null) {
            if (state == uniform) {
                return state;
            }
            states = new BlockState[4096];
            Arrays.fill(states, uniform);
        }
        int i = index(x, y, z);
        BlockState old = states[i];
        states[i] = state;
        if (!old.isAir()) nonAirCount--;
        if (!state.isAir()) nonAirCount++;
        if (old.isRandomlyTicking()) tickingCount--;
        if (state.isRandomlyTicking()) tickingCount++;
        return old;
    }

    public boolean hasOnlyAir() {
        return nonAirCount == 0;
    }

    /**
     * Only ticking block states are counted here; Minecraft's section also returns true when a
     * fluid in it ticks randomly.
     */
    public boolean isRandomlyTicking() {
        return tickingCount > 0;
    }
}
