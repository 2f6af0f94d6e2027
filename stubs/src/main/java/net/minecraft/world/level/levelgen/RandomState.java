// Stand-in for Minecraft's RandomState: the seeded randomness of a level's generator.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public final class RandomState {
    private final long seed;

    public RandomState(long seed) {
        this.seed = seed;
    }

    /**
     * Minecraft's create also needs noise settings besides the seed.
     */
    public static RandomState create(long seed) {
        return new RandomState(seed);
    }

    public long seed() {
        return seed;
    }

    public RandomSource randomAt(int x, int z, long salt) {
        return RandomSource.create(seed ^ (x * 341873128712L + z * 132897987541L) ^ salt);
    }
}
