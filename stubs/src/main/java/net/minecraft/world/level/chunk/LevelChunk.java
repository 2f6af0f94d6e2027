// Stand-in for Minecraft's LevelChunk: a chunk of a live level; block changes run the block hooks and make block entities.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        BlockState old = super.setBlockState(pos, state, flags);
        if (old == null) {
            return null;
        }
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        boolean blockChanged = old.getBlock() != state.getBlock();
        if (blockChanged && old.hasBlockEntity()) {
            removeBlockEntity(pos);
        }
        if (blockChanged && level instanceof ServerLevel serverLevel && (flags & Block.UPDATE_NEIGHBORS) != 0) {
            old.affectNeighborsAfterRemoval(serverLevel, pos, moved);
        }
        if (getBlockState(pos) != state) {
            return null;
        }
        if (!level.isClientSide() && (flags & Block.UPDATE_SKIP_ON_PLACE) == 0) {
            state.onPlace(level, pos, old, moved);
        }
        if (state.hasBlockEntity()) {
            BlockEntity be = getBlockEntity(pos);
            if (be == null || be.isRemoved()) {
                if (state.getBlock() instanceof EntityBlock entityBlock) {
                    BlockEntity created = entityBlock.newBlockEntity(pos.immutable(), state);
                    if (created != null) {
                        setBlockEntity(created);
                    }
                }
            } else {
                be.setBlockState(state);
            }
        }
        return old;
    }

    @Override
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos().immutable();
        // A block entity whose block state has none is dropped silently here, while Minecraft logs
        // a warning in that case.
        if (!getBlockState(pos).hasBlockEntity()) {
            return;
        }
        blockEntity.setLevel(level);
        blockEntity.clearRemoved();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
    }

    @Override
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) {
            old.setRemoved();
        }
    }
}
