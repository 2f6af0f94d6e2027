package net.jaldelio.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Absorption hook for wind sponges.
 */
public final class WindSpongeAbsorption {
    private WindSpongeAbsorption() {}

    /** Delegates to {@link WindSpongeCapture#tryBeginFromSponge}. */
    public static void tryAbsorb(ServerLevel level, BlockPos spongePos) {
        // This hook adds no checks of its own.
        WindSpongeCapture.tryBeginFromSponge(level, spongePos);
    }
}
