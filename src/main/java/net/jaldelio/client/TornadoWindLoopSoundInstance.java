/*
 * A looping wind sound that follows one tornado from a point 35% up its bounding box. Each tick it
 * stops once the tornado is null, removed, dead or almost fully faded. Otherwise it sets volume
 * from the config level, fade, startup progress and the profile's scale, ramped in over the first
 * 30 ticks. matchesProfile lets callers check whether a running instance already plays a given
 * profile, and bind repoints it at another tornado.
 */
package net.jaldelio.client;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.util.TornadoSounds;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

final class TornadoWindLoopSoundInstance extends AbstractTickableSoundInstance {
    private static final int FADE_IN_TICKS = 30;

    private TornadoEntity tornado;
    private final float basePitch;
    private final float volumeScale;
    private int time;

    TornadoWindLoopSoundInstance(TornadoEntity tornado, TornadoSounds.WindProfile profile) {
        // The tornado must be non-null here, because syncPosition at the end dereferences it.
        super(profile.sound(), SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
        this.tornado = tornado;
        this.basePitch = profile.pitch();
        this.volumeScale = profile.volumeScale();
        this.looping = true;
        this.delay = 0;
        this.attenuation = Attenuation.LINEAR;
        this.relative = false;
        // Starts silent; the first tick sets the real volume.
        this.volume = 0.0F;
        this.pitch = Mth.clamp(this.basePitch, 0.5F, 1.6F);
        syncPosition();
    }

    boolean matchesProfile(TornadoSounds.WindProfile profile) {
        // Compares the sound identifier exactly, and pitch and volume scale within 0.0001.
        return profile.sound().location().equals(this.getIdentifier())
                && Math.abs(profile.pitch() - this.basePitch) < 0.0001F
                && Math.abs(profile.volumeScale() - this.volumeScale) < 0.0001F;
    }

    void bind(TornadoEntity tornado) {
        this.tornado = tornado;
    }

    @Override
    public void tick() {
        // The counter keeps running across bind, so rebinding does not restart the fade-in.
        this.time++;
        if (this.tornado == null || this.tornado.isRemoved() || !this.tornado.isAlive()) {
            this.stop();
            return;
        }

        // Stops once fade is 0.02 or below, i.e. once fade progress passes 0.98.
        float fade = 1.0F - this.tornado.getFadeProgress();
        if (fade <= 0.02F) {
            this.stop();
            return;
        }

        // Startup is scaled by 1.2, so the volume reaches full at about 83% startup progress.
        float startup = Mth.clamp(this.tornado.getStartupProgress() * 1.2F, 0.0F, 1.0F);
        float targetVolume = TornadoConfig.TORNADO_WIND_SOUND_VOLUME * fade * startup * this.volumeScale;
        // Linear ramp over the first 30 ticks; at tick 15 the volume is half its target.
        float fadeIn = this.time < FADE_IN_TICKS ? (float) this.time / FADE_IN_TICKS : 1.0F;
        this.volume = Mth.clamp(targetVolume * fadeIn, 0.0F, 1.0F);
        this.pitch = Mth.clamp(this.basePitch, 0.5F, 1.6F);
        syncPosition();
    }

    private void syncPosition() {
        this.x = this.tornado.getX();
        this.y = this.tornado.getY() + this.tornado.getBbHeight() * 0.35D;
        this.z = this.tornado.getZ();
    }
}
