/*
 * Defines opaque ARGB glow pairs, an outer colour and a core, for burning, chilling and soul
 * tornadoes, plus three tint tuning constants. Each blend method lerps red, green and blue from
 * the outer colour at layerT 0 to the core at layerT 1, truncating to int, with alpha fixed at
 * 255. For example, blendBurnGlow(0.5) gives red 255, green 172 and blue 47. layerT is not
 * clamped.
 */
package net.jaldelio.client;

import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;

/**
 * Glow colours and tint tuning for tornadoes carrying fire, ice, or soul debris.
 */
public final class TornadoElementalVisual {

    public static final int BURN_GLOW = ARGB.color(255, 255, 145, 35);
    public static final int BURN_GLOW_CORE = ARGB.color(255, 255, 200, 60);

    public static final int CHILL_GLOW = ARGB.color(255, 140, 215, 255);
    public static final int CHILL_GLOW_CORE = ARGB.color(255, 200, 245, 255);

    public static final int SOUL_GLOW = ARGB.color(255, 55, 130, 200);
    public static final int SOUL_GLOW_CORE = ARGB.color(255, 120, 210, 255);

    public static final float ELEMENTAL_TINT_STRENGTH = 1.0f;
    public static final float ELEMENTAL_DUST_SCALE_MULT = 2.35f;
    public static final float ELEMENTAL_TINT_CHANCE = 0.92f;

    private TornadoElementalVisual() {
    }

    public static int blendBurnGlow(float layerT) {
        return ARGB.color(255,
                (int) Mth.lerp(layerT, ARGB.red(BURN_GLOW), ARGB.red(BURN_GLOW_CORE)),
                (int) Mth.lerp(layerT, ARGB.green(BURN_GLOW), ARGB.green(BURN_GLOW_CORE)),
                (int) Mth.lerp(layerT, ARGB.blue(BURN_GLOW), ARGB.blue(BURN_GLOW_CORE)));
    }

    public static int blendChillGlow(float layerT) {
        return ARGB.color(255,
                (int) Mth.lerp(layerT, ARGB.red(CHILL_GLOW), ARGB.red(CHILL_GLOW_CORE)),
                (int) Mth.lerp(layerT, ARGB.green(CHILL_GLOW), ARGB.green(CHILL_GLOW_CORE)),
                (int) Mth.lerp(layerT, ARGB.blue(CHILL_GLOW), ARGB.blue(CHILL_GLOW_CORE)));
    }

    public static int blendSoulGlow(float layerT) {
        return ARGB.color(255,
                (int) Mth.lerp(layerT, ARGB.red(SOUL_GLOW), ARGB.red(SOUL_GLOW_CORE)),
                (int) Mth.lerp(layerT, ARGB.green(SOUL_GLOW), ARGB.green(SOUL_GLOW_CORE)),
                (int) Mth.lerp(layerT, ARGB.blue(SOUL_GLOW), ARGB.blue(SOUL_GLOW_CORE)));
    }
}
