/*
 * A crop with ages 0 to 7 that grows from ancient seeds and also tracks a sprout variant that
 * follows its age. Random ticks and bone meal raise the age one step at a time. Once the crop is
 * mature, either one can call BeanstalkGrowth.emergeFromCrop so the crop turns into a stalk.
 * cropStateForAge keeps the variant in step with the age every time the age is set.
 */
package net.jaldelio.block;

import com.mojang.serialization.MapCodec;

import net.jaldelio.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class BeanstalkCropBlock extends CropBlock {
	public static final MapCodec<BeanstalkCropBlock> CODEC = simpleCodec(BeanstalkCropBlock::new);

	public static final int MATURE_AGE = 7;

	public BeanstalkCropBlock(BlockBehaviour.Properties properties) {
		super(properties);
		this.registerDefaultState(this.defaultBlockState()
				.setValue(BeanstalkVariants.SPROUT_VARIANT, 0));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		super.createBlockStateDefinition(builder);
		builder.add(BeanstalkVariants.SPROUT_VARIANT);
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		// Runs only when the block is newly placed on the server, not on a piston move or on a
		// change within the same block. It rewrites the state so the sprout variant matches the
		// age, and only notifies clients.
		if (!movedByPiston && !state.is(oldState.getBlock()) && !level.isClientSide()) {
			level.setBlock(pos, cropStateForAge(state, this.getAge(state)), Block.UPDATE_CLIENTS);
		}
		super.onPlace(state, level, pos, oldState, movedByPiston);
	}

	@Override
	public MapCodec<? extends CropBlock> codec() {
		return CODEC;
	}

	@Override
	public int getMaxAge() {
		return MATURE_AGE;
	}

	@Override
	protected ItemLike getBaseSeedId() {
		return ModItems.ANCIENT_SEEDS;
	}

	@Override
	protected int getBonemealAgeIncrease(Level level) {
		// Every use of bone meal adds exactly one age step, unlike the random amount a plain crop
		// gets.
		return 1;
	}

	@Override
	public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
		if (!(state.getBlock() instanceof BeanstalkCropBlock)) {
			return false;
		}
		// A mature crop only accepts bone meal when BeanstalkGrowth allows an eruption at this
		// position; a crop that is not yet mature always accepts it.
		if (this.isMaxAge(state)) {
			return BeanstalkGrowth.canEruptFromCrop(level, pos);
		}
		return true;
	}

	@Override
	public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
		return this.isValidBonemealTarget(level, pos, state);
	}

	@Override
	public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
		if (this.isMaxAge(state)) {
			BeanstalkGrowth.emergeFromCrop(level, pos, random);
			return;
		}
		// At age 6 this gives min(6 + 1, 7) = 7, and the min keeps the age from ever going past 7.
		int next = Math.min(this.getAge(state) + this.getBonemealAgeIncrease(level), this.getMaxAge());
		level.setBlock(pos, cropStateForAge(state, next), Block.UPDATE_ALL);
	}

	@Override
	protected boolean isRandomlyTicking(BlockState state) {
		// Always true, including at full age, because a mature crop still needs random ticks to
		// get its chance to emerge.
		return true;
	}

	@Override
	protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// Does nothing when the raw brightness is below 9. This method takes the place of the
		// parent crop's random tick, so only the chances below decide growth.
		if (level.getRawBrightness(pos, 0) < 9) {
			return;
		}
		if (this.isMaxAge(state)) {
			// A mature crop has a 1 in 40 chance per random tick to turn into a stalk.
			if (random.nextInt(40) == 0) {
				BeanstalkGrowth.emergeFromCrop(level, pos, random);
			}
			return;
		}
		// A crop that is not yet mature has a 1 in 80 chance per random tick to grow one step.
		if (random.nextInt(80) != 0) {
			return;
		}
		int next = Math.min(this.getAge(state) + 1, this.getMaxAge());
		level.setBlock(pos, cropStateForAge(state, next), Block.UPDATE_ALL);
	}

	private BlockState cropStateForAge(BlockState state, int age) {
		// Sets the age and then lets BeanstalkVariants work out the sprout variant from that age
		// and the maximum age.
		return BeanstalkVariants.withSproutAge(state.setValue(this.getAgeProperty(), age), age, this.getMaxAge());
	}
}
