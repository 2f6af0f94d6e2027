package net.jaldelio.util;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** Frustum geometry: narrow base near the ground widening to the top radius under the clouds. */
public final class TornadoFunnelGeometry {
    private TornadoFunnelGeometry() {
    }

    public record Column(double bottomY, double topY, float heightBlocks, float topRadius) {
    }

    /**
     * Column split into evenly spaced ring layers.
     */
    public record LayeredColumn(Column column, int layers, double layerStep) {
    }

    /**
     * Column under the tornado: bottom at the entity (or the lava/terrain anchor in lava environments),
     * top capped at the cloud height.
     */
    public static Column resolveColumn(Level level, TornadoEntity tornado) {
        double entityY = tornado.getY();
        float heightBlocks = Mth.clamp(tornado.getFunnelHeightBlocks(), TornadoConfig.MIN_FUNNEL_HEIGHT_BLOCKS, TornadoConfig.FUNNEL_HEIGHT_BLOCKS);
        float topRadius = tornado.getFunnelTopRadius();

        double cloudY = resolveCloudHeight(level);
        double anchorBottom = resolveTrapAnchorBottomY(level, tornado);
        // The top is at least 4 blocks above the entity, capped at the clouds. Example: entity and
        // anchor at 70, height 60, clouds at 192 give top 130 and bottom 70.
        double funnelTop = Math.min(cloudY, Math.max(entityY + 4.0, anchorBottom + heightBlocks));
        double funnelBottom = funnelTop - heightBlocks;
        // Grounded/drag start must be able to reach the real floor even while the core rides a few blocks above it.
        funnelBottom = Math.min(funnelBottom, anchorBottom);

        funnelBottom = Math.max(level.getMinY(), funnelBottom);
        // The bottom is already at most the anchor, which never exceeds entityY, so this only
        // fires when the entity is below the world's minimum Y.
        if (entityY < funnelBottom) {
            funnelBottom = entityY;
            funnelTop = Math.min(cloudY, funnelBottom + heightBlocks);
        }

        return new Column(funnelBottom, funnelTop, heightBlocks, topRadius);
    }

    private static double resolveTrapAnchorBottomY(Level level, TornadoEntity tornado) {
        double entityY = tornado.getY();
        if (level.dimension() != Level.NETHER && !TornadoTrapEscape.isLavaTornadoEnvironment(level, tornado)) {
            return entityY;
        }

        int blockX = Mth.floor(tornado.getX());
        int blockZ = Mth.floor(tornado.getZ());
        // Scans at most 29 blocks down from the entity's block, stopping at the world floor. If
        // nothing matches, the anchor stays at entityY.
        int scanBottom = Math.max(level.getMinY(), Mth.floor(entityY) - 28);
        double anchor = entityY;

        for (int y = Mth.floor(entityY); y >= scanBottom; y--) {
            BlockPos pos = new BlockPos(blockX, y, blockZ);
            FluidState fluid = level.getFluidState(pos);
            if (fluid.is(Fluids.LAVA)) {
                // Lava counts as at least 0.92 high, so a thin flowing layer still anchors near
                // the block top.
                double lavaTop = y + Math.max(fluid.getHeight(level, pos), 0.92);
                anchor = Math.min(anchor, lavaTop);
                break;
            }
            if (TornadoTraversal.isNaturalTerrainSurface(level.getBlockState(pos))) {
                BlockState above = level.getBlockState(pos.above());
                // A terrain block counts only if the block above is open (air, lava or
                // non-motion-blocking), so buried terrain is skipped.
                if (above.isAir() || above.getFluidState().is(Fluids.LAVA) || !above.blocksMotion()) {
                    anchor = Math.min(anchor, y + 1.0);
                    break;
                }
            }
        }
        return anchor;
    }

