/*
 * Each tick recomputes a visual rain and thunder level from the strongest nearby tornado, measured
 * from the main camera. thunderBoost scans living tornado entities within 112 blocks, skips other
 * forms and fading ones, and scores each by distance falloff and fade. tick turns the best score
 * into a rain and thunder pair that callers read through the static getters until the next tick.
 */
package net.jaldelio.client;

import net.jaldelio.compat.ClientCameraCompat;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.util.TornadoClassification;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Darkens the sky near tornadoes through distance-based visual rain and thunder levels.
 */
public final class TornadoSkyDarkening {
    private static final double FULL_DARK_RADIUS = 28.0;
    private static final double FADE_RADIUS = 112.0;

    private static float visualRainLevel;
    private static float visualThunderLevel;

    private TornadoSkyDarkening() {
    }

    /**
     * Returns the same stored value as visualRainLevel.
     */
    public static float appliedRainBoost() {
        return visualRainLevel;
    }

    public static float visualRainLevel() {
        return visualRainLevel;
    }

    public static float visualThunderLevel() {
        return visualThunderLevel;
    }

    public static void tick(ClientLevel level) {
        // The levels are reset first, so they drop to zero when no tornado qualifies or no player
        // exists.
        visualRainLevel = 0.0f;
        visualThunderLevel = 0.0f;
        float boost = thunderBoost(level);
        if (boost <= 0.0f) {
            return;
        }
        // Store sqrt so that rain squared (and rain * thunder) comes out at the boost.
        visualRainLevel = Mth.sqrt(boost);
        // For a positive boost this equals the rain level: a boost of 0.64 gives rain 0.8 and
        // thunder 0.64 / 0.8 = 0.8. The 0.001 floor keeps the divisor nonzero.
        visualThunderLevel = Mth.clamp(boost / Math.max(visualRainLevel, 0.001f), 0.0f, 1.0f);
    }

    private static float thunderBoost(ClientLevel level) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            return 0.0f;
        }

        Vec3 camera = ClientCameraCompat.mainCameraPosition(client);
        // The box is a cube; the distance check below trims it to a sphere of FADE_RADIUS.
        AABB search = new AABB(camera, camera).inflate(FADE_RADIUS);
        float strongest = 0.0f;
        for (TornadoEntity tornado : level.getEntities(ModEntities.TORNADO, search, Entity::isAlive)) {
            if (TornadoClassification.resolve(level, tornado) != TornadoClassification.TORNADO) {
                continue;
            }
            if (tornado.isFading()) {
                continue;
            }

            double distance = Math.sqrt(tornado.distanceToSqr(camera.x, camera.y, camera.z));
            if (distance >= FADE_RADIUS) {
                continue;
            }

            float local = 1.0f;
            if (distance > FULL_DARK_RADIUS) {
                // Linear falloff runs from full strength at 28 blocks to zero at 112: at 70
                // blocks, local is 1 - 42/84 = 0.5.
                local = (float) (1.0 - ((distance - FULL_DARK_RADIUS) / (FADE_RADIUS - FULL_DARK_RADIUS)));
            }

            float fade = 1.0f - Mth.clamp(tornado.getFadeProgress(), 0.0f, 1.0f);
            // The strongest tornado wins rather than a sum, capped at 0.92; at 70 blocks with fade
            // progress 0 this gives 0.46.
            strongest = Math.max(strongest, local * fade * 0.92f);
        }

        return Mth.clamp(strongest, 0.0f, 1.0f);
    }
}
