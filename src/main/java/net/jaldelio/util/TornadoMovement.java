/*
 * Moves a tornado one step per tick along its yaw and picks its new height from the block column
 * under the destination. tick first advances the curve state, so the yaw it uses already includes
 * this tick's turn. It then asks resolveGroundY for the highest of solid ground, water surface and
 * lava ride height, and adjusts that height with Nether step limits or with hill climbing and lava
 * riding. After the move it records surface debris, refreshes elemental and name state, and on the
 * server runs burn or chill path effects. The public helpers give other code the same surface and
 * ground-support tests.
 */
package net.jaldelio.util;

import java.util.concurrent.ThreadLocalRandom;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

/** Tornado locomotion: slightly-random curves, terrain surface following, water handling. */
public final class TornadoMovement {
    /**
     * Column window for the water scan, relative to the hint height. FLUID_SCAN_BELOW also sets
     * how far below the tested height isRidingLava looks for lava.
     */
    private static final int FLUID_SCAN_ABOVE = 10;
    private static final int FLUID_SCAN_BELOW = 32;

    private TornadoMovement() {}

    /**
     * Topmost surface: lava ride height, water, or solid ground.
     */
    public static double resolveSurfaceY(Level level, double x, double z, double hintY) {
        // Gives callers the same height tick starts from, before any Nether clamping, hill
        // climbing or lava-ride adjustment.
        return resolveGroundY(level, x, z, hintY);
    }

    public static void tick(TornadoEntity tornado) {
        updateCurve(tornado);

        float yaw = tornado.getYRot();
        double yawRad = Math.toRadians(yaw);
        double speed = tornado.getMoveSpeedBlocksPerTick();
        // Yaw 0 gives dx 0 and dz +speed. Yaw 90 gives sin 1, so dx is -speed and dz is 0.
        double dx = -Math.sin(yawRad) * speed;
        double dz = Math.cos(yawRad) * speed;

        double newX = tornado.getX() + dx;
        double newZ = tornado.getZ() + dz;

        Level level = tornado.level();
        double priorY = tornado.getY();
        boolean nether = level.dimension() == Level.NETHER;
        // The ground is resolved at the destination column, with the prior height as the hint. In
        // the Nether, floors too far above the current height are ignored.
        double surfaceY = resolveGroundY(level, newX, newZ, priorY);
        double newY = surfaceY;

        if (nether) {
            newY = clampNetherVertical(priorY, newY);
            // Lava is tested at two heights. The prior height catches a tornado already riding
            // lava, and the resolved surface catches one arriving onto lava.
            if (isRidingLava(level, newX, priorY, newZ) || isRidingLava(level, newX, surfaceY, newZ)) {
                double lavaRide = surfaceY;
                // The lava ride height is used only when it is no more than 1.6 blocks above the
                // prior height, and it can only raise newY. For example, a prior height of 64
                // gives a limit of 65.6, so a ride height of 65.5 is accepted and 66 is ignored.
                if (lavaRide <= priorY + 1.25 + 0.35) {
                    newY = Math.max(newY, clampNetherVertical(priorY, lavaRide));
                }
            }
        } else {
            // Hill climbing is skipped while the tornado already rides lava, so the climb cannot
            // alter the ride height.
            if (!isRidingLava(level, newX, priorY, newZ)) {
                newY = TornadoTraversal.applyNaturalHillClimb(level, newX, newZ, newY, yaw);
            }
            // After climbing, the surface height works as a floor whenever lava is involved.
            if (isRidingLava(level, newX, priorY, newZ) || isRidingLava(level, newX, surfaceY, newZ)) {
                newY = Math.max(newY, surfaceY);
            }
        }

        tornado.moveOrInterpolateTo(new Vec3(newX, newY, newZ), yaw, 0.0F);
        tornado.setYBodyRot(yaw);
        tornado.setYHeadRot(yaw);
        // The surface is sampled at the final position. A null result leaves the tornado's contact
        // record unchanged.
        TornadoSurfaceDebris.Kind surface = TornadoSurfaceSampler.sample(tornado.level(), newX, newY, newZ);
        if (surface != null) {
            tornado.recordSurfaceContact(surface);
        }
        tornado.tryLatchElementalFromPosition();
        tornado.refreshSyncedDisplayName();

        // Elemental block effects run only server-side, and not while the tornado is sponge
        // draining or a tamed gale. Burn takes precedence over chill.
        if (tornado.level() instanceof ServerLevel serverLevel
                && !tornado.isSpongeDraining() && !tornado.isTamedGale()) {
            if (tornado.isBurnTornado()) {
                TornadoElementalEffects.meltIceAlongPath(serverLevel, tornado);
            } else if (tornado.isChillTornado()) {
                TornadoElementalEffects.freezeWaterAlongPath(serverLevel, tornado);
            }
        }
    }

