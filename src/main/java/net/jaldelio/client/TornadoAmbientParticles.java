/*
 * Tracks particles spawned for tornadoes so they can be cut short when a tornado fades or leaves
 * view. Spawners size each particle with applyLifetime and each batch with scaleSpawnBudget, then
 * register the particle against a tornado id with track, in a bounded FIFO. Each client tick,
 * onClientTick snapshots every tornado within 112 blocks and shortens tracked particles of fading
 * ones. For a tornado no longer seen, it keeps culling for 48 ticks inside the last snapshot's
 * box. All state is static and is cleared once the level or player is gone.
 */
package net.jaldelio.client;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.jaldelio.config.JaldeLioSettings;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Shared rules for tornado-owned world particles.
 */
public final class TornadoAmbientParticles {

    /**
     * Above this cap the oldest entries are dropped from the front; they stop being managed but
     * are not ended.
     */
    private static final int MAX_TRACKED = 4096;
    private static final Deque<TrackedParticle> TRACKED = new ArrayDeque<>();
    /**
     * Last seen position and funnel size per tornado, kept until its 48-tick cull window ends.
     */
    private static final Map<UUID, ZoneSnapshot> LAST_KNOWN = new HashMap<>();
    /**
     * Remaining cull ticks for tornadoes that dropped out of the search box.
     */
    private static final Map<UUID, Integer> PENDING_CULL_TICKS = new HashMap<>();
    private static Set<UUID> seenThisTick = new HashSet<>();

    private TornadoAmbientParticles() {
    }

    public enum Kind {
        LEAF,
        BLOCK,
        SURFACE
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(TornadoAmbientParticles::onClientTick);
    }

    /**
     * Lerps lifetime from minTicks to maxTicks by fade clamped to 0..1; for example, LEAF with
     * fade 0.5 gives floor(6 + 0.5 * 28) = 20 ticks.
     */
    public static void applyLifetime(Particle particle, float fade, Kind kind) {
        int maxTicks;
        int minTicks;
        switch (kind) {
            case LEAF -> {
                maxTicks = 34;
                minTicks = 6;
            }
            case BLOCK -> {
                maxTicks = 22;
                minTicks = 5;
            }
            case SURFACE -> {
                maxTicks = 20;
                minTicks = 5;
            }
            default -> throw new IllegalStateException("Unexpected value: " + kind);
        }

        float clampedFade = Mth.clamp(fade, 0.0f, 1.0f);
        int lifetime = Mth.clamp(Mth.floor(Mth.lerp(clampedFade, minTicks, maxTicks)), minTicks, maxTicks);
        particle.setLifetime(lifetime);
    }

    public static void track(UUID tornadoId, Particle particle) {
        if (particle == null) {
            return;
        }
        // New entries go at the tail, so overflow trimming discards the oldest first.
        TRACKED.addLast(new TrackedParticle(tornadoId, particle));
        while (TRACKED.size() > MAX_TRACKED) {
            TRACKED.removeFirst();
        }
    }

    /**
     * Caps each matching particle's lifetime at maxLifetimeTicks, never lengthening it, and
     * untracks it, so a repeat call only touches particles tracked since the last one.
     */
    public static void expireTracked(UUID tornadoId, int maxLifetimeTicks) {
        Iterator<TrackedParticle> it = TRACKED.iterator();
        while (it.hasNext()) {
            TrackedParticle tracked = it.next();
            if (!tracked.tornadoId.equals(tornadoId)) {
                continue;
            }
            tracked.particle.setLifetime(Math.min(tracked.particle.getLifetime(), maxLifetimeTicks));
            it.remove();
        }
    }

    /**
     * Applies the configured multiplier, then scales down linearly below fade 0.65; for example,
     * budget 10, multiplier 1 and fade 0.325 give floor(10 * 0.5) = 5.
     */
    public static int scaleSpawnBudget(int budget, float fade) {
        float particleMult = JaldeLioSettings.get().particleMultiplierClamped();
        if (particleMult <= 0.0f) {
            return 0;
        }
        budget = Math.max(0, Math.round(budget * particleMult));
        if (budget <= 0 || fade >= 0.65f) {
            return budget;
        }
        return Math.max(0, Mth.floor(budget * (fade / 0.65f)));
    }

