/*
 * Picks a weather variant for newly generated cloud blocks from one uniform float.
 */
package net.jaldelio.worldgen;

import net.jaldelio.block.CloudVariant;
import net.minecraft.util.RandomSource;

/** Worldgen-only weather roll for newly placed cloud blocks. */
public final class CloudWorldgenVariants {
    private CloudWorldgenVariants() {}

    /** Rain cloud odds for structure worldgen (~13%). */
    public static final float STRUCTURE_RAIN_CHANCE = 0.13F;
    public static final float STRUCTURE_HAIL_CHANCE = 0.05F;

    /**
     * Bands: below 0.05 is hail, 0.05 up to 0.18 is rain and the rest is normal, giving about 5%,
     * 13% and 82%.
     */
    public static CloudVariant rollStructureWeather(RandomSource random) {
        float roll = random.nextFloat();
        if (roll < STRUCTURE_HAIL_CHANCE) {
            return CloudVariant.HAIL;
        }
        if (roll < STRUCTURE_HAIL_CHANCE + STRUCTURE_RAIN_CHANCE) {
            return CloudVariant.RAIN;
        }
        return CloudVariant.NORMAL;
    }
}
