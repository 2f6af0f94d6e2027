// Stand-in for Minecraft's LiquidBlock: a water/lava block whose LEVEL gives its fluid state (no flowing here).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Placing this block schedules no fluid tick, and lava meeting water never turns to obsidian or
 * cobblestone, unlike Minecraft's LiquidBlock.
 */
public class LiquidBlock extends Block {
    public static final MapCodec<LiquidBlock> CODEC = simpleCodec(p -> new LiquidBlock(null, p));
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
    private final java.util.function.Supplier<Fluid> fluid;

    public LiquidBlock(java.util.function.Supplier<Fluid> fluid, BlockBehaviour.Properties properties) {
        super(properties);
        this.fluid = fluid;
        this.registerDefaultState(this.stateDefinition.any().setValue(LEVEL, 0));
    }

    @Override
    protected MapCodec<? extends LiquidBlock> codec() {
        return CODEC;
    }

    public Fluid getFluid() {
        return fluid.get();
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        int level = state.getValue(LEVEL);
        Fluid source = fluid.get();
        if (level == 0) {
            return source.defaultFluidState();
        }
        Fluid flowing = net.minecraft.world.level.material.Fluids.WATER == source
                ? net.minecraft.world.level.material.Fluids.FLOWING_WATER
                : net.minecraft.world.level.material.Fluids.FLOWING_LAVA;
        return level >= 8 ? flowing.getFlowing(8, true) : flowing.getFlowing(8 - level, false);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }
}
