// Stand-in for Minecraft's ServerChunkCache: a server level's chunk source (its generator and random state).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, RandomState randomState) {
        this.level = level;
        this.generator = generator;
        this.randomState = randomState;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return level.hasChunk(chunkX, chunkZ);
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return level.getChunk(chunkX, chunkZ);
    }

    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        // This makes the same call as getChunk, while Minecraft's getChunkNow returns null instead
        // of loading a chunk that is not ready.
        return level.getChunk(chunkX, chunkZ);
    }

    public int getLoadedChunksCount() {
        return level.loadedChunks().size();
    }
}
