/*
 * Block that hands storm draining to WindSpongeAbsorption and WindSpongeCapture. It tries to
 * absorb when a new sponge is placed and again on each random tick, and it aborts any capture tied
 * to its position once it is removed. The GLOW state property holds a drain stage that
 * AbsorbGlow.fromProgress derives from a 0–1 progress value.
 */
package net.jaldelio.block;

import com.mojang.serialization.MapCodec;

import net.jaldelio.util.WindSpongeAbsorption;
import net.jaldelio.util.WindSpongeCapture;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** Sponge that drains a nearby storm; its glow shows how far the drain has come. */
public class WindSpongeBlock extends Block {
	public static final MapCodec<WindSpongeBlock> CODEC = simpleCodec(WindSpongeBlock::new);
	public static final EnumProperty<AbsorbGlow> GLOW = EnumProperty.create("glow", AbsorbGlow.class);

	public WindSpongeBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// A sponge starts dark (NONE) until some caller sets a higher glow stage.
		this.registerDefaultState(this.stateDefinition.any().setValue(GLOW, AbsorbGlow.NONE));
	}

	@Override
	protected MapCodec<? extends Block> codec() {
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(GLOW);
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		// Only placing a new sponge counts. A state change that keeps the same block, or a
		// client-side level, starts no absorb attempt.
		if (!oldState.is(state.getBlock()) && level instanceof ServerLevel serverLevel) {
			WindSpongeAbsorption.tryAbsorb(serverLevel, pos);
		}
	}

	@Override
	protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// Random ticks give the sponge further absorb attempts after it has been placed.
		WindSpongeAbsorption.tryAbsorb(level, pos);
	}

	@Override
	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
		// Runs whenever the sponge is removed, including when a piston moves it, so a capture
		// bound to this position is aborted.
		WindSpongeCapture.abortAtSponge(level, pos);
	}

	/** Glow stages over a storm's 0–1 drain progress. */
	public enum AbsorbGlow implements StringRepresentable {
		NONE("none"),
		LOW("low"),
		MEDIUM("medium"),
		HIGH("high");

		private final String name;

		AbsorbGlow(String name) {
			this.name = name;
		}

		/**
		 * Zero or less gives NONE, below one third gives LOW, below two thirds gives MEDIUM and
		 * anything else gives HIGH. For example, 0.5 gives MEDIUM and 0.7 gives HIGH; values above
		 * 1 also give HIGH.
		 */
		public static AbsorbGlow fromProgress(float progress) {
			if (progress <= 0.0F) {
				return NONE;
			}
			if (progress < 1.0F / 3.0F) {
				return LOW;
			}
			return progress < 2.0F / 3.0F ? MEDIUM : HIGH;
		}

		@Override
		public String getSerializedName() {
			return this.name;
		}
	}
}
