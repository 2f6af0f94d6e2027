// Stand-in for Minecraft's ChunkAccess: a 16-wide column of sections with block entities and heightmaps.
package net.minecraft.world.level.chunk;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor levelHeightAccessor;
    protected final LevelChunkSection[] sections;
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    /**
     * Every heightmap type is built in the constructor here, so getOrCreateHeightmapUnprimed never
     * has to create one, whereas Minecraft adds heightmaps on demand.
     */
    protected final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);
    public final int chunkX;
    public final int chunkZ;
    private final int minY;
    private final int height;

    protected ChunkAccess(ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
        this.chunkPos = chunkPos;
        this.levelHeightAccessor = heightAccessor;
        this.chunkX = chunkPos.x;
        this.chunkZ = chunkPos.z;
        this.minY = heightAccessor.getMinY();
        this.height = heightAccessor.getHeight();
        this.sections = new LevelChunkSection[heightAccessor.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new LevelChunkSection(Blocks.AIR.defaultBlockState());
        }
        for (Heightmap.Types type : Heightmap.Types.values()) {
            heightmaps.put(type, new Heightmap(this, type));
        }
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public LevelChunkSection getSection(int index) {
        return sections[index];
    }

    // Local x/z (0..15), world y.
    public BlockState getBlockState(int x, int y, int z) {
        int i = (y - minY) >> 4;
        if (y < minY || i >= sections.length) {
            return Blocks.AIR.defaultBlockState();
        }
        return sections[i].getBlockState(x & 15, y & 15, z & 15);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getBlockState(pos.getX() & 15, pos.getY(), pos.getZ() & 15);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    // Writes the state and keeps heightmaps; returns the previous state, or null when nothing changed.
    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        int y = pos.getY();
        if (y < getMinY() || y > getMaxY()) {
            return null;
        }
        int x = pos.getX() & 15, z = pos.getZ() & 15;
        BlockState old = sections[getSectionIndex(y)].setBlockState(x, y & 15, z, state);
        if (old == state) {
            return null;
        }
        for (Heightmap map : heightmaps.values()) {
            map.update(x, y, z, state);
        }
        return old;
    }

    public Heightmap getOrCreateHeightmapUnprimed(Heightmap.Types type) {
        return heightmaps.get(type);
    }

    // First free y above the highest block of the type in local column (x, z).
    public int getHeight(Heightmap.Types type, int x, int z) {
        // Returns the first free y itself, while Minecraft's ChunkAccess returns one less, the y
        // of the top block; with grass at y=63 this stub gives 64 where Minecraft gives 63.
        return heightmaps.get(type).getFirstAvailable(x & 15, z & 15);
    }

    public void recomputeHeightmaps() {
        for (Heightmap map : heightmaps.values()) {
            map.recomputeAll();
        }
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos().immutable(), blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    public Collection<BlockEntity> blockEntities() {
        return blockEntities.values();
    }

    public java.util.Set<BlockPos> getBlockEntitiesPos() {
        return blockEntities.keySet();
    }
}
