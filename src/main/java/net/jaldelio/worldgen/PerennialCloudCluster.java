/*
 * Randomly lays out a perennial cloud as one main patch at the anchor plus satellite patches
 * around it, returning the offsets that the placer and slot collector expand into blocks.
 */
package net.jaldelio.worldgen;

import java.util.ArrayList;
import java.util.List;

import net.jaldelio.entity.PocketCloudShape;
import net.jaldelio.entity.PocketCloudShapeData;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public final class PerennialCloudCluster {
    /** One shape patch positioned relative to a structure anchor. */
    public record Patch(PocketCloudShapeData shape, int offsetX, int offsetY, int offsetZ) {}

    private PerennialCloudCluster() {}

    public static List<Patch> generate(RandomSource random) {
        List<Patch> patches = new ArrayList<>();
        patches.add(new Patch(PocketCloudShape.generatePerennialMain(random), 0, 0, 0));

        // Five to eight satellites, each at a random angle and a distance of 4 to 10 blocks,
        // rounded down; angle 0 at distance 7 gives offset x 7, z 0. Vertical offsets are -1, 0 or
        // 1.
        int satellites = 5 + random.nextInt(4);
        for (int index = 0; index < satellites; index++) {
            float angle = random.nextFloat() * Mth.TWO_PI;
            int distance = 4 + random.nextInt(7);
            int offsetX = Mth.floor(Mth.cos(angle) * distance);
            int offsetZ = Mth.floor(Mth.sin(angle) * distance);
            int offsetY = random.nextInt(3) - 1;
            patches.add(
                new Patch(PocketCloudShape.generatePerennialSatellite(random), offsetX, offsetY, offsetZ)
            );
        }

        // A 55% chance adds one extra satellite within 4 blocks on x and z; an offset of 0,0 is
        // dropped rather than rerolled.
        if (random.nextFloat() < 0.55F) {
            int offsetX = random.nextInt(9) - 4;
            int offsetZ = random.nextInt(9) - 4;
            if (offsetX != 0 || offsetZ != 0) {
                patches.add(
                    new Patch(
                        PocketCloudShape.generatePerennialSatellite(random),
                        offsetX,
                        random.nextInt(3) - 1,
                        offsetZ
                    )
                );
            }
        }

        return patches;
    }
}
