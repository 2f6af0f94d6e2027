/*
 * Picks and plays the sounds for one tornado entity on the server. A sound set chooses a wind
 * loop, a timed primary accent and an optional secondary accent. `tick` decides on which ticks to
 * play an accent and `playAccent` plays it. `resolveWindProfile` exposes the wind part with a
 * fixed per-entity pitch offset. Both paths build the set fresh on every call through the same
 * `resolveSoundSet` branching, so the sound follows the tornado's current tame, elemental and form
 * state.
 */
package net.jaldelio.util;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.sound.ModSounds;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

public final class TornadoSounds {
    private TornadoSounds() {}

    /**
     * Runs only on a `ServerLevel`, because `playSound` with a null player sends the sound to
     * nearby clients from there. `fadeMultiplier` scales accent volume. At 0.02 or below nothing
     * plays, so a nearly faded tornado stays silent instead of producing near-zero-volume sounds.
     */
    public static void tick(TornadoEntity tornado, float fadeMultiplier) {
        if (!(tornado.level() instanceof ServerLevel level)) {
            return;
        }
        if (fadeMultiplier <= 0.02F) {
            return;
        }

        if (shouldPlayAccent(tornado, tornado.tickCount)) {
            playAccent(level, tornado, fadeMultiplier);
        }
    }

    /**
     * Offsets each tornado's accent schedule by its entity id so several tornadoes don't fire
     * accents on the same tick. With an interval of 40 and id 5, the phase is 185 mod 40 = 25, so
     * accents fire at ticks 15, 55, 95 and so on. The configured interval must be positive, since
     * `floorMod` throws on zero. `floorMod` also keeps the phase non-negative even if `id * 37`
     * overflows to a negative value.
     */
    private static boolean shouldPlayAccent(TornadoEntity tornado, int tick) {
        int interval = TornadoConfig.TORNADO_ACCENT_SOUND_INTERVAL_TICKS;
        int phase = Math.floorMod(tornado.getId() * 37, interval);
        return Math.floorMod(tick + phase, interval) == 0;
    }

    /**
     * Wind/roar sound with its volume scale and pitch for this tornado's type.
     */
    public static WindProfile resolveWindProfile(Level level, TornadoEntity tornado) {
        SoundSet sounds = resolveSoundSet(level, tornado);
        float pitchJitter = stablePitchOffset(tornado.getId());
        return new WindProfile(sounds.windSound, sounds.windVolumeScale, sounds.windPitch + pitchJitter);
    }

    /**
     * `floorMod(id * 17, 13)` lies in 0..12, so after subtracting 6 the offset ranges over
     * -0.048..+0.048 in steps of 0.008. For id 5: 85 mod 13 = 7, 7 - 6 = 1, which gives +0.008.
     */
    private static float stablePitchOffset(int entityId) {
        return (Math.floorMod(entityId * 17, 13) - 6) * 0.008F;
    }

    /**
     * The set is resolved again here rather than cached. Sets without an accent, such as the plain
     * `ambientSet`, make this return without playing anything.
     */
    private static void playAccent(ServerLevel level, TornadoEntity tornado, float fade) {
        SoundSet sounds = resolveSoundSet(level, tornado);
        if (sounds.accentSound == null) {
            return;
        }

        // The primary pitch gets random jitter of ±0.05 on every play. This differs from the
        // stable wind offset.
        float volume = TornadoConfig.TORNADO_ACCENT_SOUND_VOLUME * fade;
        float pitch = sounds.accentPitch + level.getRandom().nextFloat() * 0.10F - 0.05F;
        SoundSource source = sounds.accentSource != null ? sounds.accentSource : SoundSource.WEATHER;
        playAt(level, tornado, sounds.accentSound, source, volume, pitch);

        // The secondary layer plays at the same spot at 55% volume and 92% of the already-jittered
        // pitch. For example, a volume of 0.4 gives 0.22 for the secondary, and a pitch of 1.0
        // gives 0.92. Its source falls back to BLOCKS where the primary's falls back to WEATHER.
        if (sounds.secondaryAccent != null) {
            playAt(level, tornado, sounds.secondaryAccent,
                    sounds.secondarySource != null ? sounds.secondarySource : SoundSource.BLOCKS,
                    volume * 0.55F,
                    pitch * 0.92F);
        }
    }

    /**
     * Emits the sound at 35% of the bounding-box height above the entity's base. Volume and pitch
     * are clamped here, so callers may pass raw products: volume to 0..1, pitch to 0.5..1.6.
     */
    private static void playAt(
            ServerLevel level,
            TornadoEntity tornado,
            SoundEvent sound,
            SoundSource source,
            float volume,
            float pitch) {
        level.playSound(
                null,
                tornado.getX(),
                tornado.getY() + tornado.getBbHeight() * 0.35,
                tornado.getZ(),
                sound,
                source,
                Mth.clamp(volume, 0.0F, 1.0F),
                Mth.clamp(pitch, 0.5F, 1.6F));
    }

