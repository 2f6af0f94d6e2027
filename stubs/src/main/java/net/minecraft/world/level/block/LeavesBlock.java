// Stand-in for Minecraft's LeavesBlock: leaves (see-through, flammable); no decay here.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * No DISTANCE, PERSISTENT or WATERLOGGED properties, unlike Minecraft.
 */
public class LeavesBlock extends Block {
    public static final MapCodec<LeavesBlock> CODEC = simpleCodec(LeavesBlock::new);

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends LeavesBlock> codec() {
        return CODEC;
    }
}
