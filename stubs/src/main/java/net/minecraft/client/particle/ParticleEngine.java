// Stand-in for Minecraft's ParticleEngine: creates particles (recorded in the client level), ticks and expires them.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.diebuddies.physics.settings.blocks.BlockSetting;
import net.diebuddies.render.PhysicsUpdater;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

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

    /** A broken block's terrain particles (4x4x4 of them); Physics Mod, installed here, spawns its own as well. */
    public void destroy(BlockPos pos, BlockState state) {
        if (this.level == null || state.isAir()) {
            return;
        }
        BlockParticleOption options = new BlockParticleOption(ParticleTypes.BLOCK, state);
        for (int i = 0; i < 64; i++) {
            double x = ((i & 3) + 0.5) / 4.0;
            double y = ((i >> 2 & 3) + 0.5) / 4.0;
            // Minecraft spreads this 4x4x4 grid over each box of the block's shape and skips
            // states that spawn no terrain particles; here it always fills the full cube.
            double z = ((i >> 4) + 0.5) / 4.0;
            spawn(options, pos.getX() + x, pos.getY() + y, pos.getZ() + z, x - 0.5, y - 0.5, z - 0.5, false);
        }
        PhysicsUpdater.instance().spawnBlockBreakParticles(this.level,
                new BlockSetting(String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock()))), state, pos, 1.0);
    }

    public void add(Particle particle) {
        if (this.particles.size() >= MAX_PARTICLES) {
            this.particles.removeFirst().remove();
        }
        // The particle goes live at once, while Minecraft queues new particles and moves them in
        // on its next tick.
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
