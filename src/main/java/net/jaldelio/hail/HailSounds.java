/*
 * Plays hail sounds at a pellet's position on the server, scaled by the pellet's normalized size.
 * Fall sounds are sampled at random, while impact sounds play on every call. Both paths go through
 * one helper that uses the weather sound category.
 */
package net.jaldelio.hail;

import net.jaldelio.sound.ModSounds;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

/**
 * Reusable hail SFX for fall and impact.
 */
public final class HailSounds {
    private HailSounds() {
    }

    public static void playFall(ServerLevel level, HailPellet pellet) {
        // Plays only when the roll is at most 0.08, so about 8% of calls make a sound and the rest
        // return early.
        if (level.getRandom().nextFloat() > 0.08F) {
            return;
        }
        // Larger pellets sound higher; for example, sizeNorm 0.5 gives 0.85 + 0.175 plus up to
        // 0.08 of jitter.
        float pitch = 0.85F + pellet.sizeNorm() * 0.35F + level.getRandom().nextFloat() * 0.08F;
        playAt(level, pellet.x(), pellet.y(), pellet.z(), ModSounds.HAIL_FALL,
                Mth.clamp(0.12F + pellet.sizeNorm() * 0.18F, 0.08F, 0.35F), pitch);
    }

    public static void playImpact(ServerLevel level, HailPellet pellet) {
        // For example, sizeNorm 1.0 gives 0.8, inside the 0.25 to 0.85 clamp; sizeNorm 0 gives
        // 0.35.
        float volume = Mth.clamp(0.35F + pellet.sizeNorm() * 0.45F, 0.25F, 0.85F);
        // The conditional binds before the addition, so compact pellets get a fixed 0.72 with no
        // random jitter. Other pellets get 0.95 plus up to 0.1.
        float pitch = pellet.compact() ? 0.72F : 0.95F + level.getRandom().nextFloat() * 0.1F;
        SoundEvent sound = pellet.compact()
                ? ModSounds.HAIL_IMPACT_COMPACT
                : ModSounds.HAIL_IMPACT;
        playAt(level, pellet.x(), pellet.y(), pellet.z(), sound, volume, pitch);
    }

    private static void playAt(ServerLevel level, double x, double y, double z, SoundEvent sound, float volume, float pitch) {
        // A null player means no listener is excluded, so every nearby player hears the sound.
        level.playSound(null, x, y, z, sound, SoundSource.WEATHER, volume, pitch);
    }
}
