// Stand-in for Minecraft's Heightmap: per chunk column, the first free y above the highest block a type counts.
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import java.util.function.Predicate;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class Heightmap {
    private final ChunkAccess chunk;
    private final Types type;
    private final int[] data = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.type = type;
        Arrays.fill(data, chunk.getMinY());
    }

    public Types getType() {
        return type;
    }

    // First y above the highest counted block in local column (x, z), or the bottom of the level.
    public int getFirstAvailable(int x, int z) {
        return data[(x & 15) + (z & 15) * 16];
    }

    public int getHighestTaken(int x, int z) {
        return getFirstAvailable(x, z) - 1;
    }

    public void setHeight(int x, int z, int firstAvailable) {
        data[(x & 15) + (z & 15) * 16] = firstAvailable;
    }

    // Keeps the column right after the block at local (x, y, z) became state; returns true when it changed.
    public boolean update(int x, int y, int z, BlockState state) {
        int current = getFirstAvailable(x, z);
        if (y <= current - 2) {
            return false;
        }
        if (type.isOpaque().test(state)) {
            if (y >= current) {
                setHeight(x, z, y + 1);
                return true;
            }
        } else if (current - 1 == y) {
            recompute(x, z, y - 1);
            return true;
        }
        return false;
    }

    public void recompute(int x, int z, int fromY) {
        for (int y = Math.min(fromY, chunk.getMaxY()); y >= chunk.getMinY(); y--) {
            if (chunk.getSection(chunk.getSectionIndex(y)).hasOnlyAir()) {
                y = (y & ~15);
                continue;
            }
            if (type.isOpaque().test(chunk.getBlockState(x & 15, y, z & 15))) {
                setHeight(x, z, y + 1);
                return;
            }
        }
        setHeight(x, z, chunk.getMinY());
    }

    public void recomputeAll() {
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                recompute(x, z, chunk.getMaxY());
            }
        }
    }

    public enum Types {
        WORLD_SURFACE_WG(state -> !state.isAir()),
        WORLD_SURFACE(state -> !state.isAir()),
        OCEAN_FLOOR_WG(BlockState::blocksMotion),
        OCEAN_FLOOR(BlockState::blocksMotion),
        MOTION_BLOCKING(state -> state.blocksMotion() || !state.getFluidState().isEmpty()),
        /**
         * Leaves are matched here by the leaves block tag; Minecraft's predicate instead checks
         * whether the block is a LeavesBlock instance.
         */
        MOTION_BLOCKING_NO_LEAVES(state -> (state.blocksMotion() || !state.getFluidState().isEmpty()) && !state.is(BlockTags.LEAVES));

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }

        public String getSerializationKey() {
            return name();
        }
    }
}
