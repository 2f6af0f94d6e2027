/*
 * For one funnel ring, may spawn a single debris particle from what the tornado has broken: soul,
 * mycelium, or a block-state particle picked by weight from packed counts. The caller supplies the
 * ring's centre, radius, lean, travel and age. The particle sits on one of three evenly spaced
 * arms with tangential spin plus drift, then is given a lifetime and tracked through
 * TornadoAmbientParticles for culling. Returns true only when a particle was actually created.
 */
package net.jaldelio.client;

import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.util.TornadoBreakDebris;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Swirling block bits around the funnel using the tornado's captured break-palette.
 */
public final class TornadoBlockParticleVisual {

    /**
     * Base tangential speed, scaled by layer height.
     */
    private static final double SPIN_SPEED = 0.11;
    /**
     * Used both as the spread of radial noise and as the share of travel velocity added to the
     * particle.
     */
    private static final double OUTWARD_JITTER = 0.28;

    private TornadoBlockParticleVisual() {
    }

    public static boolean spawnForRing(Minecraft client, ClientLevel level, TornadoEntity tornado,
            float fade, double baseX, double baseY, double baseZ, double layerT,
            float layerBase, int layerIndex, int layerCount,
            double radius, double leanX, double leanZ, double travelX, double travelZ, float age) {
        int strengthsPacked = tornado.getBreakStrengthsPacked();
        int specialPacked = tornado.getBreakSpecialPacked();
        int total = TornadoBreakDebris.totalStrengths(strengthsPacked)
                + TornadoBreakDebris.getSoul(specialPacked)
                + TornadoBreakDebris.getMycelium(specialPacked);
        // Nothing spawns without captured debris or at fade 0.24 or below.
        if (total == 0 || fade <= 0.24f) {
            return false;
        }

        // Only every third ring spawns swirling bits.
        if (layerCount > 0 && (layerIndex % 3) != 0) {
            // With layerCount 0 this filter is skipped, so every layer may spawn.
            return false;
        }

        var random = level.getRandom();
        // Chance is total / 31 clamped to 0.1..1, times fade, then halved; for example, total 31
        // and fade 1 give 0.5, while total 3 and fade 0.5 give 0.025.
        float layerChance = Mth.clamp(total / 31.0f, 0.1f, 1.0f) * fade;
        if (random.nextFloat() > layerChance * 0.5f) {
            return false;
        }

        ParticleOptions particle = pickParticle(tornado, strengthsPacked, specialPacked, random);
        if (particle == null) {
            return false;
        }

        // Three arms 120 degrees apart, each jittered by up to 0.35 radians after layerBase.
        float armStep = Mth.TWO_PI / 3.0f;
        float angle = layerBase + (random.nextInt(3) * armStep) + random.nextFloat() * 0.35f;
        // Radius swells and shrinks by up to 20% over time and from layer to layer.
        double wobble = 1.0 + 0.2 * Mth.sin(age * 0.1f + layerIndex * 0.6f);
        double ringRadius = radius * wobble + random.nextGaussian() * OUTWARD_JITTER;

        double px = baseX + Mth.cos(angle) * ringRadius + leanX;
        // Vertical offset runs from -0.09 to +0.36 blocks.
        double py = baseY + (random.nextDouble() - 0.2) * 0.45;
        double pz = baseZ + Mth.sin(angle) * ringRadius + leanZ;

        // Unit tangent perpendicular to the radius, so velocity carries the bit around the funnel.
        double tangentX = -Mth.sin(angle);
        double tangentZ = Mth.cos(angle);
        // Spin runs from 0.066 at layerT 0 to 0.121 at layerT 1.
        double spin = SPIN_SPEED * (0.6 + layerT * 0.5);
        double vx = tangentX * spin + travelX * OUTWARD_JITTER + (random.nextDouble() - 0.5) * 0.04;
        double vy = 0.03 + random.nextDouble() * 0.05;
        double vz = tangentZ * spin + travelZ * OUTWARD_JITTER + (random.nextDouble() - 0.5) * 0.04;

        Particle spawned = client.particleEngine.createParticle(particle, px, py, pz, vx, vy, vz);
        if (spawned != null) {
            TornadoAmbientParticles.applyLifetime(spawned, fade, TornadoAmbientParticles.Kind.BLOCK);
            TornadoAmbientParticles.track(tornado.getUUID(), spawned);
            // Re-applies the computed velocity, since the particle constructor may have randomised
            // it.
            spawned.setParticleSpeed(vx, vy, vz);
            return true;
        }
        return false;
    }

    /**
     * Picks soul, then mycelium, then blocks by weight; the block case draws a fresh index in
     * 0..blockTotal-1 rather than reusing the leftover pick.
     */
    private static ParticleOptions pickParticle(TornadoEntity tornado, int strengthsPacked, int specialPacked,
            RandomSource random) {
        int soul = TornadoBreakDebris.getSoul(specialPacked);
        int mycelium = TornadoBreakDebris.getMycelium(specialPacked);
        int blockTotal = TornadoBreakDebris.totalStrengths(strengthsPacked);

        // Math.max keeps the nextInt bound positive when all counts are zero.
        int pick = random.nextInt(Math.max(1, soul + mycelium + blockTotal));
        if (pick < soul) {
            return ParticleTypes.SOUL;
        }
        pick -= soul;
        if (pick < mycelium) {
            return ParticleTypes.MYCELIUM;
        }

        int slot = TornadoBreakDebris.pickWeightedSlot(strengthsPacked, random.nextInt(Math.max(1, blockTotal)));
        if (slot < 0) {
            return null;
        }
        int stateId = tornado.getBreakBlockStateId(slot);
        // A state id of 0 counts as an empty slot, and no particle is returned for it.
        if (stateId == 0) {
            return null;
        }
        BlockState state = Block.stateById(stateId);
        if (state != null && !state.isAir()) {
            return new BlockParticleOption(ParticleTypes.BLOCK, state);
        }
        return null;
    }
}
