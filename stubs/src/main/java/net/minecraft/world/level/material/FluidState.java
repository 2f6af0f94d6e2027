// Stand-in for Minecraft's FluidState: fluid kind, amount (1..8, 8 = full) and falling flag.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean falling;

    FluidState(Fluid type, int amount, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isFalling() {
        return falling;
    }

    public boolean isSource() {
        return type.isSource(this);
    }

    public boolean isEmpty() {
        return type.isEmpty();
    }

    public boolean is(Fluid fluid) {
        return type == fluid;
    }

    public boolean is(TagKey<Fluid> tag) {
        return type.is(tag);
    }

    public float getOwnHeight() {
        return amount / 9.0F;
    }

    // Full height when the same fluid sits above, else its own height.
    public float getHeight(BlockGetter level, BlockPos pos) {
        if (isEmpty()) {
            return 0.0F;
        }
        return type.isSame(level.getFluidState(pos.above()).getType()) ? 1.0F : getOwnHeight();
    }

    public BlockState createLegacyBlock() {
        return type.createLegacyBlock(this);
    }

    public boolean isRandomlyTicking() {
        // Always false in this stub. In Minecraft lava fluid states tick randomly to start fires,
        // so no random fluid ticks happen here.
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FluidState f && f.type == type && f.amount == amount && f.falling == falling;
    }

    @Override
    public int hashCode() {
        return (type.hashCode() * 31 + amount) * 2 + (falling ? 1 : 0);
    }

    @Override
    public String toString() {
        return type + "[amount=" + amount + ",falling=" + falling + "]";
    }
}
