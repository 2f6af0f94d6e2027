/*
 * Splits each patch's cloud blocks into deck positions, whose block above is not cloud, and
 * interior positions, which have cloud directly above. collect returns one entry per patch in list
 * order and expands positions the same way CloudClusterPlacer does. deck() and interior() hand out
 * the internal mutable lists.
 */
package net.jaldelio.worldgen;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;

import net.jaldelio.entity.PocketCloudShape;
import net.jaldelio.entity.PocketCloudShapeData;
import net.minecraft.core.BlockPos;

/** Deck and interior slots for a single cloud patch. */
public final class CloudPatchSlots {
    private final List<BlockPos> deck = new ArrayList<>();
    private final List<BlockPos> interior = new ArrayList<>();

    private CloudPatchSlots() {}

    public List<BlockPos> deck() {
        return deck;
    }

    public List<BlockPos> interior() {
        return interior;
    }

    public static List<CloudPatchSlots> collect(
        BlockPos anchor,
        List<PerennialCloudCluster.Patch> patches
    ) {
        List<CloudPatchSlots> slots = new ArrayList<>(patches.size());
        for (PerennialCloudCluster.Patch patch : patches) {
            slots.add(collectPatch(anchor, patch));
        }
        return slots;
    }

    /**
     * Only blocks of the same patch count as cover, because the set is built per patch; a block
     * under a neighbouring patch stays on the deck. An empty shape gives two empty lists.
     */
    private static CloudPatchSlots collectPatch(BlockPos anchor, PerennialCloudCluster.Patch patch) {
        CloudPatchSlots slots = new CloudPatchSlots();
        PocketCloudShapeData shape = patch.shape();
        if (shape.isEmpty()) {
            return slots;
        }

        LongOpenHashSet set = new LongOpenHashSet();
        List<BlockPos> positions = new ArrayList<>();
        for (int index = 0; index < PocketCloudShape.CELLS; index++) {
            int gx = PocketCloudShape.gridX(index);
            int gz = PocketCloudShape.gridZ(index);
            int height = PocketCloudShape.cellHeight(shape, index);
            for (int layer = 0; layer < height; layer++) {
                if (!PocketCloudShape.isOccupied(shape, gx, gz, layer)) {
                    continue;
                }
                BlockPos pos = anchor.offset(
                    patch.offsetX() + gx,
                    patch.offsetY() + layer,
                    patch.offsetZ() + gz
                );
                positions.add(pos);
                set.add(pos.asLong());
            }
        }

        // Example: a column with cloud at layers 0, 1 and 2 puts layers 0 and 1 in interior and
        // layer 2 on the deck.
        for (BlockPos pos : positions) {
            if (set.contains(pos.above().asLong())) {
                slots.interior.add(pos);
            } else {
                slots.deck.add(pos);
            }
        }
        return slots;
    }
}
