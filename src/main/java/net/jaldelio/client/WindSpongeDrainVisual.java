/*
 * Client-side particle trails that are drawn into a sponge or toward another target. Each emit
 * method computes a start point and queues a mote in one static list, capped at 900 entries. After
 * register() hooks tickMotes onto the end of every client tick, each queued mote takes one step
 * toward its target per tick and leaves a particle at its new position. A mote is dropped once it
 * comes within 0.14 blocks of its target or outlives its tick budget. The whole list is cleared on
 * any tick when no client level is loaded.
 */
package net.jaldelio.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side vacuum motes: each mote is spawned at a point (for example on a tornado's funnel shell)
 * and flies toward a fixed or moving target, leaving a particle every tick until it arrives or expires.
 */
public final class WindSpongeDrainVisual {
    /**
     * Radians of extra spin per unit of the time argument, added to the arm angle so the rings
     * rotate over time.
     */
    public static final float VISUAL_LAG = 0.20F;
    private static final int RING_ARMS = 3;
    /**
     * When the list is full, new motes are discarded rather than evicting old ones, so a long
     * burst can leave later emits invisible until earlier motes finish.
     */
    private static final int MAX_MOTES = 900;

    /**
     * Shared by every emit method and tickMotes; motes are removed only inside tickMotes or by the
     * clear on a level-less tick.
     */
    private static final List<VacuumMote> MOTES = new ArrayList<>();

    private WindSpongeDrainVisual() {
    }

    public static void register() {
        // Each call adds another listener, so calling this twice would step every mote twice per
        // tick.
        ClientTickEvents.END_CLIENT_TICK.register(WindSpongeDrainVisual::tickMotes);
    }

    /**
     * Spawns motes on this layer of the funnel shell, spread over the ring arms, that fly toward the sponge.
     */
    public static void emitRingMotes(ClientLevel level, TornadoEntity tornado, BlockPos spongePos,
                                     double centerX, double anchorY, double centerZ,
                                     double radiusTop, float angleRad, double t, double ySample,
                                     float spokePhase, float time) {
        // Motes aim at a point 0.45 above the sponge block's center rather than the block corner.
        Vec3 sponge = Vec3.atCenterOf(spongePos).add(0.0D, 0.45D, 0.0D);
        // Shell radius grows linearly with t from 22% of radiusTop at t = 0 to all of it at t = 1;
        // for radiusTop 4 and t 0.5 this gives 4 × 0.61 = 2.44.
        double ringRadius = radiusTop * (0.22D + t * 0.78D);
        // Height is mixed into the spin so layers sampled at different ySample sit at different
        // angles and the arms twist up the funnel.
        float baseSpin = angleRad
                + time * VISUAL_LAG
                + (float) ySample * 0.45F;
        RandomSource rng = level.getRandom();
        // Arms are spokePhase radians apart, and each arm spawns two motes, so one call queues up
        // to six motes.
        for (int arm = 0; arm < RING_ARMS; arm++) {
            float ang = baseSpin + arm * spokePhase;
            int spawn = 2;
            for (int i = 0; i < spawn; i++) {
                // Radius is drawn between 55% and 100% of the shell radius, scattering motes
                // inside the shell edge instead of on one circle.
                double r = ringRadius * (0.55D + rng.nextDouble() * 0.45D);
                double px = centerX + Math.cos(ang) * r;
                double py = anchorY + ySample + rng.nextDouble() * 0.35D;
                double pz = centerZ + Math.sin(ang) * r;
                // pickParticle dereferences the tornado, so this method needs a non-null tornado;
                // motes spawned here get the 90-tick lifetime.
                spawnMote(level, tornado, px, py, pz, sponge, pickParticle(tornado, t, rng));
            }
        }
    }

    /**
     * Spawns a single mote on a random arm of the funnel shell that flies toward a moving anchor.
     */
    public static void emitWindBagMotes(ClientLevel level, TornadoEntity tornado,
                                        Supplier<Vec3> anchor, double centerX, double anchorY,
                                        double centerZ, double radiusTop, float angleRad, double t,
                                        double ySample, float spokePhase, float time, RandomSource rng) {
        double ringRadius = radiusTop * (0.22D + t * 0.78D);
        float baseSpin = angleRad
                + time * VISUAL_LAG
                + (float) ySample * 0.45F;
        // Unlike emitRingMotes, only one randomly chosen arm gets a mote per call.
        int arm = rng.nextInt(RING_ARMS);
        float ang = baseSpin + arm * spokePhase;
        double r = ringRadius * (0.55D + rng.nextDouble() * 0.45D);
        double px = centerX + Math.cos(ang) * r;
        double py = anchorY + ySample + rng.nextDouble() * 0.35D;
        double pz = centerZ + Math.sin(ang) * r;
        // The anchor supplier is stored, not sampled, so the mote keeps steering toward wherever
        // the anchor is on each later tick, for at most 55 ticks.
        spawnMote(level, tornado, px, py, pz, anchor, pickParticle(tornado, t, rng), 55);
    }

    /**
     * Spawns a mote that flies toward a fixed target.
     */
    public static void emitTowardTarget(ClientLevel level, double x, double y, double z, Vec3 target,
                                        ParticleOptions particle, int lifeTicks) {
        spawnMote(level, null, x, y, z, target, particle, lifeTicks);
    }

    /**
     * Spawns a mote that flies toward a moving target.
     */
    public static void emitTowardTarget(ClientLevel level, double x, double y, double z,
                                        Supplier<Vec3> target, ParticleOptions particle, int lifeTicks) {
        spawnMote(level, null, x, y, z, target, particle, lifeTicks);
    }

    /**
     * Spawns an idle mote in the air around the sponge that flies into it.
     */
    public static void emitAmbientMote(ClientLevel level, BlockPos spongePos, RandomSource rng) {
        Vec3 sponge = Vec3.atCenterOf(spongePos).add(0.0D, 0.55D, 0.0D);
        // Start ring is 1.1 to 2.7 blocks out and 0.15 to 1.55 above the target, so ambient motes
        // fall inward and slightly down.
        double radius = 1.1D + rng.nextDouble() * 1.6D;
        double angle = rng.nextDouble() * Mth.TWO_PI;
        double px = sponge.x + Math.cos(angle) * radius;
        double py = sponge.y + 0.15D + rng.nextDouble() * 1.4D;
        double pz = sponge.z + Math.sin(angle) * radius;
        spawnMote(level, null, px, py, pz, sponge, new DustParticleOptions(0xFF9AB0C8, 0.55F));
    }

    private static void spawnMote(ClientLevel level, TornadoEntity tornado, double x, double y, double z,
                                  Vec3 target, ParticleOptions particle) {
        // Default lifetime is 70 ticks, or 90 when a tornado is passed.
        spawnMote(level, tornado, x, y, z, target, particle, 70 + (tornado != null ? 20 : 0));
    }

    private static void spawnMote(ClientLevel level, TornadoEntity tornado, double x, double y, double z,
                                  Supplier<Vec3> target, ParticleOptions particle, int lifeTicks) {
        // The cap check happens before allocation, so a full list costs only the size test.
        if (MOTES.size() >= MAX_MOTES) {
            return;
        }
        MOTES.add(new VacuumMote(x, y, z, target, particle, lifeTicks));
    }

    private static void spawnMote(ClientLevel level, TornadoEntity tornado, double x, double y, double z,
                                  Vec3 target, ParticleOptions particle, int lifeTicks) {
        if (MOTES.size() >= MAX_MOTES) {
            return;
        }
        MOTES.add(new VacuumMote(x, y, z, target, particle, lifeTicks));
    }

    /**
     * Tornado type takes precedence over height: burn, then chill, then soul. Only a plain tornado
     * uses t, where t above 0.5 gives cloud particles and t of 0.5 or less, 0.5 included, gives
     * grey dust.
     */
    private static ParticleOptions pickParticle(TornadoEntity tornado, double t, RandomSource rng) {
        if (tornado.isBurnTornado()) {
            return rng.nextBoolean() ? ParticleTypes.FLAME : ParticleTypes.SMOKE;
        }
        if (tornado.isChillTornado()) {
            return ParticleTypes.SNOWFLAKE;
        }
        if (tornado.isSoulTornado()) {
            return ParticleTypes.SOUL;
        }
        if (t > 0.5D) {
            return ParticleTypes.CLOUD;
        }
        return new DustParticleOptions(0xFFB8BCC6, 0.85F);
    }

    private static void tickMotes(Minecraft client) {
        // Clearing here keeps motes queued in one world from resuming at old coordinates after
        // another world loads.
        if (!(client.level instanceof ClientLevel level)) {
            MOTES.clear();
            return;
        }
        // Removal goes through the iterator because removing from the list inside the loop would
        // break iteration.
        Iterator<VacuumMote> it = MOTES.iterator();
        while (it.hasNext()) {
            if (!it.next().tick(level)) {
                it.remove();
            }
        }
    }

    /**
     * Exactly one of fixedTarget and dynamicTarget is non-null, depending on which constructor
     * built the mote.
     */
    private static final class VacuumMote {
        private double x;
        private double y;
        private double z;
        private final Vec3 fixedTarget;
        private final Supplier<Vec3> dynamicTarget;
        private final ParticleOptions particle;
        private int age;
        private final int lifeTicks;

        private VacuumMote(double x, double y, double z, Vec3 target, ParticleOptions particle, int lifeTicks) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.fixedTarget = target;
            this.dynamicTarget = null;
            this.particle = particle;
            this.lifeTicks = lifeTicks;
        }

        private VacuumMote(double x, double y, double z, Supplier<Vec3> target,
                           ParticleOptions particle, int lifeTicks) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.fixedTarget = null;
            this.dynamicTarget = target;
            this.particle = particle;
            this.lifeTicks = lifeTicks;
        }

        /**
         * A dynamic target is re-read on every tick, so the path bends to follow a moving anchor.
         */
        private Vec3 resolveTarget() {
            if (this.dynamicTarget != null) {
                return this.dynamicTarget.get();
            }
            return this.fixedTarget;
        }

        private boolean tick(ClientLevel level) {
            // Age is raised before the check, so a mote with lifeTicks N takes at most N steps and
            // is removed on its (N+1)th tick.
            this.age++;
            if (this.age > this.lifeTicks) {
                return false;
            }

            Vec3 target = resolveTarget();
            double dx = target.x - this.x;
            double dy = target.y - this.y;
            double dz = target.z - this.z;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // At this distance the mote counts as arrived and is removed without drawing a final
            // particle.
            if (dist < 0.14D) {
                return false;
            }

            // Speed is 0.06 plus 0.11 per block of distance, capped at 0.34; at 1 block that is
            // 0.17, and the cap applies from about 2.55 blocks. Beyond the 0.14 arrival radius the
            // step is always shorter than the remaining distance, so a mote never overshoots.
            double speed = Mth.clamp(0.06D + dist * 0.11D, 0.06D, 0.34D);
            double mx = (dx / dist) * speed;
            double my = (dy / dist) * speed;
            double mz = (dz / dist) * speed;
            this.x += mx;
            this.y += my;
            this.z += mz;
            // The particle gets 15% of the step as velocity, so it drifts a little along the
            // flight path after it is drawn.
            level.addParticle(this.particle, this.x, this.y, this.z, mx * 0.15D, my * 0.15D, mz * 0.15D);
            return true;
        }
    }
}
