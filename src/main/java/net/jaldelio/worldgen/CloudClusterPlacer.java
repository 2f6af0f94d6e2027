/*
 * Turns a list of cloud shape patches into block positions with connection-aware cloud states,
 * then writes them into a worldgen level. collectPlacementSpecs does the core work: it expands
 * every occupied cell of every patch relative to an anchor, then picks each block's state from
 * which of its six neighbours are also cloud. place uses those specs, clipping to an optional
 * chunk box, skipping blocks that cannot be replaced, and seeding each new block entity.
 * localBoundingBox reuses the same expansion at the origin to size a cluster. The shorter
 * overloads only fill in defaults: no clipping box, the normal variant and a zero perennial
 * anchor.
 */
package net.jaldelio.worldgen;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;

import net.jaldelio.block.CloudBlock;
import net.jaldelio.block.CloudBlockEntity;
import net.jaldelio.block.CloudVariant;
import net.jaldelio.entity.PocketCloudShape;
import net.jaldelio.entity.PocketCloudShapeData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Shared block placement for perennial cloud structures. */
public final class CloudClusterPlacer {
    /**
     * Only the client-sync flag is passed, so setBlock does not notify neighbouring blocks; each
     * block's connections are instead worked out beforehand from the whole cluster.
     */
    private static final int WORLDGEN_UPDATE_FLAGS = Block.UPDATE_CLIENTS;

    private CloudClusterPlacer() {}

    public static int place(
        WorldGenLevel level,
        BlockPos anchor,
        List<PerennialCloudCluster.Patch> patches
    ) {
        return place(level, anchor, patches, null, CloudVariant.NORMAL);
    }

    public static int place(
        WorldGenLevel level,
        BlockPos anchor,
        List<PerennialCloudCluster.Patch> patches,
        BoundingBox chunkBox
    ) {
        return place(level, anchor, patches, chunkBox, CloudVariant.NORMAL);
    }

    public static int place(
        WorldGenLevel level,
        BlockPos anchor,
        List<PerennialCloudCluster.Patch> patches,
        BoundingBox chunkBox,
        CloudVariant weatherVariant
    ) {
        return place(level, anchor, patches, chunkBox, weatherVariant, 0L);
    }

    /**
     * Returns how many blocks were actually written, which can be fewer than the spec count. Specs
     * are skipped silently when they fall outside chunkBox (if one is given), lie outside the
     * build height, sit on a block that cannot be replaced, or are rejected by setBlock.
     */
    public static int place(
        WorldGenLevel level,
        BlockPos anchor,
        List<PerennialCloudCluster.Patch> patches,
        BoundingBox chunkBox,
        CloudVariant weatherVariant,
        long perennialAnchor
    ) {
        List<PlacementSpec> placements = collectPlacementSpecs(anchor, patches, weatherVariant);
        if (placements.isEmpty()) {
            return 0;
        }

        int placed = 0;
        // The packed anchor is the shared seed, so every block placed for the same anchor gets the
        // same cluster seed, whichever chunk pass places it.
        long waveSeed = anchor.asLong();
        // The begin call is paired with endBatchPlacement in the finally block, so the end call
        // runs even if setBlock or block-entity setup throws.
        CloudBlock.beginBatchPlacement();

        try {
            for (PlacementSpec placement : placements) {
                BlockPos pos = placement.pos();
                if (chunkBox != null && !chunkBox.isInside(pos)) {
                    continue;
                }
                if (!canPlaceAt(level, pos)) {
                    continue;
                }
                if (!level.setBlock(pos, placement.state(), WORLDGEN_UPDATE_FLAGS)) {
                    continue;
                }
                initBlockEntity(level, pos, waveSeed, perennialAnchor);
                placed++;
            }
        } finally {
            CloudBlock.endBatchPlacement();
        }

        return placed;
    }

