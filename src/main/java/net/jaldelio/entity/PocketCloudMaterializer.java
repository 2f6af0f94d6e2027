/*
 * While a cloud rises, syncRisingBlocks mirrors its occupied shape cells as real cloud blocks at
 * the positions given by anchorBlockPos, and records the placed set on the cloud so the next call
 * can drop stale ones. Once the rise has finished, tryMaterialize either adopts those rising
 * blocks or places the whole island fresh, then finalizeMaterialized sets the materialized flag,
 * starts weather degradation for non-NORMAL variants once per cloud, and discards the displays.
 * clearRisingBlocks and dissipate take cloud blocks down again with a particle burst. Every
 * traversal walks the same grid: each cell index, then each layer gy below that cell's height.
 */
package net.jaldelio.entity;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import net.jaldelio.block.CloudBlock;
import net.jaldelio.block.CloudBlockParticles;
import net.jaldelio.block.CloudVariant;
import net.jaldelio.block.CloudWeatherDegradation;
import net.jaldelio.block.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Materializes and dissipates pocket cloud block islands.
 */
public final class PocketCloudMaterializer {
    private PocketCloudMaterializer() {
    }

    public static void syncRisingBlocks(ServerLevel level, PocketCloudEntity cloud) {
        // Only a cloud that is still rising, has a shape and is neither fading nor materialized
        // gets rising blocks.
        if (cloud.isMaterialized() || cloud.isFading() || cloud.getShapeData().isEmpty() || cloud.hasFinishedRising()) {
            return;
        }
        Set<BlockPos> desired = collectOccupiedPositions(cloud);
        // If the cloud has not moved into new block positions since the last sync, nothing is
        // rewritten, so setBlock is not called on every tick.
        if (desired.equals(cloud.getRisingBlockPositions())) {
            return;
        }

        PocketCloudShapeData shape = cloud.getShapeData();
        CloudVariant variant = cloud.getVariant();
        Set<BlockPos> placed = new HashSet<>();
        CloudBlock.beginBatchPlacement();
        try {
            for (int index = 0; index < PocketCloudShape.CELLS; index++) {
                int gx = PocketCloudShape.gridX(index);
                int gz = PocketCloudShape.gridZ(index);
                int h = PocketCloudShape.cellHeight(shape, index);
                for (int gy = 0; gy < h; gy++) {
                    if (!PocketCloudShape.isOccupied(shape, gx, gz, gy)) {
                        continue;
                    }
                    BlockPos pos = cloud.anchorBlockPos(gx, gz, gy);
                    // Because && binds tighter than ||, a position qualifies if it is replaceable,
                    // or if it was placed by the previous sync and still holds a cloud block; the
                    // second case re-sets that block so its connection state follows the current
                    // shape.
                    if (canPlaceAt(level, pos) || cloud.getRisingBlockPositions().contains(pos) && level.getBlockState(pos).is(ModBlocks.CLOUD_BLOCK)) {
                        // Each face of the block is connected exactly when the neighbouring grid
                        // cell on that side is occupied, so adjacent cloud blocks join up.
                        BlockState state = CloudBlock.stateForConnections(
                                isConnected(shape, gx, gz, gy, Direction.DOWN),
                                isConnected(shape, gx, gz, gy, Direction.UP),
                                isConnected(shape, gx, gz, gy, Direction.NORTH),
                                isConnected(shape, gx, gz, gy, Direction.SOUTH),
                                isConnected(shape, gx, gz, gy, Direction.WEST),
                                isConnected(shape, gx, gz, gy, Direction.EAST),
                                variant
                        );
                        level.setBlock(pos, state, Block.UPDATE_ALL);
                        placed.add(pos);
                    }
                }
            }
        } finally {
            // The finally block closes the batch even when a setBlock call throws.
            CloudBlock.endBatchPlacement();
        }

        if (variant != CloudVariant.NORMAL && !cloud.isWeatherTimerActivated() && !placed.isEmpty()) {
            // The degradation timer is seeded at the lowest placed block, and the flag set below
            // keeps later syncs from starting it again.
            BlockPos timerSeed = placed.stream().min(Comparator.comparingInt(BlockPos::getY)).orElse(null);
            if (timerSeed != null) {
                CloudWeatherDegradation.activateTimed(level, timerSeed, variant);
                cloud.setWeatherTimerActivated(true);
            }
        }

        // New blocks are placed first and only then are old positions removed, so a position kept
        // by both passes is in placed and survives; an old position that now holds something other
        // than a cloud block is left untouched.
        for (BlockPos old : cloud.getRisingBlockPositions()) {
            if (!placed.contains(old) && level.getBlockState(old).is(ModBlocks.CLOUD_BLOCK)) {
                level.removeBlock(old, false);
            }
        }
        // The tracked set becomes what was actually placed, not desired, so cells blocked by other
        // blocks are not tracked; desired then differs from the stored set and placement is
        // retried on later calls.
        cloud.setRisingBlockPositions(placed);
    }

