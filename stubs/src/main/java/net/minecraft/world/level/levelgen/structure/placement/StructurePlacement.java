// Stand-in for Minecraft's StructurePlacement: decides which chunks may start a structure of a set.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.world.level.ChunkPos;

public abstract class StructurePlacement {
    protected final int salt;

    protected StructurePlacement(int salt) {
        this.salt = salt;
    }

    public int salt() {
        return salt;
    }

    public abstract boolean isStructureChunk(long seed, int chunkX, int chunkZ);
}
