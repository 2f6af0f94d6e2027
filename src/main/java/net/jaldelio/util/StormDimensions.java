package net.jaldelio.util;

import net.minecraft.world.level.Level;

/** Storms are allowed in every dimension except the End. */
public final class StormDimensions {
    private StormDimensions() {
    }

    /**
     * Every dimension except the End allows storms, including the Nether and custom dimensions.
     */
    public static boolean allowsStorms(Level level) {
        return level.dimension() != Level.END;
    }
}
