// Stand-in for Minecraft's ChunkGenerator: flat layered terrain, one biome, and structure starts from structure sets.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

/**
 * Unlike Minecraft's abstract ChunkGenerator, this one is concrete and ignores x and z: every
 * column is the same stack of layers and one biome covers the whole dimension.
 */
public class ChunkGenerator {
    private final int minY;
    private final int seaLevel;
    private final BlockState[] layers;
    private final ResourceKey<Biome> biome;
    private final boolean overworld;
    private final Set<Long> structureChunksDone = new HashSet<>();
    private ServerLevel level;

    // layers[i] is the block at y = minY + i; above the last layer is air.
    public ChunkGenerator(int minY, int seaLevel, BlockState[] layers, ResourceKey<Biome> biome, boolean overworld) {
        this.minY = minY;
        this.seaLevel = seaLevel;
        this.layers = layers;
        this.biome = biome;
        this.overworld = overworld;
    }

    // Overworld: flat plains, bedrock at y=-64, stone to y=59, dirt 60-62, grass_block at y=63 (sea level 63).
    public static ChunkGenerator forDimension(ResourceKey<Level> dimension) {
        if (dimension == Level.NETHER) {
            BlockState[] l = new BlockState[64];
            l[0] = Blocks.BEDROCK.defaultBlockState();
            for (int i = 1; i < 64; i++) l[i] = Blocks.NETHERRACK.defaultBlockState();
            return new ChunkGenerator(0, 32, l, Biomes.NETHER_WASTES, false);
        }
        if (dimension == Level.END) {
            BlockState[] l = new BlockState[48];
            for (int i = 0; i < 48; i++) l[i] = Blocks.END_STONE.defaultBlockState();
            return new ChunkGenerator(0, 0, l, Biomes.THE_END, false);
        }
        BlockState[] l = new BlockState[128];
        l[0] = Blocks.BEDROCK.defaultBlockState();
        for (int i = 1; i < 124; i++) l[i] = Blocks.STONE.defaultBlockState();
        for (int i = 124; i < 127; i++) l[i] = Blocks.DIRT.defaultBlockState();
        l[127] = Blocks.GRASS_BLOCK.defaultBlockState();
        return new ChunkGenerator(-64, 63, l, Biomes.PLAINS, true);
    }

    public void setLevel(ServerLevel level) {
        this.level = level;
    }

    public int getSeaLevel() {
        return seaLevel;
    }

    public int getMinY() {
        return minY;
    }

    public int getGenDepth() {
        // Fixed at 384 for every dimension, though the nether and end generators here start at y=0
        // with 64 and 48 layers, whereas Minecraft's generators take the depth from their
        // settings.
        return 384;
    }

    public ResourceKey<Biome> biomeKey() {
        return biome;
    }

    public Holder<Biome> getBiomeHolder(BlockPos pos) {
        if (level != null) {
            Optional<Registry<Biome>> registry = level.registryAccess().lookup(Registries.BIOME);
            if (registry.isPresent()) {
                Optional<Holder.Reference<Biome>> h = registry.get().get(biome);
                if (h.isPresent()) return h.get();
            }
        }
        return Biomes.vanillaHolder(biome);
    }

