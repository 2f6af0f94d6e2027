/*
 * A beanstalk stem block that stores its growth age, its height cap, its stalk variant and its
 * leaf connection properties in the block state. Growth, survival and destruction are delegated to
 * BeanstalkGrowth. A neighbour change schedules a tick, and that tick either destroys the stalk or
 * moves on a growth spurt. Bone meal grows the stalk from its head when there is air above the
 * head, and breaking a block by hand takes down the stalk above it first.
 */
package net.jaldelio.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BeanstalkBlock extends Block implements BonemealableBlock {
	public static final MapCodec<BeanstalkBlock> CODEC = simpleCodec(BeanstalkBlock::new);

	/**
	 * AGE allows 0 to 319 and HEIGHT_CAP allows 25 to 30; a new block starts at age 0 with a cap
	 * of 30.
	 */
	public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 319);
	public static final IntegerProperty HEIGHT_CAP = IntegerProperty.create("height_cap", 25, 30);

	public BeanstalkBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// Leaf connection defaults are applied over the age, cap and variant values, so every
		// property has a value in the default state.
		registerDefaultState(BeanstalkLeafConnections.applyDefaults(this.stateDefinition.any()
				.setValue(AGE, 0)
				.setValue(HEIGHT_CAP, 30)
				.setValue(BeanstalkVariants.STALK_VARIANT, 0)));
	}

	@Override
	protected MapCodec<? extends Block> codec() {
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(AGE, HEIGHT_CAP, BeanstalkVariants.STALK_VARIANT);
		BeanstalkLeafConnections.addTo(builder);
	}

	@Override
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, Orientation orientation, boolean movedByPiston) {
		// Leaf connections are recalculated on every neighbour change on the server. Removal is
		// not done here: it is put off to a tick one game tick later, which checks survival again
		// before destroying anything.
		if (!level.isClientSide()) {
			BeanstalkLeafConnections.updateAt(level, pos);
			if (!canSurvive(state, level, pos)) {
				level.scheduleTick(pos, this, 1);
			}
		}
		super.neighborChanged(state, level, pos, block, orientation, movedByPiston);
	}

	@Override
	protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
		return BeanstalkGrowth.canSurviveAt(level, pos);
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return BeanstalkShapes.STEM_WITH_TOP;
	}

	@Override
	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// An entity that is above the top deck and not descending collides with the full stem
		// including the deck and can stand on it. Every other case gets only the thin visual stem,
		// so something that is descending can pass down through the deck.
		if (!context.isDescending() && context.isAbove(BeanstalkShapes.TOP_DECK, pos, true)) {
			return BeanstalkShapes.STEM_WITH_TOP;
		}
		return BeanstalkShapes.VISUAL_STEM;
	}

	@Override
	protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// The same scheduled tick handles both cases: an unsupported stalk is destroyed, and a
		// supported one advances any growth spurt that is under way.
		if (!state.canSurvive(level, pos)) {
			BeanstalkGrowth.destroyIfUnsupported(level, pos);
			return;
		}
		BeanstalkGrowth.advanceGrowthSpurt(level, pos);
	}

	@Override
	public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
		// Bone meal is refused while an eruption is in progress, when no head can be found, or
		// when the block above the head is not air.
		if (BeanstalkGrowth.isEruptionInProgress(level, pos)) {
			return false;
		}
		BlockPos head = BeanstalkGrowth.findHead(level, pos);
		if (head == null) {
			return false;
		}
		return level.getBlockState(head.above()).isAir();
	}

	@Override
	public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
		// Repeats the target check, so bone meal used on a valid target always succeeds and never
		// depends on the random source.
		return this.isValidBonemealTarget(level, pos, state);
	}

	@Override
	public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
		BeanstalkGrowth.growFrom(level, pos);
	}

	@Override
	protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
		return new ItemStack(ModBlocks.BEANSTALK.asItem());
	}

	@Override
	public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		// The blocks above are destroyed before the default break handling runs for the block the
		// player hit.
		BeanstalkGrowth.destroyAbove(level, pos);
		return super.playerWillDestroy(level, pos, state, player);
	}
}
