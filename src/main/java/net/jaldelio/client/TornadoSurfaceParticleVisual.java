/*
 * Spawns at most one ambient particle per call on one layer of a tornado's surface ring, choosing
 * a debris kind from packed surface debris counts or from the burn, chill, soul and water flags.
 * spawnForRing first filters by fade, by whether there is any debris or flag, by layer, and by a
 * random roll. It then picks a kind, places the particle on one of three arms around the ring, and
 * gives it tangential spin plus part of the tornado's travel. Soul picks divert to
 * spawnSoulElemental instead. Either way the particle gets a lifetime and is tracked under the
 * tornado id, and the boolean result reports whether anything spawned.
 */
package net.jaldelio.client;

import java.util.UUID;

import net.jaldelio.util.TornadoSurfaceDebris;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Ambient particles off the rotating surface rings.
 */
public final class TornadoSurfaceParticleVisual {
    /**
     * Base tangential speed, scaled per layer by 0.65 + 0.55 * layerT: 0.078 at layerT 0 and 0.144
     * at layerT 1.
     */
    private static final double SPIN_SPEED = 0.12D;
    /**
     * Multiplier on a Gaussian sample added to the ring radius, so particles scatter inward and
     * outward around the ring line.
     */
    private static final double OUTWARD_JITTER = 0.3D;

    private TornadoSurfaceParticleVisual() {
    }

    public static boolean spawnForRing(
            Minecraft client,
            ClientLevel level,
            UUID tornadoId,
            int surfaceDebrisPacked,
            boolean burnTornado,
            boolean chillTornado,
            boolean soulTornado,
            boolean waterStorm,
            float fade,
            double baseX,
            double baseY,
            double baseZ,
            double layerT,
            float layerBase,
            int layerIndex,
            int layerCount,
            double radius,
            double leanX,
            double leanZ,
            double travelX,
            double travelZ,
            float age
    ) {
        // Tornadoes at fade 0.24 or below emit no surface particles.
        if (fade <= 0.24F) {
            return false;
        }

        // With no packed debris and no elemental or water flag, there is nothing to show.
        if (surfaceDebrisPacked == 0 && !burnTornado && !chillTornado && !soulTornado && !waterStorm) {
            return false;
        }

        // When layerCount is positive, only layers 0, 3, 6 and so on spawn; with layerCount 0
        // every layer qualifies.
        if (layerCount > 0 && layerIndex % 3 != 0) {
            return false;
        }

        int intensity = TornadoSurfaceDebris.total(surfaceDebrisPacked);
        RandomSource random = level.getRandom();

        // Debris intensity over 31, clamped to 0.10..1, then scaled by fade; for example,
        // intensity 8 at full fade gives 0.258, which a burn flag lifts to 0.55.
        float layerChance = Mth.clamp(intensity / 31.0F, 0.10F, 1.0F) * fade;
        if (burnTornado || chillTornado || soulTornado) {
            layerChance = Math.max(layerChance, 0.55F * fade);
        } else if (waterStorm) {
            layerChance = Math.max(layerChance, 0.72F * fade);
        }
        // The effective spawn chance is half the layer chance; for example, a water storm at fade
        // 1 with little debris passes about 36% of the time.
        if (random.nextFloat() > layerChance * 0.5F) {
            return false;
        }

        TornadoSurfaceDebris.Kind kind;
        // Water storms force WATER 82% of the time; otherwise the packed counts are sampled, and
        // that sample can come back null.
        if (waterStorm && random.nextFloat() < 0.82F) {
            kind = TornadoSurfaceDebris.Kind.WATER;
        } else {
            kind = TornadoSurfaceDebris.pickWeighted(surfaceDebrisPacked, random.nextInt());
        }
        // The fallback for a null pick runs in priority order: water, a mixed lava/snow coin flip
        // when both burn and chill are set, lava, snow, then soul; with no flag there is no spawn.
        if (kind == null) {
            if (waterStorm) {
                kind = TornadoSurfaceDebris.Kind.WATER;
            } else if (burnTornado && chillTornado) {
                kind = random.nextBoolean() ? TornadoSurfaceDebris.Kind.LAVA : TornadoSurfaceDebris.Kind.SNOW;
            } else if (burnTornado) {
                kind = TornadoSurfaceDebris.Kind.LAVA;
            } else if (chillTornado) {
                kind = TornadoSurfaceDebris.Kind.SNOW;
            } else if (soulTornado) {
                return spawnSoulElemental(client, level, tornadoId, fade, baseX, baseY, baseZ, layerT, layerBase, layerIndex, radius, leanX, leanZ, travelX, travelZ, age, random);
            } else {
                return false;
            }
        } else if (burnTornado && random.nextFloat() < 0.65F) {
            kind = TornadoSurfaceDebris.Kind.LAVA;
        } else if (chillTornado && random.nextFloat() < 0.65F) {
            kind = TornadoSurfaceDebris.Kind.SNOW;
        } else if (soulTornado && random.nextFloat() < 0.55F) {
            return spawnSoulElemental(client, level, tornadoId, fade, baseX, baseY, baseZ, layerT, layerBase, layerIndex, radius, leanX, leanZ, travelX, travelZ, age, random);
        }

        // Three arms 120 degrees apart; the angle is the layer base plus one chosen arm plus up to
        // 0.35 rad of jitter.
        float armStep = (float) (Math.PI * 2.0D / 3.0D);
        float angle = layerBase + random.nextInt(3) * armStep + random.nextFloat() * 0.35F;
        // The radius swells between 0.8x and 1.2x over time, phase-shifted by 0.65 rad per layer
        // so layers don't pulse together.
        double wobble = 1.0D + 0.2D * Mth.sin(age * 0.09F + layerIndex * 0.65F);
        double ringRadius = radius * wobble + OUTWARD_JITTER * random.nextGaussian();

        double px = baseX + Mth.cos(angle) * ringRadius + leanX;
        // The vertical offset ranges from -0.125 to +0.375 around baseY, so it is biased upward.
        double py = baseY + (random.nextDouble() - 0.25D) * 0.5D;
        double pz = baseZ + Mth.sin(angle) * ringRadius + leanZ;

        // The unit vector perpendicular to the radial direction (cos, sin), so the velocity runs
        // along the ring.
        double tangentX = -Mth.sin(angle);
        double tangentZ = Mth.cos(angle);
        double spin = SPIN_SPEED * (0.65D + layerT * 0.55D);
        // 30% of the tornado's travel is added so particles drift with the moving storm.
        double vx = tangentX * spin + travelX * 0.30D;
        double vy = resolveVerticalSpeed(kind, layerT, random);
        double vz = tangentZ * spin + travelZ * 0.30D;

        ParticleOptions particle = pickParticle(kind, random);
        Particle spawned = client.particleEngine.createParticle(particle, px, py, pz, vx, vy, vz);
        if (spawned != null) {
            TornadoAmbientParticles.applyLifetime(spawned, fade, TornadoAmbientParticles.Kind.SURFACE);
            TornadoAmbientParticles.track(tornadoId, spawned);
            // Speed is applied again after lifetime and tracking, so the particle ends up with
            // exactly vx, vy, vz.
            spawned.setParticleSpeed(vx, vy, vz);
            return true;
        }
        return false;
    }

