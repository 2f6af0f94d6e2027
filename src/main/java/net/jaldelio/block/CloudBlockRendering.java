package net.jaldelio.block;

/**
 * Shared display constants for animated cloud block rendering.
 */
public final class CloudBlockRendering {
    /**
     * Radius in blocks and resync period in ticks for animated cloud display.
     */
    public static final double ANIMATED_DISPLAY_RADIUS = 32.0D;
    public static final int DISPLAY_SYNC_INTERVAL_TICKS = 4;

    private CloudBlockRendering() {
    }
}
