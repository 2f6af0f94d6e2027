// Stand-in for Minecraft's IronBarsBlock (bars and panes): a thin centre post, see-through (no side arms here).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class IronBarsBlock extends Block {
    public static final MapCodec<IronBarsBlock> CODEC = simpleCodec(IronBarsBlock::new);
    /**
     * No NORTH, EAST, SOUTH, WEST or WATERLOGGED properties are registered, unlike Minecraft.
     */
    private static final VoxelShape POST = Block.column(2.0, 0.0, 16.0);

    public IronBarsBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends IronBarsBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return POST;
    }
}
