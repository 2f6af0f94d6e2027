// Stand-in for Minecraft's ParticleEngine: creates particles (recorded in the client level), ticks and expires them.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    private static final int MAX_PARTICLES = 16384;
    private ClientLevel level;
    private final List<Particle> particles = new ArrayList<>();

    public void setLevel(ClientLevel level) {
        this.level = level;
        this.particles.clear();
    }

    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        return spawn(options, x, y, z, xd, yd, zd, false);
    }

    /** Records the particle in the client level's list and makes it live. */
    public Particle spawn(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd,
            boolean alwaysVisible) {
        if (this.level == null) {
            return null;
        }
        this.level.recordParticle(options, x, y, z, xd, yd, zd, alwaysVisible);
        Particle particle = new Particle(this.level, options, x, y, z, xd, yd, zd);
        add(particle);
        return particle;
    }

    public void add(Particle particle) {
        if (this.particles.size() >= MAX_PARTICLES) {
            this.particles.removeFirst().remove();
        }
        this.particles.add(particle);
    }

    public void tick() {
        for (Particle particle : List.copyOf(this.particles)) {
            particle.tick();
        }
        this.particles.removeIf(particle -> !particle.isAlive());
    }

    /** The live particles. */
    public List<Particle> particles() {
        return this.particles;
    }
}
