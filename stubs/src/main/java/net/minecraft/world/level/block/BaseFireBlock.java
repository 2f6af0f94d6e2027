// Stand-in for Minecraft's BaseFireBlock: fire that has no collision, sets entities alight and picks fire or soul fire.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BaseFireBlock extends Block {
    private static final VoxelShape SHAPE = Block.column(16.0, 0.0, 1.0);
    private final float fireDamage;

    public BaseFireBlock(BlockBehaviour.Properties properties, float fireDamage) {
        super(properties);
        this.fireDamage = fireDamage;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    // Soul fire on soul sand/soil, else plain fire.
    public static BlockState getState(BlockGetter level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        if (SoulFireBlock.canSurviveOnBlock(below)) {
            return Blocks.SOUL_FIRE.defaultBlockState();
        }
        return Blocks.FIRE.defaultBlockState();
    }

    public static boolean canBePlacedAt(Level level, BlockPos pos, Direction direction) {
        BlockState state = level.getBlockState(pos);
        // Here direction is ignored and only air plus survival count, whereas Minecraft also
        // allows placement where the fire would light a portal.
        return state.isAir() && getState(level, pos).canSurvive(level, pos);
    }

    protected abstract boolean canBurn(BlockState state);

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only sets the entity alight; fireDamage is never applied here, whereas Minecraft's fire
        // also hurts the entity by fireDamage.
        entity.igniteForSeconds(8.0F);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!oldState.is(state.getBlock()) && !state.canSurvive(level, pos)) {
            level.removeBlock(pos, false);
        }
    }
}