    /** Slightly-random curved path with a shallow turn rate. */
    private static void updateCurve(TornadoEntity tornado) {
        // A tamed gale keeps its yaw and its curve counters frozen here.
        if (tornado.isTamedGale()) {
            return;
        }
        if (tornado.getCurveTicksRemaining() > 0) {
            // While a curve is active, yaw changes by CURVE_YAW_PER_TICK in the chosen direction
            // each tick. No new curve is rolled until the counter reaches zero.
            tornado.setYRot(tornado.getYRot() + tornado.getCurveDirection() * TornadoConfig.CURVE_YAW_PER_TICK);
            tornado.setCurveTicksRemaining(tornado.getCurveTicksRemaining() - 1);
            return;
        }

        // The tick that starts a curve does not turn; turning begins on the next tick. nextInt
        // needs CURVE_MAX_DURATION_TICKS to be at least 40, and the duration is uniform from 40 to
        // that maximum inclusive.
        if (ThreadLocalRandom.current().nextFloat() < TornadoConfig.CURVE_START_CHANCE_PER_TICK) {
            int duration = ThreadLocalRandom.current().nextInt(40, TornadoConfig.CURVE_MAX_DURATION_TICKS + 1);
            float direction = ThreadLocalRandom.current().nextBoolean() ? 1.0F : -1.0F;
            tornado.setCurveTicksRemaining(duration);
            tornado.setCurveDirection(direction);
        }
    }

    /**
     * Returns the largest of the solid floor, the water surface and the lava ride height, with the
     * Nether limits applied, and never less than the world's minimum Y.
     */
    private static double resolveGroundY(Level level, double x, double z, double currentY) {
        int blockX = Mth.floor(x);
        int blockZ = Mth.floor(z);
        boolean nether = level.dimension() == Level.NETHER;
        // Only the Nether lookup receives the current height.
        double solidY = nether
                ? TornadoTraversal.resolveTraversalY(level, x, z, currentY)
                : TornadoTraversal.resolveTraversalY(level, x, z);
        // Nether: ignore ground more than 2.5 blocks above the current height.
        if (nether && solidY > currentY + TornadoConfig.NETHER_MAX_FLOOR_ABOVE_FEET) {
            solidY = currentY;
        }
        // Lava is scanned from one block below the solid floor up to 4 blocks above the current
        // height.
        double lavaY = findLavaSurfaceY(level, blockX, blockZ, currentY, solidY);
        // In the Nether and the End, the water window is centred on the solid floor. In other
        // dimensions it is centred on the current height.
        double waterY = findHighestWaterSurfaceY(level, blockX, blockZ,
                level.dimension() == Level.NETHER || level.dimension() == Level.END ? solidY : currentY);

        double targetY = solidY;
        // NEGATIVE_INFINITY means no water block was found in the scanned window.
        if (waterY > Double.NEGATIVE_INFINITY) {
            targetY = Math.max(targetY, waterY);
        }
        if (lavaY > Double.NEGATIVE_INFINITY) {
            // Already on lava: stay close to the current height instead of dropping with the lava surface.
            double rideY = lavaY + TornadoConfig.LAVA_RIDE_OFFSET;
            // When the tornado already rides lava at its current height, it sinks at most
            // LAVA_SINK_MAX_PER_TICK per tick toward a lower lava surface.
            if (isRidingLava(level, x, currentY, z)) {
                rideY = Math.max(rideY, currentY - TornadoConfig.LAVA_SINK_MAX_PER_TICK);
            }
            // In the Nether, a ride height above the allowed floor rise is rejected, and the
            // target is held at least at the current height instead.
            if (nether && !(rideY <= currentY + TornadoConfig.NETHER_MAX_FLOOR_ABOVE_FEET)) {
                if (nether) {
                    targetY = Math.max(targetY, currentY);
                }
            } else {
                targetY = Math.max(targetY, rideY);
            }
        }
        // Never descend below the world's minimum Y.
        return Math.max(targetY, level.getMinY());
    }

    /** Nether: limit vertical change per tick to 1.25 blocks up and 2 blocks down. */
    private static double clampNetherVertical(double priorY, double targetY) {
        // For example, a target far above priorY returns exactly priorY plus the rise limit. A
        // target within both limits is returned unchanged.
        if (targetY > priorY + TornadoConfig.NETHER_MAX_RISE_PER_TICK) {
            return priorY + TornadoConfig.NETHER_MAX_RISE_PER_TICK;
        }
        if (targetY < priorY - TornadoConfig.NETHER_MAX_DROP_PER_TICK) {
            return priorY - TornadoConfig.NETHER_MAX_DROP_PER_TICK;
        }
        return targetY;
    }

