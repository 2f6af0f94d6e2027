// Stand-in helper for plain vanilla blocks that are not full cubes (slabs, fences, carpets, plants...): one fixed shape.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ShapedBlock extends Block {
    public static final MapCodec<ShapedBlock> CODEC = simpleCodec(p -> new ShapedBlock(Shapes.block(), p));
    private final VoxelShape shape;

    public ShapedBlock(VoxelShape shape, BlockBehaviour.Properties properties) {
        super(properties);
        this.shape = shape;
    }

    @Override
    protected MapCodec<? extends ShapedBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape;
    }
}