    /**
     * The order of checks sets priority. The tamed-gale state wins over everything. After it, soul
     * beats burn beats chill if several flags are set. A tamed gale with an elemental always uses
     * that elemental's WINDWHIRL set, whatever the tornado's resolved form. Only non-elemental
     * tornadoes reach the form-specific ambient sets.
     */
    private static SoundSet resolveSoundSet(Level level, TornadoEntity tornado) {
        if (tornado.isTamedGale()) {
            if (tornado.isSoulTornado()) {
                return tamedGaleElementalSet(soulSet(TornadoClassification.WINDWHIRL));
            }
            if (tornado.isBurnTornado()) {
                return tamedGaleElementalSet(burnSet(TornadoClassification.WINDWHIRL));
            }
            if (tornado.isChillTornado()) {
                return tamedGaleElementalSet(chillSet(TornadoClassification.WINDWHIRL));
            }
            return tamedGaleAmbientSet();
        }
        TornadoClassification form = TornadoClassification.resolve(level, tornado);
        if (tornado.isSoulTornado()) {
            return soulSet(form);
        }
        if (tornado.isBurnTornado()) {
            return burnSet(form);
        }
        if (tornado.isChillTornado()) {
            return chillSet(form);
        }
        if (form.isSprout()) {
            return sproutAmbientSet();
        }
        if (form.isFireSpire()) {
            return fireSpireAmbientSet();
        }
        return ambientSet(form);
    }

    /**
     * Tamed Gale — hum + whisper/sparkle accents instead of raw roars.
     */
    private static SoundSet tamedGaleAmbientSet() {
        // The arguments follow `SoundSet`'s order: wind sound, wind volume scale, wind pitch,
        // accent sound, accent source, accent pitch, secondary sound, secondary source.
        return new SoundSet(
                ModSounds.TAMED_GALE_HUM,
                0.72F,
                1.08F,
                ModSounds.TAMED_GALE_WHISPERS,
                SoundSource.AMBIENT,
                1.12F,
                ModSounds.TAMED_GALE_SPARKLE,
                SoundSource.BLOCKS);
    }

    /** Tamed Gale with an elemental — calm hum layered with that elemental's accent. */
    private static SoundSet tamedGaleElementalSet(SoundSet elemental) {
        // Keeps only the elemental's primary accent sound, source and pitch. The wind is replaced
        // with the hum and the secondary with the sparkle. Null accent fields fall back to the
        // gale whispers on AMBIENT.
        return new SoundSet(
                ModSounds.TAMED_GALE_HUM,
                0.68F,
                1.05F,
                elemental.accentSound != null ? elemental.accentSound : ModSounds.TAMED_GALE_WHISPERS,
                elemental.accentSource != null ? elemental.accentSource : SoundSource.AMBIENT,
                elemental.accentPitch,
                ModSounds.TAMED_GALE_SPARKLE,
                SoundSource.BLOCKS);
    }

    /**
     * Wind only: the accent and secondary are null, so `playAccent` stays silent for these
     * tornadoes. The switch expression has no default, so a new `TornadoClassification` constant
     * must get a case here and in the other per-form switches.
     */
    private static SoundSet ambientSet(TornadoClassification form) {
        SoundEvent wind = switch (form) {
            case TORNADO -> ModSounds.TORNADO_ROARS;
            case WINDWHIRL -> ModSounds.WINDWHIRL_ROARS;
            case SPROUT -> ModSounds.SPROUT_ROARS;
            case FIRE_SPIRE -> ModSounds.FIRE_SPIRE_ROARS;
        };
        return new SoundSet(wind, 1.0F, 1.0F, null, null, 1.0F, null, null);
    }

    private static SoundSet sproutAmbientSet() {
        return new SoundSet(
                ModSounds.SPROUT_ROARS,
                1.0F,
                0.95F,
                ModSounds.SPROUT_SPLASHES,
                SoundSource.WEATHER,
                0.52380955F,
                null,
                null);
    }

    private static SoundSet fireSpireAmbientSet() {
        return new SoundSet(
                ModSounds.FIRE_SPIRE_ROARS,
                1.04F,
                0.90F,
                ModSounds.FIRE_SPIRE_CRACKLES,
                SoundSource.BLOCKS,
                0.82F,
                null,
                null);
    }