    public static boolean isRidingLava(Level level, double x, double y, double z) {
        // The scan floor is one block below floor(y - 32), and the top is floor(y) + 4.
        double lavaTop = findLavaSurfaceY(level, Mth.floor(x), Mth.floor(z), y, y - FLUID_SCAN_BELOW);
        if (lavaTop == Double.NEGATIVE_INFINITY) {
            return false;
        }
        // Riding means y lies from 1.25 below to 0.45 above the ride height, where the ride height
        // is the lava top plus LAVA_RIDE_OFFSET.
        return y <= lavaTop + TornadoConfig.LAVA_RIDE_OFFSET + 0.45 && y >= lavaTop + TornadoConfig.LAVA_RIDE_OFFSET - 1.25;
    }

    /** Highest lava surface in the column from just below the solid floor to a few blocks above the current height. */
    private static double findLavaSurfaceY(Level level, int blockX, int blockZ, double currentY, double solidFloorY) {
        // The window is clamped to the world's height range. If the top clamps down to the floor,
        // only one block is checked.
        int minY = Math.max(level.getMinY(), Mth.floor(solidFloorY) - 1);
        int scanTop = Mth.clamp(Mth.floor(currentY) + 4, minY, level.getMaxY());
        int scanBottom = minY;
        double highest = Double.NEGATIVE_INFINITY;
        for (int y = scanTop; y >= scanBottom; y--) {
            BlockPos pos = new BlockPos(blockX, y, blockZ);
            FluidState fluid = level.getFluidState(pos);
            if (fluid.is(Fluids.LAVA)) {
                // Lava heights below 0.92 are raised to 0.92, so shallow flowing lava still gives
                // a near-full-block surface.
                double top = pos.getY() + Math.max(fluid.getHeight(level, pos), 0.92);
                if (top > highest) {
                    highest = top;
                }
            }
        }
        return highest;
    }

    public static boolean isTravelingOverWater(Level level, double x, double y, double z) {
        // True only when the sampler reports WATER at this exact position.
        return TornadoSurfaceSampler.sample(level, x, y, z) == TornadoSurfaceDebris.Kind.WATER;
    }

    public static double resolveWaterSurfaceY(Level level, double x, double z, double hintY) {
        return findHighestWaterSurfaceY(level, Mth.floor(x), Mth.floor(z), hintY);
    }

    private static double findHighestWaterSurfaceY(Level level, int blockX, int blockZ, double currentY) {
        int minY = level.getMinY();
        int maxY = level.getMaxY();
        // For example, currentY 64.3 scans blocks 32 through 74, clamped to the world's height
        // range.
        int scanTop = Mth.clamp(Mth.floor(currentY) + FLUID_SCAN_ABOVE, minY, maxY);
        int scanBottom = Mth.clamp(Mth.floor(currentY) - FLUID_SCAN_BELOW, minY, maxY);

        double highest = Double.NEGATIVE_INFINITY;
        for (int y = scanBottom; y <= scanTop; y++) {
            BlockPos pos = new BlockPos(blockX, y, blockZ);
            FluidState fluid = level.getFluidState(pos);
            if (fluid.is(Fluids.WATER)) {
                // The surface is the block's Y plus its fluid height. The method returns
                // NEGATIVE_INFINITY when no water is found.
                double top = y + fluid.getHeight(level, pos);
                if (top > highest) {
                    highest = top;
                }
            }
        }
        return highest;
    }

    /** Whether a block counts as ground for tornado pathing. */
    public static boolean isSolidSupport(BlockState state, Level level, BlockPos pos) {
        if (state.isAir()) {
            return false;
        }
        // The test goes through the block's fluid state, so waterlogged blocks are also rejected.
        if (state.getFluidState().is(Fluids.WATER) || state.getFluidState().is(Fluids.LAVA)) {
            return false;
        }
        if (isLogBlock(state)) {
            return false;
        }
        // Snow or ice with a collision shape counts as ground without needing blocksMotion.
        if (isSnowOrIceBlock(state, level, pos)) {
            return !state.getCollisionShape(level, pos).isEmpty();
        }
        return state.blocksMotion();
    }

    /** Logs are not ground for tornado pathing. */
    public static boolean isLogBlock(BlockState state) {
        return state.is(BlockTags.LOGS);
    }

    /** Snow or ice block with a non-empty collision shape. */
    public static boolean isSnowOrIceBlock(BlockState state, Level level, BlockPos pos) {
        return TornadoSurfaceSampler.isSnowOrIceBlock(state) && !state.getCollisionShape(level, pos).isEmpty();
    }
}
