// Stand-in for Minecraft's TransparentBlock: a see-through glass-like block.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class TransparentBlock extends Block {
    public static final MapCodec<TransparentBlock> CODEC = simpleCodec(TransparentBlock::new);

    public TransparentBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends TransparentBlock> codec() {
        return CODEC;
    }
}
