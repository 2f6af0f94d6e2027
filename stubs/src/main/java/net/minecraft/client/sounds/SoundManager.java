// Stand-in for Minecraft's SoundManager: plays (records) sound instances and ticks the tickable ones until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    /** One play() call as a player would hear it. */
    public record PlayedSound(Identifier sound, SoundSource source, double x, double y, double z, float volume,
            float pitch, boolean looping) {
    }

    private static final int MAX_RECORDS = 4096;
    private final List<PlayedSound> played = new ArrayList<>();
    private final Set<SoundInstance> active = new LinkedHashSet<>();
    private final Set<SoundInstance> oneShots = new LinkedHashSet<>();

    /**
     * Nothing is heard in this stub: play only records the sound, dropping the oldest record past
     * 4096, and marks it active, whereas Minecraft hands it to the sound engine.
     */
    public void play(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance tickable && tickable.isStopped()) {
            return;
        }
        if (this.played.size() >= MAX_RECORDS) {
            this.played.removeFirst();
        }
        this.played.add(new PlayedSound(sound.getIdentifier(), sound.getSource(), sound.getX(), sound.getY(),
                sound.getZ(), sound.getVolume(), sound.getPitch(), sound.isLooping()));
        this.active.add(sound);
        if (!(sound instanceof TickableSoundInstance) && !sound.isLooping()) {
            this.oneShots.add(sound);
        }
    }

    public void stop(SoundInstance sound) {
        this.active.remove(sound);
        this.oneShots.remove(sound);
    }

    public void stop() {
        this.active.clear();
        this.oneShots.clear();
    }

    public boolean isActive(SoundInstance sound) {
        return this.active.contains(sound);
    }

    /** Client tick: one-shot sounds from the last tick end, tickable sounds tick until they are stopped. */
    public void tick() {
        // Here a one-shot sound stays active only until the next tick, however long it is; in
        // Minecraft it stays active while the engine is still playing it.
        this.active.removeAll(this.oneShots);
        this.oneShots.clear();
        for (SoundInstance sound : List.copyOf(this.active)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.isStopped()) {
                    tickable.tick();
                }
                if (tickable.isStopped()) {
                    this.active.remove(sound);
                }
            }
        }
    }

    public List<PlayedSound> playedSounds() {
        return this.played;
    }

    public List<SoundInstance> activeSounds() {
        return List.copyOf(this.active);
    }
}