    /**
     * All four forms share the same volume, pitch and sources except FIRE_SPIRE. FIRE_SPIRE is
     * slightly louder and lower (1.10 volume, 0.90 pitches).
     */
    private static SoundSet burnSet(TornadoClassification form) {
        return switch (form) {
            case TORNADO -> new SoundSet(
                    ModSounds.TORNADO_ROARS,
                    1.08F,
                    0.92F,
                    ModSounds.TORNADO_BURNS,
                    SoundSource.BLOCKS,
                    0.88F,
                    ModSounds.TORNADO_BURNS_POP,
                    SoundSource.BLOCKS);
            case WINDWHIRL -> new SoundSet(
                    ModSounds.WINDWHIRL_ROARS,
                    1.08F,
                    0.92F,
                    ModSounds.WINDWHIRL_BURNS,
                    SoundSource.BLOCKS,
                    0.88F,
                    ModSounds.WINDWHIRL_BURNS_POP,
                    SoundSource.BLOCKS);
            case SPROUT -> new SoundSet(
                    ModSounds.SPROUT_ROARS,
                    1.08F,
                    0.92F,
                    ModSounds.SPROUT_BURNS,
                    SoundSource.BLOCKS,
                    0.88F,
                    ModSounds.SPROUT_BURNS_POP,
                    SoundSource.BLOCKS);
            case FIRE_SPIRE -> new SoundSet(
                    ModSounds.FIRE_SPIRE_ROARS,
                    1.10F,
                    0.90F,
                    ModSounds.FIRE_SPIRE_BURNS,
                    SoundSource.BLOCKS,
                    0.90F,
                    ModSounds.FIRE_SPIRE_BURNS_POP,
                    SoundSource.BLOCKS);
        };
    }

    private static SoundSet chillSet(TornadoClassification form) {
        return switch (form) {
            case TORNADO -> new SoundSet(
                    ModSounds.TORNADO_ROARS,
                    0.96F,
                    0.78F,
                    ModSounds.TORNADO_FREEZES,
                    SoundSource.BLOCKS,
                    0.72F,
                    ModSounds.TORNADO_FREEZES_SNOW,
                    SoundSource.BLOCKS);
            case WINDWHIRL -> new SoundSet(
                    ModSounds.WINDWHIRL_ROARS,
                    0.96F,
                    0.78F,
                    ModSounds.WINDWHIRL_FREEZES,
                    SoundSource.BLOCKS,
                    0.72F,
                    ModSounds.WINDWHIRL_FREEZES_SNOW,
                    SoundSource.BLOCKS);
            case SPROUT -> new SoundSet(
                    ModSounds.SPROUT_ROARS,
                    0.96F,
                    0.78F,
                    ModSounds.SPROUT_FREEZES,
                    SoundSource.BLOCKS,
                    0.72F,
                    ModSounds.SPROUT_FREEZES_SNOW,
                    SoundSource.BLOCKS);
            case FIRE_SPIRE -> new SoundSet(
                    ModSounds.FIRE_SPIRE_ROARS,
                    0.96F,
                    0.78F,
                    ModSounds.FIRE_SPIRE_FREEZES,
                    SoundSource.BLOCKS,
                    0.72F,
                    ModSounds.FIRE_SPIRE_FREEZES_SNOW,
                    SoundSource.BLOCKS);
        };
    }

    /**
     * The same whisper event serves as both primary and secondary accent. The primary plays on
     * HOSTILE and the quieter, lower copy on BLOCKS, so the two layers fall under different sound
     * categories.
     */
    private static SoundSet soulSet(TornadoClassification form) {
        return switch (form) {
            case TORNADO -> new SoundSet(
                    ModSounds.TORNADO_CRIES,
                    1.02F,
                    0.86F,
                    ModSounds.TORNADO_SOUL_WHISPERS,
                    SoundSource.HOSTILE,
                    0.90F,
                    ModSounds.TORNADO_SOUL_WHISPERS,
                    SoundSource.BLOCKS);
            case WINDWHIRL -> new SoundSet(
                    ModSounds.WINDWHIRL_CRIES,
                    1.02F,
                    0.84F,
                    ModSounds.WINDWHIRL_SOUL_WHISPERS,
                    SoundSource.HOSTILE,
                    0.88F,
                    ModSounds.WINDWHIRL_SOUL_WHISPERS,
                    SoundSource.BLOCKS);
            case SPROUT -> new SoundSet(
                    ModSounds.SPROUT_CRIES,
                    1.02F,
                    0.84F,
                    ModSounds.SPROUT_SOUL_WHISPERS,
                    SoundSource.HOSTILE,
                    0.88F,
                    ModSounds.SPROUT_SOUL_WHISPERS,
                    SoundSource.BLOCKS);
            case FIRE_SPIRE -> new SoundSet(
                    ModSounds.FIRE_SPIRE_CRIES,
                    1.02F,
                    0.82F,
                    ModSounds.FIRE_SPIRE_SOUL_WHISPERS,
                    SoundSource.HOSTILE,
                    0.88F,
                    ModSounds.FIRE_SPIRE_SOUL_WHISPERS,
                    SoundSource.BLOCKS);
        };
    }

    /**
     * Wind data for callers outside this class. `pitch` already includes the per-entity offset.
     */
    public record WindProfile(SoundEvent sound, float volumeScale, float pitch) {}

    /**
     * A null `accentSound` means no accents at all. A null `secondaryAccent` means only the
     * primary plays. Null sources are replaced with defaults in `playAccent`.
     */
    private record SoundSet(
            SoundEvent windSound,
            float windVolumeScale,
            float windPitch,
            SoundEvent accentSound,
            SoundSource accentSource,
            float accentPitch,
            SoundEvent secondaryAccent,
            SoundSource secondarySource) {}
}
