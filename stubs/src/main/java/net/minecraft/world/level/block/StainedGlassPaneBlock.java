// Stand-in for Minecraft's StainedGlassPaneBlock: a coloured glass pane (the colour is kept by name).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class StainedGlassPaneBlock extends IronBarsBlock {
    /**
     * Decoding always yields white here, while Minecraft's codec reads the colour.
     */
    public static final MapCodec<StainedGlassPaneBlock> CODEC = simpleCodec(p -> new StainedGlassPaneBlock("white", p));
    private final String color;

    public StainedGlassPaneBlock(String color, BlockBehaviour.Properties properties) {
        super(properties);
        this.color = color;
    }

    @Override
    protected MapCodec<? extends StainedGlassPaneBlock> codec() {
        return CODEC;
    }

    public String getColor() {
        return color;
    }
}