    private BlockState layer(int y) {
        int i = y - minY;
        return i >= 0 && i < layers.length ? layers[i] : Blocks.AIR.defaultBlockState();
    }

    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState) {
        BlockState[] column = new BlockState[heightAccessor.getHeight()];
        for (int i = 0; i < column.length; i++) column[i] = layer(heightAccessor.getMinY() + i);
        return new NoiseColumn(heightAccessor.getMinY(), column);
    }

    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState) {
        for (int y = Math.min(heightAccessor.getMaxY(), minY + layers.length - 1); y >= heightAccessor.getMinY(); y--) {
            if (type.isOpaque().test(layer(y))) return y + 1;
        }
        return heightAccessor.getMinY();
    }

    public int getFirstFreeHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState) {
        return getBaseHeight(x, z, type, heightAccessor, randomState);
    }

    // Fills the chunk's sections with the layers (whole sections at once) and primes its heightmaps.
    public void fillFromNoise(ChunkAccess chunk) {
        LevelChunkSection[] sections = chunk.getSections();
        for (int s = 0; s < sections.length; s++) {
            int baseY = chunk.getSectionYFromSectionIndex(s) << 4;
            BlockState first = layer(baseY);
            boolean uniform = true;
            for (int dy = 1; dy < 16 && uniform; dy++) uniform = layer(baseY + dy) == first;
            sections[s].fill(first);
            if (!uniform) {
                for (int dy = 1; dy < 16; dy++) {
                    BlockState st = layer(baseY + dy);
                    if (st == first) continue;
                    for (int x = 0; x < 16; x++) {
                        for (int z = 0; z < 16; z++) sections[s].setBlockState(x, dy, z, st);
                    }
                }
            }
        }
        chunk.recomputeHeightmaps();
    }

    private Iterable<StructureSet> structureSets(ServerLevel level) {
        Optional<Registry<StructureSet>> sets = level.registryAccess().lookup(Registries.STRUCTURE_SET);
        return sets.isPresent() ? sets.get() : List.of();
    }

    private Structure.GenerationContext context(ServerLevel level, ChunkPos chunkPos, Structure structure) {
        boolean ow = overworld;
        return new Structure.GenerationContext(level.registryAccess(), this, level.getChunkSource().randomState(),
                level.getSeed(), chunkPos, level, h -> structure.settings().allows(h, ow));
    }

    // Starts (and places whole) every structure whose set picks this chunk; neighbour chunks generate as touched.
    public void createStructures(ServerLevel level, ChunkPos chunkPos) {
        // Pieces are placed at once over the start's whole bounding box, whereas Minecraft only
        // records starts at this stage and places pieces chunk by chunk during feature decoration;
        // each chunk is handled once per generator instance.
        if (!structureChunksDone.add(chunkPos.toLong())) {
            return;
        }
        for (StructureSet set : structureSets(level)) {
            if (!(set.placement() instanceof RandomSpreadStructurePlacement placement)
                    || !placement.isStructureChunk(level.getSeed(), chunkPos.x, chunkPos.z)) {
                continue;
            }
            RandomSource pickRandom = RandomSource.create(level.getSeed() ^ chunkPos.toLong() ^ placement.salt());
            StructureSet.StructureSelectionEntry entry = set.pick(pickRandom);
            if (entry == null) continue;
            Structure structure = entry.structure().value();
            StructureStart start = structure.generate(context(level, chunkPos, structure));
            if (!start.isValid()) continue;
            level.structureManager().addStart(start);
            BoundingBox box = start.getBoundingBox();
            RandomSource placeRandom = RandomSource.create(level.getSeed() ^ (chunkPos.toLong() * 31L) ^ placement.salt());
            start.placeInChunk(level, level.structureManager(), this, placeRandom, box, chunkPos);
        }
    }

    // Nearest start (generated or not) of one of the structures within radius chunks, ring by ring.
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
                                                                    BlockPos pos, int radius, boolean skipKnownStructures) {
        // Only random-spread sets are searched and skipKnownStructures is ignored, whereas
        // Minecraft also searches concentric-ring placements and can skip starts already explored;
        // radius here is a square of chunks around the given position, checked against each
        // candidate start chunk.
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
        Pair<BlockPos, Holder<Structure>> best = null;
        double bestDist = Double.MAX_VALUE;
        for (StructureSet set : structureSets(level)) {
            if (!(set.placement() instanceof RandomSpreadStructurePlacement placement)) continue;
            for (StructureSet.StructureSelectionEntry entry : set.structures()) {
                if (!structures.contains(entry.structure())) continue;
                int spacing = placement.spacing();
                int cellRadius = radius / spacing + 1;
                int cellX = Math.floorDiv(cx, spacing), cellZ = Math.floorDiv(cz, spacing);
                for (int dx = -cellRadius; dx <= cellRadius; dx++) {
                    for (int dz = -cellRadius; dz <= cellRadius; dz++) {
                        ChunkPos start = placement.getPotentialStructureChunk(level.getSeed(), (cellX + dx) * spacing, (cellZ + dz) * spacing);
                        if (Math.max(Math.abs(start.x - cx), Math.abs(start.z - cz)) > radius) continue;
                        RandomSource pickRandom = RandomSource.create(level.getSeed() ^ start.toLong() ^ placement.salt());
                        StructureSet.StructureSelectionEntry picked = set.pick(pickRandom);
                        if (picked == null || picked.structure() != entry.structure() && picked.structure().value() != entry.structure().value()) continue;
                        Structure structure = entry.structure().value();
                        Optional<Structure.GenerationStub> stub = structure.findValidGenerationPoint(context(level, start, structure));
                        if (stub.isEmpty()) continue;
                        BlockPos at = stub.get().position();
                        double d = pos.distSqr(at);
                        if (d < bestDist) {
                            bestDist = d;
                            best = Pair.of(at, entry.structure());
                        }
                    }
                }
            }
        }
        return best;
    }
}