    /**
     * Uses the same arm placement as spawnForRing, then scatters the soul particle up to 0.3
     * horizontally and lifts it 0.1. It moves against the ring tangent at 0.2 and rises at 0.1,
     * with its scale shrinking as fade drops.
     */
    private static boolean spawnSoulElemental(
            Minecraft client,
            ClientLevel level,
            UUID tornadoId,
            float fade,
            double baseX,
            double baseY,
            double baseZ,
            double layerT,
            float layerBase,
            int layerIndex,
            double radius,
            double leanX,
            double leanZ,
            double travelX,
            double travelZ,
            float age,
            RandomSource random
    ) {
        float armStep = (float) (Math.PI * 2.0D / 3.0D);
        float angle = layerBase + random.nextInt(3) * armStep + random.nextFloat() * 0.35F;
        double wobble = 1.0D + 0.2D * Mth.sin(age * 0.09F + layerIndex * 0.65F);
        double ringRadius = radius * wobble + OUTWARD_JITTER * random.nextGaussian();

        double px = baseX + Mth.cos(angle) * ringRadius + leanX;
        double py = baseY + (random.nextDouble() - 0.25D) * 0.5D;
        double pz = baseZ + Mth.sin(angle) * ringRadius + leanZ;

        double tangentX = -Mth.sin(angle);
        double tangentZ = Mth.cos(angle);
        double len = Math.sqrt(tangentX * tangentX + tangentZ * tangentZ);
        if (len > 1.0E-6D) {
            tangentX /= len;
            tangentZ /= len;
        }

        double soulX = px + (random.nextDouble() - 0.5D) * 0.6D;
        double soulY = py + 0.1D;
        double soulZ = pz + (random.nextDouble() - 0.5D) * 0.6D;
        // The tangent is negated, so souls circle opposite to the spin of the other surface
        // particles.
        double soulVx = -tangentX * 0.2D;
        double soulVy = 0.1D;
        double soulVz = -tangentZ * 0.2D;
        Particle spawned = client.particleEngine.createParticle(ParticleTypes.SOUL, soulX, soulY, soulZ, soulVx, soulVy, soulVz);
        if (spawned != null) {
            TornadoAmbientParticles.applyLifetime(spawned, fade, TornadoAmbientParticles.Kind.SURFACE);
            TornadoAmbientParticles.track(tornadoId, spawned);
            spawned.scale(1.0F * fade);
            return true;
        }
        return false;
    }

    /**
     * Lava rises fastest (0.08 to 0.13) and water slowest (0.02 to 0.06); snow spans 0.02 to 0.09
     * and climbs faster on higher layers.
     */
    private static double resolveVerticalSpeed(TornadoSurfaceDebris.Kind kind, double layerT, RandomSource random) {
        return switch (kind) {
            case WATER -> 0.02D + random.nextDouble() * 0.04D;
            case LAVA -> 0.08D + random.nextDouble() * 0.05D;
            case SNOW -> 0.02D + layerT * 0.04D + random.nextDouble() * 0.03D;
        };
    }

    /**
     * Water splits 55% falling and 45% dripping; lava is 70% flame with the rest split evenly
     * between lava and smoke (15% each); snow is 75% snowflake and 25% cloud.
     */
    private static ParticleOptions pickParticle(TornadoSurfaceDebris.Kind kind, RandomSource random) {
        return switch (kind) {
            case WATER -> random.nextFloat() < 0.55F ? ParticleTypes.FALLING_WATER : ParticleTypes.DRIPPING_WATER;
            case LAVA -> {
                if (random.nextFloat() < 0.7F) {
                    yield ParticleTypes.FLAME;
                }
                yield random.nextFloat() < 0.5F ? ParticleTypes.LAVA : ParticleTypes.SMOKE;
            }
            case SNOW -> random.nextFloat() < 0.75F ? ParticleTypes.SNOWFLAKE : ParticleTypes.CLOUD;
        };
    }
}