    /** Column anchored at the terrain heightmap surface at (x, z). */
    public static Column resolveTerrainAnchoredColumn(Level level, double x, double z, TornadoEntity tornado) {
        float heightBlocks = Mth.clamp(tornado.getFunnelHeightBlocks(), TornadoConfig.MIN_FUNNEL_HEIGHT_BLOCKS, TornadoConfig.FUNNEL_HEIGHT_BLOCKS);
        float topRadius = tornado.getFunnelTopRadius();
        double cloudY = resolveCloudHeight(level);

        // The heightmap position is the first free block above the top motion-blocking, non-leaf
        // block, so the bottom sits on the surface.
        int groundBlockY = level.getHeightmapPos(
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            BlockPos.containing(x, 0, z)).getY();
        double funnelBottom = groundBlockY;
        double funnelTop = Math.min(cloudY, funnelBottom + heightBlocks);
        funnelBottom = Math.max(level.getMinY(), funnelBottom);

        return new Column(funnelBottom, funnelTop, heightBlocks, topRadius);
    }

    public static float resolveCloudHeight(Level level) {
        if (level.dimension() == Level.NETHER || level.dimension() == Level.END) {
            // Nether and End ignore the cloud attribute and cap the funnel 6 blocks under the
            // build limit.
            return level.getMaxY() - 6.0F;
        }
        float cloudHeight = TornadoConfig.DEFAULT_CLOUD_HEIGHT;
        EnvironmentAttributeMap attributes = level.dimensionType().attributes();
        if (attributes.contains(EnvironmentAttributes.CLOUD_HEIGHT)) {
            cloudHeight = attributes.applyModifier(EnvironmentAttributes.CLOUD_HEIGHT, cloudHeight);
        }
        return cloudHeight;
    }

    /** Horizontal distance from funnel axis at a given height (frustum, not vertical cylinder). */
    public static double funnelRadiusAtHeight(Column column, double y) {
        double span = column.topY() - column.bottomY();
        // A near-zero span would divide by zero, so such a column uses the top radius throughout.
        if (span < 0.01) {
            return column.topRadius();
        }
        double t = Mth.clamp((y - column.bottomY()) / span, 0.0, 1.0);
        return Mth.lerp(t, TornadoConfig.FUNNEL_RADIUS_BASE, column.topRadius());
    }

    /** Trap radius: 15% wider than the funnel shell at the same height. */
    public static double trapRadiusAtHeight(Column column, double y) {
        return funnelRadiusAtHeight(column, y) * TornadoConfig.TRAP_RADIUS_SCALE;
    }

    /**
     * Capture footprint for entity lift/drag. The lower part of the column uses the top trap radius, blending
     * into the visible trap radius higher up; never below the minimum capture radius.
     */
    public static double trapCaptureRadiusAtHeight(Column column, double y) {
        double visualTrap = trapRadiusAtHeight(column, y);
        double topCapture = trapRadiusAtHeight(column, column.topY());
        double span = column.topY() - column.bottomY();
        if (span < 0.01) {
            return clampMinCaptureRadius(topCapture);
        }
        double heightNorm = Mth.clamp((y - column.bottomY()) / span, 0.0, 1.0);
        // At or below the ground-pull height, capture is as wide as the trap radius at the funnel
        // top.
        if (heightNorm <= TornadoConfig.TRAP_CAPTURE_GROUND_PULL_HEIGHT_NORM) {
            return clampMinCaptureRadius(topCapture);
        }
        if (heightNorm <= TornadoConfig.TRAP_CAPTURE_BLEND_HEIGHT_NORM) {
            double blendSpan = 0.24;
            double t = (heightNorm - TornadoConfig.TRAP_CAPTURE_GROUND_PULL_HEIGHT_NORM) / Math.max(0.01, blendSpan);
            return clampMinCaptureRadius(Mth.lerp(t, topCapture, visualTrap));
        }
        return clampMinCaptureRadius(visualTrap);
    }

    private static double clampMinCaptureRadius(double radius) {
        return Math.max(radius, TornadoConfig.TRAP_MIN_CAPTURE_RADIUS_BLOCKS);
    }

    /** Entity ring around the axis — follows the visible funnel shell. */
    public static double orbitRingRadiusAtHeight(Column column, double y) {
        return trapRadiusAtHeight(column, y) * TornadoConfig.TRAP_ORBIT_RING_NORM;
    }

    /** Largest capture radius across the column. */
    public static double maxTrapRadius(Column column) {
        // Both ends resolve to the top trap radius: the bottom through the ground-pull branch, and
        // the top through the visual radius at topY.
        return clampMinCaptureRadius(Math.max(trapCaptureRadiusAtHeight(column, column.bottomY()),
            trapCaptureRadiusAtHeight(column, column.topY())));
    }

