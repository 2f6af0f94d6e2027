/*
 * Turns one cloud variant into structure-template NBT. It asks the placer for the variant's
 * placements, passing the negated minimum corner of the variant's local bounds as the origin. It
 * then writes each position once, with an index into a palette of distinct block states. The tag
 * it returns holds size, palette, blocks, an empty entities list and the current data version.
 */
package net.jaldelio.worldgen;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Builds the structure-template NBT of a perennial cloud variant, for use as a structure file. */
public final class PerennialCloudTemplateBuilder {
    private PerennialCloudTemplateBuilder() {
    }

    public static CompoundTag buildNbt(int variant) {
        BoundingBox bounds = PerennialCloudTemplates.localBounds(variant);
        // The origin is the negated minimum corner, so bounds starting at (-3, -1, -2) give an
        // origin of (3, 1, 2).
        BlockPos origin = new BlockPos(-bounds.minX(), -bounds.minY(), -bounds.minZ());
        List<CloudClusterPlacer.PlacementSpec> placements =
                CloudClusterPlacer.collectPlacementSpecs(origin, PerennialCloudTemplates.get(variant));

        ListTag palette = new ListTag();
        Map<BlockState, Integer> paletteIndex = new HashMap<>();
        ListTag blocks = new ListTag();
        Set<BlockPos> written = new HashSet<>();
        for (CloudClusterPlacer.PlacementSpec placement : placements) {
            // Set.add returns false for a position already seen, so where placements overlap the
            // first one in list order keeps the spot and later ones are skipped.
            if (!written.add(placement.pos())) {
                continue;
            }
            // Palette indices follow first use: the first new state gets 0, the next 1, and so on.
            // Each distinct state, found by BlockState equality, is written to the palette once.
            Integer index = paletteIndex.get(placement.state());
            if (index == null) {
                index = palette.size();
                paletteIndex.put(placement.state(), index);
                palette.add(NbtUtils.writeBlockState(placement.state()));
            }
            CompoundTag block = new CompoundTag();
            block.put("pos", intList(placement.pos().getX(), placement.pos().getY(), placement.pos().getZ()));
            block.putInt("state", index);
            blocks.add(block);
        }

        CompoundTag template = new CompoundTag();
        // The spans count both ends, so minX -3 to maxX 2 gives an X size of 6.
        template.put("size", intList(bounds.getXSpan(), bounds.getYSpan(), bounds.getZSpan()));
        template.put("palette", palette);
        template.put("blocks", blocks);
        template.put("entities", new ListTag());
        // Stamps the current data version so the game can tell which format the NBT was written
        // in.
        return NbtUtils.addCurrentDataVersion(template);
    }

    private static ListTag intList(int x, int y, int z) {
        ListTag list = new ListTag();
        list.add(IntTag.valueOf(x));
        list.add(IntTag.valueOf(y));
        list.add(IntTag.valueOf(z));
        return list;
    }
}
