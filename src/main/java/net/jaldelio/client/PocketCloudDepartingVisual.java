/*
 * Each client tick, finds live pocket clouds within 96 blocks of the player that are departing
 * soon or fading, and spawns particles and occasional sounds around them. Fading clouds get a
 * burst whose size and spread grow with fade progress, while departing clouds get one cloud puff
 * every other tick. Both paths add variant mist: snowflakes for hail, and drips and sparks for
 * rain. A single static pulse counter, advanced once per tick, throttles particles and sounds for
 * all clouds together.
 */
package net.jaldelio.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.jaldelio.block.CloudVariant;
import net.jaldelio.entity.PocketCloudEntity;
import net.jaldelio.sound.ModSounds;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

/**
 * Client FX when a {@link PocketCloudEntity} is about to depart or is fading out.
 */
public final class PocketCloudDepartingVisual {

    /**
     * Tick counter shared by every cloud; checks of pulse modulo 2, 24 and 30 set how often
     * departure particles and the two sounds fire.
     */
    private static int pulse;

    private PocketCloudDepartingVisual() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ClientLevel level = client.level;
            // Without a level or player there is nothing to search around.
            if (level == null || client.player == null) {
                return;
            }

            // Advanced before the loop, so every cloud in one tick sees the same pulse value.
            pulse++;
            // A cube of 96 blocks around the player; the squared-distance test below trims its
            // corners to a sphere.
            AABB search = client.player.getBoundingBox().inflate(96.0);
            for (PocketCloudEntity cloud : level.getEntities(EntityTypeTest.forClass(PocketCloudEntity.class), search,
                    c -> c.isAlive() && (c.isDepartingSoon() || c.isFading()))) {
                // Compares squared distances (96 * 96 = 9216) to avoid a square root.
                if (client.player.distanceToSqr(cloud) > 96.0 * 96.0) {
                    continue;
                }
                // A cloud that is both fading and departing soon gets only the fade effects.
                if (cloud.isFading()) {
                    tickFade(level, cloud, client.player.distanceToSqr(cloud));
                } else {
                    tickDeparture(level, cloud, client.player.distanceToSqr(cloud));
                }
            }
        });
    }

    private static void tickDeparture(ClientLevel level, PocketCloudEntity cloud,
            double distanceSqr) {
        // Departure effects run only on even pulses, halving their rate.
        if (pulse % 2 != 0) {
            return;
        }

        double x = cloud.getX();
        // Spawn height is random, from 1.2 to 2.6 blocks above the cloud's position.
        double y = cloud.getY() + 1.2 + cloud.getRandom().nextDouble() * 1.4;
        double z = cloud.getZ();

        // Offset up to 2 blocks either way horizontally, with a slow 0.03 upward drift.
        level.addParticle(
                ParticleTypes.CLOUD,
                x + (cloud.getRandom().nextDouble() - 0.5) * 4.0,
                y,
                z + (cloud.getRandom().nextDouble() - 0.5) * 4.0,
                0.0,
                0.03,
                0.0);

        spawnVariantMist(level, cloud, x, y, z, 1.0f);

        // Plays every 24 ticks and only within 56 blocks (3136 squared); since 24 is even, these
        // ticks always pass the even-pulse gate above.
        if (pulse % 24 == 0 && distanceSqr < 56.0 * 56.0) {
            float volume = 0.45f;
            level.playLocalSound(x, y, z, ModSounds.POCKET_CLOUD_DEPART, SoundSource.WEATHER, volume, 1.0f, false);
        }
    }

    private static void tickFade(ClientLevel level, PocketCloudEntity cloud,
            double distanceSqr) {
        float fade = cloud.getFadeProgress();
        double x = cloud.getX();
        double y = cloud.getY() + cloud.getBbHeight() * 0.5;
        double z = cloud.getZ();

        // Burst count and spread grow with fade; for example, fade 0.5 gives 2 + floor(3) = 5
        // iterations (10 particles) over a spread of 3.25 blocks, while fade 0 gives 2 iterations
        // over 2 blocks.
        int burst = 2 + Mth.floor(fade * 6.0f);
        double spread = 2.0 + fade * 2.5;

        for (int i = 0; i < burst; i++) {
            level.addParticle(
                    ParticleTypes.POOF,
                    x + (cloud.getRandom().nextDouble() - 0.5) * spread,
                    y + cloud.getRandom().nextDouble() * spread * 0.6,
                    z + (cloud.getRandom().nextDouble() - 0.5) * spread,
                    0.0,
                    0.04 + fade * 0.03,
                    0.0);

            level.addParticle(
                    ParticleTypes.CLOUD,
                    x + (cloud.getRandom().nextDouble() - 0.5) * spread,
                    y + 0.4 + cloud.getRandom().nextDouble(),
                    z + (cloud.getRandom().nextDouble() - 0.5) * spread,
                    0.0,
                    0.05 + fade * 0.02,
                    0.0);
        }

        // Mist scale is 0.6 + fade * 0.8, which passes 1.2 only when fade is above 0.75;
        // departures pass 1.0, so rain sparks appear only late in a fade.
        spawnVariantMist(level, cloud, x, y + 0.5, z, 0.6f + fade * 0.8f);

        // The dissipate sound plays only while fade is below 0.2, every 30 ticks, and within 64
        // blocks.
        if (fade < 0.2f && pulse % 30 == 0 && distanceSqr < 64.0 * 64.0) {
            level.playLocalSound(x, y, z, ModSounds.POCKET_CLOUD_DISSIPATE, SoundSource.WEATHER, 0.9f, 1.0f, false);
        }
    }

    private static void spawnVariantMist(ClientLevel level, PocketCloudEntity cloud,
            double x, double y, double z, float scale) {
        CloudVariant variant = cloud.getVariant();
        // Hail clouds add a falling snowflake on about half the calls, spread up to 1.5 * scale
        // blocks either way.
        if (variant == CloudVariant.HAIL && cloud.getRandom().nextInt(2) == 0) {
            level.addParticle(
                    ParticleTypes.SNOWFLAKE,
                    x + (cloud.getRandom().nextDouble() - 0.5) * 3.0 * scale,
                    y + 0.4,
                    z + (cloud.getRandom().nextDouble() - 0.5) * 3.0 * scale,
                    0.0,
                    -0.05,
                    0.0);
        } else if (variant == CloudVariant.RAIN) {
            // Rain clouds drip a water particle at the mist point on about one call in three.
            if (cloud.getRandom().nextInt(3) == 0) {
                level.addParticle(
                        ParticleTypes.FALLING_WATER,
                        x,
                        y + 0.6,
                        z,
                        0.0,
                        -0.1,
                        0.0);
            }
            // Sparks need a scale above 1.2, and then appear on about one call in four.
            if (scale > 1.2f && cloud.getRandom().nextInt(4) == 0) {
                level.addParticle(
                        ParticleTypes.ELECTRIC_SPARK,
                        x + (cloud.getRandom().nextDouble() - 0.5) * 2.0,
                        y + 0.8,
                        z + (cloud.getRandom().nextDouble() - 0.5) * 2.0,
                        0.0,
                        0.02,
                        0.0);
            }
        }
    }
}
