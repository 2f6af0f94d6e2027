// Stand-in for Minecraft's FireBlock: fire with AGE that burns flammable neighbours (FlammableBlockRegistry) and burns out.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.fabricmc.fabric.api.registry.FlammableBlockRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FireBlock extends BaseFireBlock {
    public static final MapCodec<FireBlock> CODEC = simpleCodec(FireBlock::new);
    public static final int MAX_AGE = 15;
    public static final IntegerProperty AGE = BlockStateProperties.AGE_15;

    public FireBlock(BlockBehaviour.Properties properties) {
        super(properties, 1.0F);
        this.registerDefaultState(this.stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected MapCodec<? extends FireBlock> codec() {
        return CODEC;
    }

    // The burn odds Minecraft gives its vanilla flammable blocks.
    public static void bootStrap() {
        // Registers only a short list of oak, leaf, wool and plant blocks, while Minecraft's table
        // covers every wood type and many more.
        FlammableBlockRegistry registry = FlammableBlockRegistry.getDefaultInstance();
        for (Block block : new Block[] {Blocks.OAK_PLANKS, Blocks.OAK_SLAB, Blocks.OAK_FENCE, Blocks.OAK_STAIRS, Blocks.OAK_DOOR,
                Blocks.OAK_TRAPDOOR}) {
            registry.add(block, 5, 20);
        }
        registry.add(Blocks.OAK_LOG, 5, 5);
        for (Block block : new Block[] {Blocks.OAK_LEAVES, Blocks.SPRUCE_LEAVES, Blocks.BIRCH_LEAVES, Blocks.JUNGLE_LEAVES,
                Blocks.ACACIA_LEAVES, Blocks.CHERRY_LEAVES, Blocks.DARK_OAK_LEAVES, Blocks.PALE_OAK_LEAVES, Blocks.MANGROVE_LEAVES,
                Blocks.AZALEA_LEAVES, Blocks.FLOWERING_AZALEA_LEAVES}) {
            registry.add(block, 30, 60);
        }
        registry.add(Blocks.WHITE_WOOL, 30, 60);
        registry.add(Blocks.WHITE_CARPET, 60, 20);
        registry.add(Blocks.HAY_BLOCK, 60, 20);
        registry.add(Blocks.SHORT_GRASS, 60, 100);
        registry.add(Blocks.TALL_GRASS, 60, 100);
        registry.add(Blocks.FERN, 60, 100);
        registry.add(Blocks.LARGE_FERN, 60, 100);
        registry.add(Blocks.PINK_PETALS, 60, 100);
        registry.add(Blocks.LEAF_LITTER, 60, 100);
        registry.add(Blocks.BAMBOO, 60, 60);
        registry.add(Blocks.BAMBOO_BLOCK, 5, 20);
        registry.add(Blocks.STRIPPED_BAMBOO_BLOCK, 5, 20);
        registry.add(Blocks.SCAFFOLDING, 60, 60);
        registry.add(Blocks.HANGING_ROOTS, 30, 60);
        registry.add(Blocks.MOSS_BLOCK, 5, 100);
    }

    private static int burnOdds(BlockState state) {
        FlammableBlockRegistry.Entry entry = FlammableBlockRegistry.getDefaultInstance().get(state.getBlock());
        return entry == null ? 0 : entry.burnChance();
    }

    private static int igniteOdds(BlockState state) {
        FlammableBlockRegistry.Entry entry = FlammableBlockRegistry.getDefaultInstance().get(state.getBlock());
        return entry == null ? 0 : entry.spreadChance();
    }

    @Override
    protected boolean canBurn(BlockState state) {
        return igniteOdds(state) > 0;
    }

    private boolean isValidFireLocation(BlockGetter level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (this.canBurn(level.getBlockState(pos.relative(direction)))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP) || this.isValidFireLocation(level, pos);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess, BlockPos pos,
            Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return this.canSurvive(state, level, pos) ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        level.scheduleTick(pos, this, 30 + level.getRandom().nextInt(10));
    }

    // Ages, burns flammable neighbours away (sometimes leaving fire), and goes out when old or unsupported.
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The doFireTick game rule is not checked here, unlike Minecraft.
        level.scheduleTick(pos, this, 30 + random.nextInt(10));
        if (!state.canSurvive(level, pos)) {
            level.removeBlock(pos, false);
            return;
        }
        // Endless fire is fixed to netherrack and magma here, while Minecraft uses the dimension's
        // infiniburn tag.
        boolean infinite = level.getBlockState(pos.below()).is(Blocks.NETHERRACK) || level.getBlockState(pos.below()).is(Blocks.MAGMA_BLOCK);
        int age = state.getValue(AGE);
        // Only this cell's rain counts, while Minecraft also puts fire out when it rains on any of
        // the four horizontal neighbours.
        if (!infinite && level.isRaining() && level.isRainingAt(pos) && random.nextFloat() < 0.2F + age * 0.03F) {
            level.removeBlock(pos, false);
            return;
        }
        int newAge = Math.min(MAX_AGE, age + random.nextInt(3) / 2);
        if (age != newAge) {
            state = state.setValue(AGE, newAge);
            level.setBlock(pos, state, Block.UPDATE_NONE);
        }
        if (!infinite) {
            if (!this.isValidFireLocation(level, pos)) {
                BlockPos below = pos.below();
                if (!level.getBlockState(below).isFaceSturdy(level, below, Direction.UP) || age > 3) {
                    level.removeBlock(pos, false);
                }
                return;
            }
            if (age == MAX_AGE && random.nextInt(4) == 0 && !this.canBurn(level.getBlockState(pos.below()))) {
                level.removeBlock(pos, false);
                return;
            }
        }
        // Only the six neighbours can burn away, unlike Minecraft, whose fire also lights air in a
        // wider box and burns out less in humid biomes.
        for (Direction direction : Direction.values()) {
            this.checkBurnOut(level, pos.relative(direction), direction.getAxis() == Direction.Axis.Y ? 250 : 300, random, age);
        }
    }

    private void checkBurnOut(ServerLevel level, BlockPos pos, int chance, RandomSource random, int age) {
        BlockState state = level.getBlockState(pos);
        // Burnt TNT is not primed here, unlike Minecraft.
        if (random.nextInt(chance) < burnOdds(state)) {
            if (random.nextInt(age + 10) < 5 && !level.isRainingAt(pos)) {
                int newAge = Math.min(age + random.nextInt(5) / 4, MAX_AGE);
                level.setBlock(pos, this.defaultBlockState().setValue(AGE, newAge), Block.UPDATE_ALL);
            } else {
                level.removeBlock(pos, false);
            }
        }
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only AGE is registered, unlike Minecraft, which also has NORTH, EAST, SOUTH, WEST and UP
        // for the faces the fire clings to.
        builder.add(AGE);
    }
}