    public static void tryMaterialize(ServerLevel level, PocketCloudEntity cloud) {
        if (!cloud.hasFinishedRising() || cloud.isMaterialized() || cloud.getShapeData().isEmpty()) {
            return;
        }

        // Blocks left from the rise become the final island as they stand; the timer leader is
        // simply whichever position the set yields first.
        if (cloud.hasRisingBlocks()) {
            BlockPos leader = cloud.getRisingBlockPositions().stream().findFirst().orElse(null);
            finalizeMaterialized(level, cloud, leader);
            return;
        }

        cloud.setMaterialized(true);
        PocketCloudShapeData shape = cloud.getShapeData();
        CloudVariant variant = cloud.getVariant();
        int placed = 0;
        BlockPos firstPlaced = null;
        // Without rising blocks, only replaceable positions are filled; occupied spots are
        // skipped, not overwritten.
        for (int index = 0; index < PocketCloudShape.CELLS; index++) {
            int gx = PocketCloudShape.gridX(index);
            int gz = PocketCloudShape.gridZ(index);
            int h = PocketCloudShape.cellHeight(shape, index);
            for (int gy = 0; gy < h; gy++) {
                if (!PocketCloudShape.isOccupied(shape, gx, gz, gy)) {
                    continue;
                }
                BlockPos pos = cloud.anchorBlockPos(gx, gz, gy);
                if (canPlaceAt(level, pos)) {
                    BlockState state = CloudBlock.stateForConnections(
                            isConnected(shape, gx, gz, gy, Direction.DOWN),
                            isConnected(shape, gx, gz, gy, Direction.UP),
                            isConnected(shape, gx, gz, gy, Direction.NORTH),
                            isConnected(shape, gx, gz, gy, Direction.SOUTH),
                            isConnected(shape, gx, gz, gy, Direction.WEST),
                            isConnected(shape, gx, gz, gy, Direction.EAST),
                            variant
                    );
                    level.setBlock(pos, state, Block.UPDATE_ALL);
                    if (firstPlaced == null) {
                        firstPlaced = pos;
                    }
                    placed++;
                }
            }
        }
        finalizeMaterialized(level, cloud, firstPlaced);
        // Finalizing still runs with nothing placed, so displays are discarded; the cloud is then
        // removed because it left no blocks.
        if (placed == 0) {
            cloud.discard();
        }
    }

    private static void finalizeMaterialized(ServerLevel level, PocketCloudEntity cloud, BlockPos firstPlaced) {
        cloud.setMaterialized(true);
        CloudVariant variant = cloud.getVariant();
        // No timer starts when no block was placed (firstPlaced is null), for NORMAL clouds, or
        // once the timer has already run.
        if (firstPlaced != null && variant != CloudVariant.NORMAL && !cloud.isWeatherTimerActivated()) {
            CloudWeatherDegradation.activateTimed(level, firstPlaced, variant);
            cloud.setWeatherTimerActivated(true);
        }
        PocketCloudDisplays.discardAll(level, cloud);
        cloud.refreshInteractionState();
    }

    /**
     * Only positions that still hold a cloud block are broken, so foreign blocks at tracked spots
     * stay; the tracked set is cleared either way.
     */
    public static void clearRisingBlocks(ServerLevel level, PocketCloudEntity cloud) {
        for (BlockPos pos : cloud.getRisingBlockPositions()) {
            if (level.getBlockState(pos).is(ModBlocks.CLOUD_BLOCK)) {
                CloudBlockParticles.breakBurst(level, pos, level.getBlockState(pos));
                level.removeBlock(pos, false);
            }
        }
        cloud.clearRisingBlockPositions();
    }

    private static Set<BlockPos> collectOccupiedPositions(PocketCloudEntity cloud) {
        Set<BlockPos> positions = new HashSet<>();
        PocketCloudShapeData shape = cloud.getShapeData();
        for (int index = 0; index < PocketCloudShape.CELLS; index++) {
            int gx = PocketCloudShape.gridX(index);
            int gz = PocketCloudShape.gridZ(index);
            int h = PocketCloudShape.cellHeight(shape, index);
            for (int gy = 0; gy < h; gy++) {
                if (PocketCloudShape.isOccupied(shape, gx, gz, gy)) {
                    positions.add(cloud.anchorBlockPos(gx, gz, gy));
                }
            }
        }
        return positions;
    }

    /**
     * Positions are recomputed from the current shape and anchor rather than read from the
     * rising-block set, and only cloud blocks there are removed.
     */
    public static void dissipate(ServerLevel level, PocketCloudEntity cloud) {
        PocketCloudShapeData shape = cloud.getShapeData();
        if (shape.isEmpty()) {
            return;
        }
        for (int index = 0; index < PocketCloudShape.CELLS; index++) {
            int gx = PocketCloudShape.gridX(index);
            int gz = PocketCloudShape.gridZ(index);
            int h = PocketCloudShape.cellHeight(shape, index);
            for (int gy = 0; gy < h; gy++) {
                if (!PocketCloudShape.isOccupied(shape, gx, gz, gy)) {
                    continue;
                }
                BlockPos pos = cloud.anchorBlockPos(gx, gz, gy);
                if (level.getBlockState(pos).is(ModBlocks.CLOUD_BLOCK)) {
                    CloudBlockParticles.breakBurst(level, pos, level.getBlockState(pos));
                    level.removeBlock(pos, false);
                }
            }
        }
    }

    private static boolean canPlaceAt(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Any replaceable state counts as free; solid blocks block placement at that spot.
        return state.canBeReplaced();
    }

    /**
     * The neighbour is one step along the direction, e.g. UP from cell (2, 3, 0) checks (2, 3, 1);
     * whether a coordinate outside the grid counts as occupied is left to isOccupied.
     */
    private static boolean isConnected(PocketCloudShapeData shape, int gx, int gz, int gy, Direction direction) {
        final int otherX = gx + direction.getStepX();
        final int otherZ = gz + direction.getStepZ();
        final int otherY = gy + direction.getStepY();
        return PocketCloudShape.isOccupied(shape, otherX, otherZ, otherY);
    }
}