    /** Layered thin-ring stack along the full column height. */
    public static LayeredColumn resolveLayeredColumn(Level level, TornadoEntity tornado) {
        Column column = resolveColumn(level, tornado);
        // A fully faded tornado keeps a 0.01 factor, not zero, and the floor of 4 layers below
        // still applies.
        float fade = Math.max(0.01F, 1.0F - Mth.clamp(tornado.getFadeProgress(), 0.0F, 1.0F));
        // Columns shorter than 4 blocks still get rings spread over 4 blocks.
        double span = Math.max(4.0, column.topY() - column.bottomY());

        // Roughly one ring every 1.2 blocks, clamped, then reduced as the tornado fades.
        int layers = Mth.ceil(span / TornadoConfig.MAX_LAYER_VERTICAL_GAP) + 1;
        layers = Mth.clamp(layers, 8, TornadoConfig.FUNNEL_MAX_LAYERS);
        // Example with a 1.2-block gap: a 60-block span gives 51 layers before the clamp to [8,
        // FUNNEL_MAX_LAYERS], then half as many at half fade, never fewer than 4.
        layers = Math.max(4, (int) (layers * fade));
        // Evenly space rings along the column's full span so the bottom-most ring sits on the deck
        // and the top-most sits on the cloud cap.
        double layerStep = span / Math.max(1, layers - 1);
        return new LayeredColumn(column, layers, layerStep);
    }

    /**
     * World (x,z) offset from the tornado entity for one ring segment.
     * <p>
     * The ring radius pulses with a wobble. While {@link TornadoEntity#isStationary()}, the lean rotates with
     * the wobble phase; while traveling, the lean is perpendicular to the direction of travel and rings drag
     * opposite to it.
     */
    public static RingOffset ringOffsetAt(
        TornadoEntity tornado,
        double layerT,
        float layerBaseAngle,
        float ageTicks) {
        double radius;

        float wobblePhase = ageTicks * 0.13F + (float) layerT * 5.0F + layerBaseAngle * 0.15F;
        // The pulse ranges 0.52–1.48, so at the top ring (layerT 1) the wobble adds about 0.35 to
        // 1.0 blocks to the radius.
        double wobblePulse = 1.0 + 0.48 * Mth.sin(wobblePhase);
        radius = Mth.lerp(layerT, TornadoConfig.FUNNEL_RADIUS_BASE, tornado.getFunnelTopRadius()) + (layerT * 0.68) * wobblePulse;

        double leanX;
        double leanZ;
        double leanWave = layerT * 0.5 * Mth.sin(wobblePhase + 1.2F);

        // Travel is this tick's displacement from the previous position. A non-stationary tornado
        // with no displacement leans along +X and gets no drag.
        double travelX = tornado.getX() - tornado.xo;
        double travelZ = tornado.getZ() - tornado.zo;
        if (!tornado.isStationary()) {

            double len = Math.sqrt(travelX * travelX + travelZ * travelZ);
            if (len > 1.0E-6) {
                double dirX = travelX / len;
                double dirZ = travelZ / len;
                leanX = -dirZ * leanWave;
                leanZ = dirX * leanWave;
            } else {
                leanX = leanWave;
                leanZ = 0.0;
            }
        } else {
            leanX = Mth.cos(wobblePhase + 0.7F) * leanWave;
            leanZ = Mth.sin(wobblePhase + 0.7F) * leanWave;
        }

        double dragX = 0.0;
        double dragZ = 0.0;
        if (!tornado.isStationary()) {
            double len = Math.sqrt(travelX * travelX + travelZ * travelZ);
            if (len > 1.0E-6) {
                double dirX = travelX / len;
                double dirZ = travelZ / len;
                // Drag reaches 0.22 blocks at the top ring, opposite the direction of travel.
                dragX = -dirX * 0.22 * layerT;
                dragZ = -dirZ * 0.22 * layerT;
            }
        }

        return new RingOffset(radius, leanX, leanZ, dragX, dragZ);
    }

    public record RingOffset(double radius, double leanX, double leanZ, double dragX, double dragZ) {
        public double offsetX(float angle) {
            return Mth.cos(angle) * radius + leanX;
        }

        public double offsetZ(float angle) {
            return Mth.sin(angle) * radius + leanZ;
        }
    }
}