    private static void onClientTick(Minecraft client) {
        ClientLevel level = client.level;
        if (level == null || client.player == null) {
            // Leaving the world drops every reference to old particles and tornadoes.
            TRACKED.clear();
            LAST_KNOWN.clear();
            PENDING_CULL_TICKS.clear();
            return;
        }

        // In the End, no work is done and state is left as it is.
        if (client.level.dimension() == Level.END) {
            return;
        }

        seenThisTick = new HashSet<>();

        AABB search = client.player.getBoundingBox().inflate(112.0);
        for (TornadoEntity tornado : level.getEntities(ModEntities.TORNADO, search, e -> true)) {
            UUID id = tornado.getUUID();
            seenThisTick.add(id);
            // Seeing the tornado again cancels any pending cull.
            PENDING_CULL_TICKS.remove(id);
            LAST_KNOWN.put(id, ZoneSnapshot.from(tornado));

            float fadeProgress = tornado.getFadeProgress();
            if (fadeProgress > 0.2f) {
                // Above 0.55 the cap is 2 ticks; otherwise, for example, progress 0.4 gives
                // floor(6 * 0.6) = 3 ticks, and the cap never drops below 1.
                int maxLife = fadeProgress > 0.55f ? 2 : Mth.floor(6.0f * (1.0f - fadeProgress));
                expireTracked(id, Math.max(1, maxLife));
            }
        }

        for (UUID id : new HashSet<>(LAST_KNOWN.keySet())) {
            if (!seenThisTick.contains(id)) {
                // putIfAbsent keeps the countdown from restarting on each tick the tornado stays
                // unseen.
                PENDING_CULL_TICKS.putIfAbsent(id, 48);
            }
        }

        var pending = PENDING_CULL_TICKS.entrySet().iterator();
        while (pending.hasNext()) {
            var entry = pending.next();
            UUID id = entry.getKey();
            ZoneSnapshot zone = LAST_KNOWN.get(id);

            // Every tick of the window re-expires this tornado's tracked particles and kills any
            // tracked particle inside its last box.
            if (zone != null) {
                expireTracked(id, 1);
                cullUntrackedNearZone(level, zone);
            }

            // An entry inserted at 48 is decremented the same tick, so it is removed on its 48th
            // pass.
            int left = entry.getValue() - 1;
            if (left <= 0) {
                pending.remove();
                LAST_KNOWN.remove(id);
            } else {
                entry.setValue(left);
            }
        }

        pruneDeadTracked();
    }

    private static void cullUntrackedNearZone(ClientLevel level,
            ZoneSnapshot zone) {
        // Kills every intersecting tracked particle, including ones registered to other tornadoes,
        // and drops dead entries on the way.
        AABB box = zone.cullBox();
        Iterator<TrackedParticle> it = TRACKED.iterator();
        while (it.hasNext()) {
            TrackedParticle tracked = it.next();
            Particle particle = tracked.particle;
            if (!particle.isAlive()) {
                it.remove();
                continue;
            }
            if (box.intersects(particle.getBoundingBox())) {
                particle.setLifetime(1);
                it.remove();
            }
        }
    }

    private static void pruneDeadTracked() {
        // Drops entries for particles the engine has already ended.
        TRACKED.removeIf(tracked -> !tracked.particle.isAlive());
    }

    private record TrackedParticle(UUID tornadoId, Particle particle) {
    }

    private record ZoneSnapshot(double x, double y, double z, float height, float topRadius) {

        static ZoneSnapshot from(TornadoEntity tornado) {
            return new ZoneSnapshot(
                    tornado.getX(),
                    tornado.getY(),
                    tornado.getZ(),
                    tornado.getFunnelHeightBlocks(),
                    tornado.getFunnelTopRadius());
        }

        /**
         * Radius is at least 14 blocks; for example, topRadius 10 gives 10 * 1.45 + 6 = 20.5.
         */
        double cullRadius() {
            return Math.max(14.0, topRadius * 1.45 + 6.0);
        }

        AABB cullBox() {
            double r = cullRadius();
            // The box runs from 2 blocks below the base to 4 above the funnel top.
            double top = y + height + 4.0;
            return new AABB(x - r, y - 2.0, z - r, x + r, top, z + r);
        }
    }
}
