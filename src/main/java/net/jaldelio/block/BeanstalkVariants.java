/*
 * Holds the texture variant properties for stalk and sprout states and the rules that choose their
 * values.
 */
package net.jaldelio.block;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Placed stalk uses {@link #STALK_VARIANT} (0..19). Plant sprouts use
 * {@link #SPROUT_VARIANT} (0..3), chosen by crop age.
 */
public final class BeanstalkVariants {
    public static final int STALK_VARIANT_COUNT = 20;
    public static final int SPROUT_VARIANT_COUNT = 4;
    public static final int STALK_ONLY_MAX = 4;

    /**
     * Both properties use the name "variant" but differ in range; each block registers only one of
     * them.
     */
    public static final IntegerProperty STALK_VARIANT = IntegerProperty.create("variant", 0, STALK_VARIANT_COUNT - 1);
    public static final IntegerProperty SPROUT_VARIANT = IntegerProperty.create("variant", 0, SPROUT_VARIANT_COUNT - 1);

    private BeanstalkVariants() {
    }

    /** Picks one of the first five stalk textures only. */
    public static int pickStalkVariant(RandomSource random) {
        // Any value from 0 to 4; the higher variants are never chosen at random.
        return random.nextInt(5);
    }

    /** Maps plant age to one of four sprout variants (index 0..3). */
    public static int sproutVariantForAge(int age, int maxAge) {
        if (maxAge <= 0) return 0;
        // Splits ages into four even bands. Example: maxAge 7 gives 0 for ages 0-1, 1 for 2-3, 2
        // for 4-5 and 3 for 6-7, with min capping any overflow at 3.
        return Math.min(3, age * 4 / (maxAge + 1));
    }

    public static BlockState withSproutAge(BlockState state, int age, int maxAge) {
        return state.setValue(SPROUT_VARIANT, sproutVariantForAge(age, maxAge));
    }

    public static BlockState randomStalkVariant(BlockState state, RandomSource random) {
        return state.setValue(STALK_VARIANT, pickStalkVariant(random));
    }

    public static BlockState randomSproutVariant(BlockState state, RandomSource random) {
        int age = state.getValue(CropBlock.AGE);
        // The random source is not used; the variant follows age, and a block that is not a
        // BeanstalkCropBlock gets variant 0. The state must carry CropBlock.AGE.
        int maxAge = state.getBlock() instanceof BeanstalkCropBlock crop ? crop.getMaxAge() : 0;
        return withSproutAge(state, age, maxAge);
    }
}
