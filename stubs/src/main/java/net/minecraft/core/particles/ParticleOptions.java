// Stand-in for Minecraft's ParticleOptions: what kind of particle to spawn, with its parameters.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
