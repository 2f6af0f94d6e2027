/*
 * Places at most one leaf particle per call on a tornado funnel ring, gated by the packed
 * leaf-debris counts, the fade level and a random roll. spawnForRing picks a leaf kind by weight,
 * puts the particle on one of three arms around the ring and chooses its motion. It then creates
 * the particle through the client particle engine and hands it to TornadoAmbientParticles for
 * lifetime and per-tornado tracking, while resolveParticle maps each kind to a particle option.
 */
package net.jaldelio.client;

import java.util.UUID;

import net.jaldelio.util.TornadoLeafDebris;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.LeavesBlock;

/**
 * Spawns leaf particles around the tornado funnel rings.
 */
public final class TornadoLeafParticleVisual {
    private static final double LEAF_SPIN_SPEED = 0.14;
    private static final double LEAF_OUTWARD_JITTER = 0.35;
    private static final double LEAF_UPWARD_SPEED = 0.06;

    private TornadoLeafParticleVisual() {
    }

    /**
     * Tries to sample one ambient leaf particle on this funnel ring.
     *
     * @return true when a particle was created
     */
    public static boolean spawnForRing(
            Minecraft client,
            ClientLevel level,
            UUID tornadoId,
            int leafDebrisPacked,
            float fade,
            double baseX,
            double baseY,
            double baseZ,
            double funnelTopRadius,
            double layerT,
            float layerBase,
            int layerIndex,
            int layerCount,
            double radius,
            double leanX,
            double leanZ,
            double travelX,
            double travelZ,
            float age) {
        // No packed leaf debris, or a fade of 0.24 or lower, spawns nothing before any random
        // number is drawn.
        if (leafDebrisPacked == 0 || fade <= 0.24f) {
            return false;
        }
        // Only every fourth layer samples leaves.
        if (layerCount > 0 && (layerIndex % 4) != 0) {
            return false;
        }
        int totalLeafDebris = TornadoLeafDebris.total(leafDebrisPacked);
        RandomSource random = level.getRandom();
        // The chance grows with the stored leaf total, is floored at 0.08, then scaled by fade and
        // by 0.55: a total of 15 at full fade gives 15/31 ≈ 0.48, so about 0.27; a total of 1 is
        // raised to 0.08, giving 0.044.
        float layerChance = Mth.clamp(totalLeafDebris / 31.0f, 0.08f, 1.0f) * fade;
        if (random.nextFloat() > layerChance * 0.55f) {
            return false;
        }

        // When pickWeighted yields null, no particle is made.
        TornadoLeafDebris.Kind kind = TornadoLeafDebris.pickWeighted(leafDebrisPacked, random.nextInt());
        if (kind == null) {
            return false;
        }

        float armStep = Mth.TWO_PI / 3.0f;
        // The angle lands on one of three arms 120 degrees apart starting at layerBase, pushed
        // forward by up to 0.4 radians.
        float angle = layerBase + random.nextInt(3) * armStep + random.nextFloat() * 0.4f;
        // The ring radius swings between 0.75 and 1.25 times radius over age, out of phase from
        // layer to layer, and then gets Gaussian jitter with standard deviation 0.35.
        double wobble = 1.0 + 0.25 * Mth.sin(age * 0.11f + layerIndex * 0.7f);
        double ringRadius = radius * wobble + LEAF_OUTWARD_JITTER * random.nextGaussian();
        double px = baseX + Mth.cos(angle) * ringRadius + leanX;
        // The height offset spans -0.18 to 0.42 around baseY, so it leans upward.
        double py = baseY + (random.nextDouble() - 0.3) * 0.6;
        double pz = baseZ + Mth.sin(angle) * ringRadius + leanZ;

        ParticleOptions particle = resolveParticle(level, kind, px, py, pz);
        if (particle == null) {
            return false;
        }

        // Cherry and pale oak leaves drift slowly with a small share of the travel vector, while
        // other kinds circle the funnel and rise.
        boolean useVanillaLeafMotion = kind == TornadoLeafDebris.Kind.CHERRY
                || kind == TornadoLeafDebris.Kind.PALE_OAK;
        double vx;
        double vy;
        double vz;
        if (useVanillaLeafMotion) {
            vx = travelX * 0.12 + (random.nextDouble() - 0.5) * 0.02;
            vy = random.nextDouble() * 0.01;
            vz = travelZ * 0.12 + (random.nextDouble() - 0.5) * 0.02;
        } else {
            // The vector (-sin, cos) is perpendicular to the radial direction, so these leaves
            // move around the ring rather than outward.
            double tangentX = -Mth.sin(angle);
            double tangentZ = Mth.cos(angle);
            // Spin speed runs from 0.098 at layerT 0 to 0.182 at layerT 1.
            double spin = LEAF_SPIN_SPEED * (0.7 + layerT * 0.6);
            vx = tangentX * spin + travelX * 0.35;
            vy = LEAF_UPWARD_SPEED + random.nextDouble() * 0.03;
            vz = tangentZ * spin + travelZ * 0.35;
        }

        Particle leaf = client.particleEngine.createParticle(particle, px, py, pz, vx, vy, vz);
        if (leaf != null) {
            TornadoAmbientParticles.applyLifetime(leaf, fade, TornadoAmbientParticles.Kind.LEAF);
            TornadoAmbientParticles.track(tornadoId, leaf);
            // Funnel leaves get their computed velocity set again after creation, replacing
            // whatever motion the particle set for itself; cherry and pale oak keep the particle's
            // own handling.
            if (!useVanillaLeafMotion) {
                leaf.setParticleSpeed(vx, vy, vz);
            }
            return true;
        }
        return false;
    }

    private static ParticleOptions resolveParticle(ClientLevel level, TornadoLeafDebris.Kind kind, double x, double y, double z) {
        return switch (kind) {
            case CHERRY -> ParticleTypes.CHERRY_LEAVES;
            case PALE_OAK -> ParticleTypes.PALE_OAK_LEAVES;
            case TINTED -> {
                BlockPos tintPos = BlockPos.containing(x, y, z);
                BlockPos below = tintPos.below();
                // The value -1 marks no tint yet. Any negative value falls through, first to a
                // leaves block directly below the point, then to the biome foliage color, and last
                // to a fixed opaque color.
                int tint = -1;
                if (level.getBlockState(below).getBlock() instanceof LeavesBlock) {
                    tint = level.getClientLeafTintColor(below);
                }
                if (tint < 0) {
                    tint = BiomeColors.getAverageFoliageColor(level, tintPos);
                }
                if (tint < 0) {
                    tint = ARGB.color(255, 113, 167, 79);
                }
                yield ColorParticleOption.create(ParticleTypes.TINTED_LEAVES, tint);
            }
        };
    }
}
