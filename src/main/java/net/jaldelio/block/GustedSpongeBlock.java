/*
 * A plain block type whose codec rebuilds it from block properties alone, adding nothing beyond
 * the base block.
 */
package net.jaldelio.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Sponge variant with no custom behaviour. */
public class GustedSpongeBlock extends Block {
	public static final MapCodec<GustedSpongeBlock> CODEC = simpleCodec(GustedSpongeBlock::new);

	@Override
	protected MapCodec<? extends Block> codec() {
		return CODEC;
	}

	public GustedSpongeBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
