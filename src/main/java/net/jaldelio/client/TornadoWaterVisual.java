/*
 * Holds the colors and tuning values for water-storm visuals and decides whether a tornado counts
 * as a water storm. isWaterStorm accepts sprouts and water environments outright, and otherwise
 * requires dominant packed surface water. smokeTint returns the ocean tint with a strength that
 * rises with water debris, and blendWaterGlow fades from the deep glow to the core glow by layer
 * position.
 */
package net.jaldelio.client;

import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.util.TornadoClassification;
import net.jaldelio.util.TornadoSurfaceDebris;
import net.jaldelio.util.TornadoTrapEscape;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;

/**
 * Shared water-storm visuals (surface ring + funnel + smoke).
 */
public final class TornadoWaterVisual {
    /** Deep water blue. */
    public static final int WATER_GLOW = ARGB.color(255, 38, 105, 215);
    /** Bright hydro core. */
    public static final int WATER_GLOW_CORE = ARGB.color(255, 95, 175, 255);

    /** Funnel smoke tint — mid ocean blue. */
    public static final int WATER_SMOKE_TINT = ARGB.color(255, 52, 128, 228);
    /**
     * Full strength, used as-is for sprouts and as the upper clamp for every other form.
     */
    public static final float WATER_TINT_STRENGTH = 0.94F;

    public static final float WATER_TINT_CHANCE = 0.9F;
    public static final float WATER_DUST_SCALE_MULT = 2.1F;
    public static final float WATER_SURFACE_BUDGET_MULT = 1.75F;

    /**
     * The minimum packed water count needed for debris alone to mark a water storm.
     */
    private static final int WATER_SURFACE_MIN = 6;

    private TornadoWaterVisual() {
    }

    public static boolean isWaterStorm(TornadoEntity tornado) {
        TornadoClassification form = TornadoClassification.resolve(tornado.level(), tornado);
        // Sprouts and water environments qualify regardless of debris.
        if (form == TornadoClassification.SPROUT) {
            return true;
        }
        if (TornadoTrapEscape.isWaterTornadoEnvironment(tornado.level(), tornado)) {
            return true;
        }

        int water = TornadoSurfaceDebris.get(tornado.getSurfaceDebrisPacked(), TornadoSurfaceDebris.Kind.WATER);
        int lava = TornadoSurfaceDebris.get(tornado.getSurfaceDebrisPacked(), TornadoSurfaceDebris.Kind.LAVA);
        int snow = TornadoSurfaceDebris.get(tornado.getSurfaceDebrisPacked(), TornadoSurfaceDebris.Kind.SNOW);
        // Water must reach 6 and be no lower than lava or snow, so ties go to water; for example,
        // water 6 with lava 6 is a water storm.
        return water >= WATER_SURFACE_MIN && water >= lava && water >= snow;
    }

    public static TornadoSmokeTint.Result smokeTint(TornadoEntity tornado) {
        int water = TornadoSurfaceDebris.get(tornado.getSurfaceDebrisPacked(), TornadoSurfaceDebris.Kind.WATER);
        float strength = WATER_TINT_STRENGTH;
        if (TornadoClassification.resolve(tornado.level(), tornado) != TornadoClassification.SPROUT) {
            // Non-sprouts start at 0.72 and add water/31; water 6 gives about 0.914, and water 7
            // or more reaches the 0.94 cap.
            strength = Mth.clamp(0.72F + water / 31.0F, 0.72F, WATER_TINT_STRENGTH);
        }
        return new TornadoSmokeTint.Result(WATER_SMOKE_TINT, strength);
    }

    /**
     * layerT 0 yields WATER_GLOW and 1 yields WATER_GLOW_CORE; at 0.5 red is 66, because the int
     * cast truncates 66.5.
     */
    public static int blendWaterGlow(float layerT) {
        return ARGB.color(
                255,
                (int) Mth.lerp(layerT, ARGB.red(WATER_GLOW), ARGB.red(WATER_GLOW_CORE)),
                (int) Mth.lerp(layerT, ARGB.green(WATER_GLOW), ARGB.green(WATER_GLOW_CORE)),
                (int) Mth.lerp(layerT, ARGB.blue(WATER_GLOW), ARGB.blue(WATER_GLOW_CORE))
        );
    }
}
