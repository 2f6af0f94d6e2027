// Stand-in for Minecraft's Display: a non-physical entity showing a block or item with a transformation.
package net.minecraft.world.entity;

import com.mojang.math.Transformation;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Display extends Entity {
    private Transformation transformation = Transformation.identity();
    private int transformationInterpolationDuration;
    private int transformationInterpolationDelay;
    private int posRotInterpolationDuration;
    private BillboardConstraints billboardConstraints = BillboardConstraints.FIXED;
    private float viewRange = 1.0F;
    private float shadowRadius;
    private int glowColorOverride = -1;

    public Display(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /**
     * No tracked data is defined, so display settings stay plain fields that never reach clients;
     * Minecraft syncs each of them.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Nothing is read or written here. Minecraft saves the transformation, billboard,
     * interpolation, view range, shadow and glow settings with the entity.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public void tick() {
        // Only baseTick runs, so there is no interpolation of transformation or position as
        // Minecraft performs.
        baseTick();
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public void setTransformationInterpolationDuration(int duration) {
        this.transformationInterpolationDuration = duration;
    }

    public int getTransformationInterpolationDuration() {
        return transformationInterpolationDuration;
    }

    public void setTransformationInterpolationDelay(int delay) {
        this.transformationInterpolationDelay = delay;
    }

    public int getTransformationInterpolationDelay() {
        return transformationInterpolationDelay;
    }

    public void setPosRotInterpolationDuration(int duration) {
        this.posRotInterpolationDuration = duration;
    }

    public int getPosRotInterpolationDuration() {
        return posRotInterpolationDuration;
    }

    public void setBillboardConstraints(BillboardConstraints constraints) {
        this.billboardConstraints = constraints;
    }

    public BillboardConstraints getBillboardConstraints() {
        return billboardConstraints;
    }

    public void setViewRange(float range) {
        this.viewRange = range;
    }

    public float getViewRange() {
        return viewRange;
    }

    public void setShadowRadius(float radius) {
        this.shadowRadius = radius;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setGlowColorOverride(int color) {
        this.glowColorOverride = color;
    }

    public int getGlowColorOverride() {
        return glowColorOverride;
    }

    public enum BillboardConstraints {
        FIXED,
        VERTICAL,
        HORIZONTAL,
        CENTER
    }

    public static class BlockDisplay extends Display {
        private BlockState blockState = Blocks.AIR.defaultBlockState();

        public BlockDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        public void setBlockState(BlockState state) {
            this.blockState = state;
        }

        public BlockState getBlockState() {
            return blockState;
        }
    }

    public static class ItemDisplay extends Display {
        private ItemStack itemStack = ItemStack.EMPTY;

        public ItemDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        public void setItemStack(ItemStack stack) {
            this.itemStack = stack;
        }

        public ItemStack getItemStack() {
            return itemStack;
        }
    }
}