    /**
     * Computes the cluster's extent relative to its anchor by expanding at BlockPos.ZERO; the
     * variant does not matter because only positions are read. For blocks spanning x from -3 to 5,
     * the box gets minX -3 and maxX 5. With no blocks, the result is a single-block box at the
     * origin.
     */
    public static BoundingBox localBoundingBox(List<PerennialCloudCluster.Patch> patches) {
        List<PlacementSpec> placements = collectPlacementSpecs(BlockPos.ZERO, patches, CloudVariant.NORMAL);
        if (placements.isEmpty()) {
            return new BoundingBox(0, 0, 0, 0, 0, 0);
        }

        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;

        for (PlacementSpec placement : placements) {
            BlockPos pos = placement.pos();
            minX = Math.min(minX, pos.getX());
            minY = Math.min(minY, pos.getY());
            minZ = Math.min(minZ, pos.getZ());
            maxX = Math.max(maxX, pos.getX());
            maxY = Math.max(maxY, pos.getY());
            maxZ = Math.max(maxZ, pos.getZ());
        }

        return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public static List<PlacementSpec> collectPlacementSpecs(
        BlockPos anchor,
        List<PerennialCloudCluster.Patch> patches
    ) {
        return collectPlacementSpecs(anchor, patches, CloudVariant.NORMAL);
    }

    /**
     * Positions are gathered for all patches first, so the neighbour test also sees blocks from
     * other patches, and touching patches connect as one mass. Overlapping patches add the same
     * position to the list more than once, while the set stores it only once.
     */
    public static List<PlacementSpec> collectPlacementSpecs(
        BlockPos anchor,
        List<PerennialCloudCluster.Patch> patches,
        CloudVariant weatherVariant
    ) {
        List<BlockPos> positions = new ArrayList<>();

        for (PerennialCloudCluster.Patch patch : patches) {
            PocketCloudShapeData shape = patch.shape();
            if (shape.isEmpty()) {
                continue;
            }
            for (int index = 0; index < PocketCloudShape.CELLS; index++) {
                int gx = PocketCloudShape.gridX(index);
                int gz = PocketCloudShape.gridZ(index);
                int height = PocketCloudShape.cellHeight(shape, index);
                for (int layer = 0; layer < height; layer++) {
                    if (!PocketCloudShape.isOccupied(shape, gx, gz, layer)) {
                        continue;
                    }
                    positions.add(
                        anchor.offset(
                            patch.offsetX() + gx,
                            patch.offsetY() + layer,
                            patch.offsetZ() + gz
                        )
                    );
                }
            }
        }

        // The set is sized to the list so it need not grow while filling; the neighbour tests
        // below compare packed longs.
        LongOpenHashSet set = new LongOpenHashSet(positions.size());
        for (BlockPos pos : positions) {
            set.add(pos.asLong());
        }

        List<PlacementSpec> placements = new ArrayList<>(positions.size());
        for (BlockPos pos : positions) {
            // Example: a block with cloud directly above it and to its east, and nothing else
            // around it, gets up and east true and the other four false.
            BlockState state = CloudBlock.stateForConnections(
                set.contains(offsetLong(pos, Direction.DOWN)),
                set.contains(offsetLong(pos, Direction.UP)),
                set.contains(offsetLong(pos, Direction.NORTH)),
                set.contains(offsetLong(pos, Direction.SOUTH)),
                set.contains(offsetLong(pos, Direction.WEST)),
                set.contains(offsetLong(pos, Direction.EAST)),
                weatherVariant
            );
            placements.add(new PlacementSpec(pos, state));
        }
        return placements;
    }

    /**
     * Rejects positions above getMaxY or below getMinY before reading any state, then accepts only
     * air or blocks that report themselves replaceable.
     */
    private static boolean canPlaceAt(WorldGenLevel level, BlockPos pos) {
        if (pos.getY() > level.getMaxY() || pos.getY() < level.getMinY()) {
            return false;
        }
        BlockState state = level.getBlockState(pos);
        return state.isAir() || state.canBeReplaced();
    }

    /**
     * Block entities are touched only when getLevel() is a ServerLevel. A perennialAnchor of 0
     * means none was given, so the entity's stored anchor is left unchanged.
     */
    private static void initBlockEntity(WorldGenLevel level, BlockPos pos, long waveSeed, long perennialAnchor) {
        if (level.getLevel() instanceof ServerLevel) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof CloudBlockEntity cloudEntity) {
                cloudEntity.initClusterSeed(waveSeed);
                if (perennialAnchor != 0L) {
                    cloudEntity.setPerennialAnchor(perennialAnchor);
                }
            }
        }
    }

    private static long offsetLong(BlockPos pos, Direction direction) {
        return pos.relative(direction).asLong();
    }

    /**
     * Pairs a world position with the connection-aware state chosen for it; positions are absolute
     * for the anchor passed to collectPlacementSpecs.
     */
    public record PlacementSpec(BlockPos pos, BlockState state) {}
}
