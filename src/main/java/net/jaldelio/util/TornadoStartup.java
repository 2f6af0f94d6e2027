package net.jaldelio.util;

import net.minecraft.util.Mth;

public final class TornadoStartup {
    private TornadoStartup() {}

    public static long durationMs(TornadoClassification form) {
        return form == TornadoClassification.TORNADO ? 4200L : 3200L;
    }

    /**
     * Uses wall-clock time, not ticks. A duration of zero or less counts as finished. For example,
     * 2100 ms into a 4200 ms startup gives 0.5. A start time in the future clamps to 0.
     */
    public static float progress(long startupStartMs, long durationMs) {
        if (durationMs <= 0L) {
            return 1.0F;
        }
        long elapsed = System.currentTimeMillis() - startupStartMs;
        return Mth.clamp((float) elapsed / durationMs, 0.0F, 1.0F);
    }

    public static boolean isComplete(float progress) {
        // The tolerance lets float rounding near the end still count as complete.
        return progress >= 0.999F;
    }

    /**
     * Ground tornados form top-down: the upper layers appear first and the column
     * extends toward the floor as startup progresses. Other forms are always visible.
     */
    public static boolean isLayerVisibleForFormation(
            TornadoClassification form,
            double columnTopY,
            double columnFloorY,
            double layerWorldY,
            float startupProgress) {
        if (form != TornadoClassification.TORNADO) {
            return true;
        }
        double span = columnTopY - columnFloorY;
        // A column shorter than half a block appears all at once at 0.95.
        if (span < 0.5) {
            return startupProgress >= 0.95F;
        }
        // With top 100, floor 60 and progress 0.25, the bottom is 90, so layers from 89.65 up
        // show.
        double visibleBottom = columnTopY - span * Mth.clamp(startupProgress, 0.0F, 1.0F);
        return layerWorldY >= visibleBottom - 0.35;
    }

    /**
     * Only layers above a cutoff are visible; the cutoff rises from the floor as
     * visibleFraction drops, so at 1 the whole column shows.
     */
    public static boolean isLayerVisibleForBottomUpReform(
            double columnTopY,
            double columnFloorY,
            double layerWorldY,
            float visibleFraction) {
        double span = columnTopY - columnFloorY;
        if (span < 0.5) {
            return visibleFraction >= 0.95F;
        }
        // With top 100, floor 60 and a fraction of 0.75, the cutoff is 70.
        double visibleBottom = columnFloorY + span * (1.0 - Mth.clamp(visibleFraction, 0.0F, 1.0F));
        return layerWorldY >= visibleBottom - 0.35;
    }
}
