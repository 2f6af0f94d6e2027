// Stand-in for Minecraft's RandomSource: a seedable random number source (48-bit LCG, like java.util.Random).
package net.minecraft.util;

import java.util.concurrent.ThreadLocalRandom;

public interface RandomSource {
    static RandomSource create() {
        return new Seeded(ThreadLocalRandom.current().nextLong());
    }

    static RandomSource create(long seed) {
        return new Seeded(seed);
    }

    /**
     * Both factories return the same synchronized Seeded as create(). Minecraft gives each its own
     * class, a single-threaded one and a thread-safe one. Its plain create() source throws when
     * two threads draw at once, where this one locks.
     */
    static RandomSource createNewThreadLocalInstance() {
        return create();
    }

    static RandomSource createThreadSafe() {
        return create();
    }

    RandomSource fork();

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    default int nextInt(int origin, int bound) {
        if (origin >= bound) {
            throw new IllegalArgumentException("bound - origin is non positive");
        }
        return origin + nextInt(bound - origin);
    }

    default int nextIntBetweenInclusive(int min, int max) {
        return nextInt(max - min + 1) + min;
    }

    default double triangle(double mean, double spread) {
        return mean + spread * (nextDouble() - nextDouble());
    }

    default float triangle(float mean, float spread) {
        return mean + spread * (nextFloat() - nextFloat());
    }

    default void consumeCount(int count) {
        for (int i = 0; i < count; i++) {
            nextInt();
        }
    }

    final class Seeded implements RandomSource {
        private static final long MULTIPLIER = 0x5DEECE66DL;
        private static final long INCREMENT = 0xBL;
        private static final long MASK = (1L << 48) - 1L;
        private long seed;
        private double nextNextGaussian;
        private boolean haveNextNextGaussian;

        public Seeded(long seed) {
            setSeed(seed);
        }

        @Override
        public synchronized void setSeed(long seed) {
            this.seed = (seed ^ MULTIPLIER) & MASK;
            this.haveNextNextGaussian = false;
        }

        private synchronized int next(int bits) {
            seed = seed * MULTIPLIER + INCREMENT & MASK;
            return (int) (seed >> 48 - bits);
        }

        @Override
        public RandomSource fork() {
            return new Seeded(nextLong());
        }

        @Override
        public int nextInt() {
            return next(32);
        }

        @Override
        public int nextInt(int bound) {
            if (bound <= 0) {
                throw new IllegalArgumentException("Bound must be positive");
            }
            if ((bound & bound - 1) == 0) {
                return (int) ((long) bound * next(31) >> 31);
            }
            int bits;
            int value;
            do {
                bits = next(31);
                value = bits % bound;
            } while (bits - value + (bound - 1) < 0);
            return value;
        }

        @Override
        public long nextLong() {
            return ((long) next(32) << 32) + next(32);
        }

        @Override
        public boolean nextBoolean() {
            return next(1) != 0;
        }

        @Override
        public float nextFloat() {
            return next(24) * 5.9604645E-8F;
        }

        @Override
        public double nextDouble() {
            return (((long) next(26) << 27) + next(27)) * 0x1.0p-53;
        }

        @Override
        public synchronized double nextGaussian() {
            if (haveNextNextGaussian) {
                haveNextNextGaussian = false;
                return nextNextGaussian;
            }
            double v1;
            double v2;
            double s;
            do {
                v1 = 2.0 * nextDouble() - 1.0;
                v2 = 2.0 * nextDouble() - 1.0;
                s = v1 * v1 + v2 * v2;
            } while (s >= 1.0 || s == 0.0);
            double multiplier = StrictMath.sqrt(-2.0 * StrictMath.log(s) / s);
            nextNextGaussian = v2 * multiplier;
            haveNextNextGaussian = true;
            return v1 * multiplier;
        }
    }
}
