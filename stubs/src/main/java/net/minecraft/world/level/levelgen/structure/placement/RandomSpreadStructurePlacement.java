// Stand-in for Minecraft's RandomSpreadStructurePlacement: one start per spacing x spacing cell, kept separation apart.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing;
    private final int separation;
    private final RandomSpreadType spreadType;

    public RandomSpreadStructurePlacement(int spacing, int separation, RandomSpreadType spreadType, int salt) {
        super(salt);
        // This stub throws here when spacing is not above separation, while Minecraft's placement
        // makes that check in its codec.
        if (spacing <= separation) {
            throw new IllegalArgumentException("Spacing has to be larger than separation");
        }
        this.spacing = spacing;
        this.separation = separation;
        this.spreadType = spreadType;
    }

    public int spacing() {
        return spacing;
    }

    public int separation() {
        return separation;
    }

    public RandomSpreadType spreadType() {
        return spreadType;
    }

    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        int cellX = Math.floorDiv(chunkX, spacing);
        int cellZ = Math.floorDiv(chunkZ, spacing);
        RandomSource random = RandomSource.create(cellX * 341873128712L + cellZ * 132897987541L + seed + salt);
        int bound = spacing - separation;
        int x = spreadType.evaluate(random, bound);
        int z = spreadType.evaluate(random, bound);
        return new ChunkPos(cellX * spacing + x, cellZ * spacing + z);
    }

    @Override
    public boolean isStructureChunk(long seed, int chunkX, int chunkZ) {
        ChunkPos start = getPotentialStructureChunk(seed, chunkX, chunkZ);
        return start.x == chunkX && start.z == chunkZ;
    }
}
