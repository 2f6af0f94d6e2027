// Stand-in for Minecraft's Fluid: a fluid kind (empty, water, lava; source and flowing forms).
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final boolean source;
    private final java.util.function.Supplier<BlockState> legacyBlock;
    Fluid family;
    private final FluidState defaultState;

    protected Fluid(boolean source, java.util.function.Supplier<BlockState> legacyBlock) {
        this.source = source;
        this.legacyBlock = legacyBlock;
        this.family = this;
        this.defaultState = new FluidState(this, source ? 8 : legacyBlock == null ? 0 : 7, false);
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    public boolean isSource(FluidState state) {
        return source;
    }

    public int getAmount(FluidState state) {
        return state.getAmount();
    }

    public boolean isSame(Fluid other) {
        return other == this || other != null && other.family == family;
    }

    public boolean isEmpty() {
        return this == Fluids.EMPTY;
    }

    public boolean is(TagKey<Fluid> tag) {
        return builtInRegistryHolder().is(tag);
    }

    public Holder<Fluid> builtInRegistryHolder() {
        return BuiltInRegistries.FLUID.wrapAsHolder(this);
    }

    // The source form of this fluid family (or itself).
    public Fluid getSource() {
        return family;
    }

    public FluidState getSource(boolean falling) {
        return new FluidState(getSource(), 8, falling);
    }

    public FluidState getFlowing(int amount, boolean falling) {
        return new FluidState(this, amount, falling);
    }

    BlockState createLegacyBlock(FluidState state) {
        if (legacyBlock == null) {
            return net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
        }
        BlockState block = legacyBlock.get();
        // Here a falling state that is not a source always maps to level 8. Minecraft adds 8 to
        // the usual 8 - amount, so falling levels run from 8 to 15.
        int level = state.isSource() ? 0 : (state.isFalling() ? 8 : 8 - Math.max(1, Math.min(7, state.getAmount())));
        return block.setValue(net.minecraft.world.level.block.LiquidBlock.LEVEL, level);
    }

    @Override
    public String toString() {
        var key = BuiltInRegistries.FLUID.getKey(this);
        return key == null ? "Fluid" : key.toString();
    }
}
