/*
 * Computes world positions around a tornado funnel where debris is sampled. The positions come
 * either from one render pellet or from evenly spread probes whose count shrinks as the tornado
 * fades. Both paths place a point at a normalised height on the funnel column. They then turn a
 * layer angle by spin, tick-based helix drift and height, and offset it with a ring whose radius
 * follows the orbit radius at that height. A gentle sine wobble is applied to that radius, while
 * lean and drag come from the funnel's visual ring.
 */
package net.jaldelio.util;

import java.util.ArrayList;
import java.util.List;

import net.jaldelio.debris.TornadoDebrisPellet;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * Shared tornado-relative debris sampling probes.
 */
public final class TornadoDebrisProbes {
    /**
     * Angles are in radians, added to the spin converted from degrees. Stepping consecutive probes
     * by the golden angle spreads them around the ring instead of stacking them.
     */
    private static final float GOLDEN_ANGLE = 2.3999631f;
    private static final float LAYER_ANGLE_STEP = 0.45f;
    private static final float HELIX_DRIFT_PER_TICK = 0.20f;
    private static final float PROBE_SPIN_PER_TICK = 0.09f;

    private TornadoDebrisProbes() {
    }

    /**
     * Holds the world position, the final angle in radians and the normalised height in 0..1 along
     * the funnel.
     */
    public record Probe(double x, double y, double z, float angle, double layerT) {
    }

    /** Resolves the tornado-relative world position of a render pellet. */
    public static Probe resolveFromPellet(Level level, TornadoEntity tornado, TornadoDebrisPellet pellet) {
        TornadoFunnelGeometry.LayeredColumn layered = TornadoFunnelGeometry.resolveLayeredColumn(level, tornado);
        TornadoFunnelGeometry.Column column = layered.column();
        double span = column.topY() - column.bottomY();
        // Columns shorter than half a block are treated as having no funnel to sample.
        if (span < 0.5) {
            return null;
        }

        // Example: with bottom 60, top 80 and heightNorm 0.25, worldY is 65.
        double worldY = column.bottomY() + pellet.heightNorm() * span;
        // Math.max keeps the height-based twist active even when only one layer exists.
        float layerBase = tornado.getSpinAngle() * Mth.DEG_TO_RAD
                + tornado.tickCount * HELIX_DRIFT_PER_TICK
                + pellet.heightNorm() * Math.max(1, layered.layers() - 1) * LAYER_ANGLE_STEP;
        TornadoFunnelGeometry.RingOffset ring = ringOffsetAtOrbit(
                level, tornado, column, worldY, pellet.heightNorm(),
                layerBase, tornado.tickCount);
        // The pellet's own angle is used directly, without the golden-angle step or per-tick probe
        // spin that resolveProbe adds.
        double px = tornado.getX() + ring.offsetX(pellet.angle()) + ring.dragX();
        double py = worldY + 0.12;
        double pz = tornado.getZ() + ring.offsetZ(pellet.angle()) + ring.dragZ();
        return new Probe(px, py, pz, pellet.angle(), pellet.heightNorm());
    }

    public static int effectiveProbeCount(TornadoEntity tornado) {
        int amount = tornado.getDebrisAmount();
        if (amount <= 0) {
            return 0;
        }
        // Fade progress is clamped to 0..1, so the factor runs from 1.0 down to 0.15. For example,
        // amount 20 at progress 0.5 gives floor(20 × 0.575) = 11.
        float fade = 1.0f - Mth.clamp(tornado.getFadeProgress(), 0.0f, 1.0f) * 0.85f;
        // While any debris amount is set, at least one probe remains even at full fade.
        return Math.max(1, Mth.floor(amount * fade));
    }

    /**
     * Probes resolving to null are skipped, so the list can be shorter than the computed count.
     */
    public static List<Probe> collect(Level level, TornadoEntity tornado) {
        int count = effectiveProbeCount(tornado);
        List<Probe> probes = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            Probe probe = resolveProbe(level, tornado, i, count);
            if (probe != null) {
                probes.add(probe);
            }
        }
        return probes;
    }

    public static Probe resolveProbe(Level level, TornadoEntity tornado, int probeIndex, int probeCount) {
        if (probeCount <= 0) {
            return null;
        }

        TornadoFunnelGeometry.LayeredColumn layered = TornadoFunnelGeometry.resolveLayeredColumn(level, tornado);
        TornadoFunnelGeometry.Column column = layered.column();
        double span = column.topY() - column.bottomY();
        if (span < 0.5) {
            return null;
        }

        double centerX = tornado.getX();
        double centerZ = tornado.getZ();
        float spinRad = tornado.getSpinAngle() * Mth.DEG_TO_RAD;
        float helix = tornado.tickCount * HELIX_DRIFT_PER_TICK;
        float age = tornado.tickCount;
        int tick = tornado.tickCount;

        // Probes sit at slot midpoints. A count of 4 gives 0.125, 0.375, 0.625 and 0.875, so no
        // probe lands exactly at the bottom or top.
        double heightNorm = (probeIndex + 0.5) / probeCount;
        double worldY = column.bottomY() + heightNorm * span;
        float layerIndex = (float) (heightNorm * Math.max(1, layered.layers() - 1));
        float layerBase = spinRad + helix + layerIndex * LAYER_ANGLE_STEP;
        // Adjacent probes differ by one golden angle, and the whole set turns by
        // PROBE_SPIN_PER_TICK each tick on top of the layer rotation.
        float angle = layerBase + probeIndex * GOLDEN_ANGLE + tick * PROBE_SPIN_PER_TICK;

        TornadoFunnelGeometry.RingOffset ring =
                ringOffsetAtOrbit(level, tornado, column, worldY, heightNorm, layerBase, age);
        double px = centerX + ring.offsetX(angle) + ring.dragX();
        double py = worldY + 0.12;
        double pz = centerZ + ring.offsetZ(angle) + ring.dragZ();
        return new Probe(px, py, pz, angle, heightNorm);
    }

    /**
     * Ring offset using the orbit radius with a wobble pulse, keeping the visual lean and drag.
     */
    public static TornadoFunnelGeometry.RingOffset ringOffsetAtOrbit(
            Level level, TornadoEntity tornado, TornadoFunnelGeometry.Column column,
            double worldY, double layerT, float layerBaseAngle, float ageTicks) {
        // Only the lean and drag of the visual ring are kept. Its radius is replaced by the orbit
        // radius computed below.
        TornadoFunnelGeometry.RingOffset visual = TornadoFunnelGeometry.ringOffsetAt(
                tornado, layerT, layerBaseAngle, ageTicks);
        double orbitRadius = TornadoFunnelGeometry.orbitRingRadiusAtHeight(column, worldY);
        float wobblePhase = ageTicks * 0.13f + (float) layerT * 5.0f + layerBaseAngle * 0.15f;
        // The pulse ranges from 0.78 to 1.22. For example, an orbit radius of 5 wobbles between
        // 3.9 and 6.1.
        double wobblePulse = 1.0 + 0.22 * Mth.sin(wobblePhase);
        orbitRadius *= wobblePulse;
        // The radius is floored at 0.9 so probes never collapse onto the funnel axis.
        orbitRadius = Math.max(orbitRadius, 0.9);
        return new TornadoFunnelGeometry.RingOffset(
                orbitRadius, visual.leanX(), visual.leanZ(), visual.dragX(), visual.dragZ());
    }
}
