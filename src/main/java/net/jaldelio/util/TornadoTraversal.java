/*
 * Works out the height a tornado should travel at over a given X/Z column, and raises that height
 * when the ground ahead is higher. Each dimension is handled differently. Outside the Nether and
 * the End, the code scans down from the leaf-ignoring heightmap to the first natural terrain
 * block. In the End it takes the highest open natural floor in the whole column. In the Nether it
 * searches a short window around a height hint. Water and lava count as passable, and
 * isNaturalTerrainSurface decides which solid blocks count as ground. The class holds no state.
 */
package net.jaldelio.util;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Surface and slope resolution for tornado traversal.
 */
public final class TornadoTraversal {
    /** Max search depth below heightmap when hugging terrain. */
    private static final int MAX_SCAN_BELOW = 80;

    /** Max natural-terrain step up per tick when following a slope. */
    private static final int MAX_NATURAL_CLIMB_PER_TICK = 12;

    /**
     * Only static helpers are offered, so no instances are made.
     */
    private TornadoTraversal() {}

    public static double resolveTraversalY(Level level, double x, double z) {
        // Passing NaN makes the Nether branch fall back to a default height.
        return resolveTraversalY(level, x, z, Double.NaN);
    }

    /**
     * @param currentY height hint used in the Nether; NaN falls back to a default near the floor.
     */
    public static double resolveTraversalY(Level level, double x, double z, double currentY) {
        // Mth.floor maps negative coordinates to the block that contains them, so -0.5 becomes -1,
        // where a plain cast would give 0.
        int blockX = Mth.floor(x);
        int blockZ = Mth.floor(z);

        if (level.dimension() == Level.NETHER) {
            // Without a hint, the search centres 48 blocks above the level's minimum Y.
            double hint = Double.isNaN(currentY) ? level.getMinY() + 48.0 : currentY;
            return resolveOpenFloorY(level, blockX, blockZ, hint);
        }

        if (level.dimension() == Level.END) {
            // Highest walkable floor in column.
            return resolveOpenFloorY(level, blockX, blockZ);
        }

        // The scan starts at the heightmap that ignores leaves, so tree canopies never become the
        // starting point.
        int scanTop = level.getHeightmapPos(
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            BlockPos.containing(blockX, 0, blockZ)
        ).getY();

        int minY = level.getMinY();

        // At most 81 blocks are checked, from scanTop down to scanTop - 80, and the scan never
        // goes below the level's minimum. Solid blocks that are not natural terrain, such as
        // planks or glass, return nothing and are passed through, so the tornado follows the
        // ground beneath a building rather than its roof.
        for (int y = scanTop; y >= minY && y >= scanTop - MAX_SCAN_BELOW; y--) {
            BlockPos pos = new BlockPos(blockX, y, blockZ);
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || isPassThroughFluid(state)) {
                continue;
            }
            if (isNaturalTerrainSurface(state)) {
                // The result is the top face of the terrain block, which is one above its Y.
                return y + 1.0;
            }
        }
        // If no natural block lies within range, such as under a tall structure, the heightmap top
        // plus one is used.
        return scanTop + 1.0;
    }

    /**
     * The whole column is scanned upward, and each qualifying floor overwrites the last, so the
     * highest open floor wins. If none is found, the result is minY + 1.
     */
    private static double resolveOpenFloorY(Level level, int blockX, int blockZ) {
        int minY = level.getMinY();
        int maxY = level.getMaxY();
        double floorY = minY + 1.0;
        for (int y = minY; y <= maxY; y++) {
            BlockPos pos = new BlockPos(blockX, y, blockZ);
            BlockState state = level.getBlockState(pos);
            if (!isNaturalTerrainSurface(state)) {
                continue;
            }
            BlockState above = level.getBlockState(pos.above());
            FluidState aboveFluid = above.getFluidState();
            // A natural block counts as floor only when the block above is air or water/lava, or
            // holds some fluid without blocking motion. Any other block on top makes it covered
            // ground.
            if (!above.isAir()
                && !isPassThroughFluid(above)
                && (aboveFluid.isEmpty() || above.blocksMotion())) {
                continue;
            }
            floorY = y + 1.0;
        }
        return floorY;
    }

    /**
     * The Nether variant scans from hint - 14 to hint + 2, clamped to the level's bounds, and
     * keeps the highest floor not above hint + 2.5. For example, with a hint of 60.3 it scans Y
     * 46..62 with a cap of 62.8, so a block at 61 (floor 62) is accepted and a block at 62 (floor
     * 63) is rejected.
     */
    private static double resolveOpenFloorY(Level level, int blockX, int blockZ, double hintY) {
        int centerY = Mth.floor(hintY);
        int minY = Math.max(level.getMinY(), centerY - 14);
        int maxY = Math.min(level.getMaxY(), centerY + 2);
        double maxFloorY = hintY + 2.5;
        double bestFloor = Double.NEGATIVE_INFINITY;
        for (int y = minY; y <= maxY; y++) {
            BlockPos pos = new BlockPos(blockX, y, blockZ);
            BlockState state = level.getBlockState(pos);
            if (!isNaturalTerrainSurface(state)) {
                continue;
            }
            BlockState above = level.getBlockState(pos.above());
            FluidState aboveFluid = above.getFluidState();
            if (!above.isAir()
                && !isPassThroughFluid(above)
                && (aboveFluid.isEmpty() || above.blocksMotion())) {
                continue;
            }
            double floorY = y + 1.0;
            if (floorY > maxFloorY) {
                continue;
            }
            if (floorY > bestFloor) {
                bestFloor = floorY;
            }
        }
        // When no floor is found in the window, the hint is returned, so the tornado keeps its
        // current height.
        return bestFloor == Double.NEGATIVE_INFINITY ? hintY : bestFloor;
    }

    /** Looks one block ahead along the yaw and climbs toward that terrain height, capped per tick. */
    public static double applyNaturalHillClimb(Level level, double x, double z, double y, float yaw) {
        // In the Nether no climbing is applied; the height comes only from the floor search around
        // the hint.
        if (level.dimension() == Level.NETHER) {
            return y;
        }
        double yawRad = Math.toRadians(yaw);
        // The yaw is turned into a one-block step to one of the eight neighbours using Minecraft's
        // facing convention (-sin, cos). Yaw 0 gives (0, 1), yaw 90 gives (-1, 0), and yaw 45
        // rounds to (-1, 1).
        int stepX = -(int) Math.round(Math.sin(yawRad));
        int stepZ = (int) Math.round(Math.cos(yawRad));

        double frontX = x + stepX;
        double frontZ = z + stepZ;
        double frontNaturalY = resolveTraversalY(level, frontX, frontZ);

        // Ground ahead that is at most 0.15 above the current Y leaves Y unchanged, and this
        // method never lowers Y.
        if (frontNaturalY <= y + 0.15) {
            return y;
        }
        double climb = frontNaturalY - y;
        // The climb is capped per call. For example, y = 64 with the ground ahead at 80 is a climb
        // of 16, which returns 76.
        if (climb > MAX_NATURAL_CLIMB_PER_TICK) {
            return y + MAX_NATURAL_CLIMB_PER_TICK;
        }
        return frontNaturalY;
    }

    /**
     * Air and logs are rejected first. Next comes the deny list of building materials, which is
     * checked before the allow list, so a block matching both counts as not natural. The allow
     * list covers natural Overworld, Nether and End ground.
     */
    public static boolean isNaturalTerrainSurface(BlockState state) {
        if (state.isAir()) {
            return false;
        }
        if (TornadoMovement.isLogBlock(state)) {
            return false;
        }
        if (state.is(BlockTags.LOGS)
            || state.is(BlockTags.PLANKS)
            || state.is(BlockTags.WOOL)
            || state.is(BlockTags.DOORS)
            || state.is(BlockTags.FENCES)
            || state.is(BlockTags.WOODEN_STAIRS)
            || state.is(Blocks.BRICKS)
            || state.is(Blocks.STONE_BRICKS)
            || state.is(Blocks.GLASS)
            || state.is(Blocks.TINTED_GLASS)) {
            return false;
        }
        return state.is(BlockTags.DIRT)
            || state.is(BlockTags.SAND)
            || state.is(BlockTags.TERRACOTTA)
            || state.is(BlockTags.BASE_STONE_OVERWORLD)
            || state.is(BlockTags.ICE)
            || state.is(BlockTags.SNOW)
            || state.is(Blocks.GRASS_BLOCK)
            || state.is(Blocks.SNOW_BLOCK)
            || state.is(Blocks.MUD)
            || state.is(Blocks.MYCELIUM)
            || state.is(Blocks.PODZOL)
            || state.is(Blocks.COARSE_DIRT)
            || state.is(Blocks.GRAVEL)
            || state.is(Blocks.CLAY)
            || state.is(Blocks.SOUL_SAND)
            || state.is(Blocks.SOUL_SOIL)
            || state.is(Blocks.MOSS_BLOCK)
            || state.is(Blocks.PACKED_MUD)
            || state.is(Blocks.NETHERRACK)
            || state.is(Blocks.CRIMSON_NYLIUM)
            || state.is(Blocks.WARPED_NYLIUM)
            || state.is(Blocks.BASALT)
            || state.is(Blocks.SMOOTH_BASALT)
            || state.is(Blocks.BLACKSTONE)
            || state.is(Blocks.POLISHED_BLACKSTONE)
            || state.is(Blocks.NETHER_BRICKS)
            || state.is(Blocks.RED_NETHER_BRICKS)
            || state.is(Blocks.NETHER_WART_BLOCK)
            || state.is(Blocks.WARPED_WART_BLOCK)
            || state.is(Blocks.GRAVEL)
            || state.is(Blocks.MAGMA_BLOCK)
            || state.is(Blocks.END_STONE);
    }

    /**
     * The check is made on the fluid state, so waterlogged blocks count as pass-through too.
     */
    private static boolean isPassThroughFluid(BlockState state) {
        return state.getFluidState().is(Fluids.WATER)
            || state.getFluidState().is(Fluids.LAVA);
    }
}
