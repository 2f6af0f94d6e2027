/*
 * Builds VARIANT_COUNT cloud cluster layouts once, during class initialisation, each from the
 * fixed seed SEED_BASE + index, so a given variant number always yields the same patches. Each
 * layout's local bounding box is computed from the baked patches. Lookups wrap any int onto a
 * valid index, and worldBounds shifts a local box by an anchor.
 */
package net.jaldelio.worldgen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Pre-baked cloud cluster variants.
 */
public final class PerennialCloudTemplates {

    public static final int VARIANT_COUNT = 40;
    private static final long SEED_BASE = 5830165495818485760L;

    private static final List<List<PerennialCloudCluster.Patch>> VARIANTS = bakeVariants();
    /**
     * Must stay below VARIANTS: static fields initialise in order, and bakeLocalBounds reads
     * VARIANTS.
     */
    private static final List<BoundingBox> LOCAL_BOUNDS = bakeLocalBounds();

    private PerennialCloudTemplates() {
    }

    /**
     * floorMod keeps negative inputs in range, so -1 maps to 39 and 41 maps to 1.
     */
    public static List<PerennialCloudCluster.Patch> get(int variant) {
        return VARIANTS.get(Math.floorMod(variant, VARIANT_COUNT));
    }

    /** Local-space bounds; add anchor to {@link BoundingBox#minX()} etc. for world box */
    public static BoundingBox localBounds(int variant) {
        return LOCAL_BOUNDS.get(Math.floorMod(variant, VARIANT_COUNT));
    }

    /**
     * Example: local min (-3,0,-4) with anchor (100,70,200) gives a world min of (97,70,196).
     */
    public static BoundingBox worldBounds(int variant, BlockPos anchor) {
        BoundingBox local = localBounds(variant);
        return new BoundingBox(
                anchor.getX() + local.minX(),
                anchor.getY() + local.minY(),
                anchor.getZ() + local.minZ(),
                anchor.getX() + local.maxX(),
                anchor.getY() + local.maxY(),
                anchor.getZ() + local.maxZ());
    }

    private static List<List<PerennialCloudCluster.Patch>> bakeVariants() {
        List<List<PerennialCloudCluster.Patch>> list = new ArrayList<>(VARIANT_COUNT);
        for (int i = 0; i < VARIANT_COUNT; i++) {
            RandomSource random = RandomSource.create(SEED_BASE + i);
            list.add(List.copyOf(PerennialCloudCluster.generate(random)));
        }
        return List.copyOf(list);
    }

    private static List<BoundingBox> bakeLocalBounds() {
        List<BoundingBox> list = new ArrayList<>(VARIANT_COUNT);
        for (int i = 0; i < VARIANT_COUNT; i++) {
            list.add(CloudClusterPlacer.localBoundingBox(VARIANTS.get(i)));
        }
        return List.copyOf(list);
    }
}
