// Stand-in for Minecraft's StainedGlassBlock: coloured glass (the colour is kept by name).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class StainedGlassBlock extends TransparentBlock {
    /**
     * Decoding always yields white here, while Minecraft's codec reads the colour.
     */
    public static final MapCodec<StainedGlassBlock> CODEC = simpleCodec(p -> new StainedGlassBlock("white", p));
    private final String color;

    public StainedGlassBlock(String color, BlockBehaviour.Properties properties) {
        super(properties);
        this.color = color;
    }

    @Override
    protected MapCodec<? extends StainedGlassBlock> codec() {
        return CODEC;
    }

    public String getColor() {
        return color;
    }
}
