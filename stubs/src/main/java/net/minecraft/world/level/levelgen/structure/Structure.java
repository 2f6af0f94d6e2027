// Stand-in for Minecraft's Structure: finds where it starts in a chunk and builds its pieces there.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    // A codec that remembers how to build the structure from its settings (data loading uses create()).
    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
        return new FactoryCodec<>(factory);
    }

    // Builds a structure of the given type (as read from worldgen/structure/*.json: "type" plus settings).
    public static Structure create(StructureType<?> type, StructureSettings settings) {
        if (type.codec() instanceof FactoryCodec<?> factoryCodec) {
            return factoryCodec.factory().apply(settings);
        }
        throw new IllegalArgumentException("Structure type " + type + " has no factory codec");
    }

    // Reads worldgen/structure/*.json: "type" names the StructureType; "biomes" is a biome id, a list of ids,
    // or a #tag (a tag, or nothing, means: anywhere in the overworld).
    public static Structure fromJson(com.google.gson.JsonElement json) {
        com.google.gson.JsonObject o = json.getAsJsonObject();
        net.minecraft.resources.Identifier typeId = net.minecraft.resources.Identifier.parse(o.get("type").getAsString());
        StructureType<?> type = net.minecraft.core.registries.BuiltInRegistries.STRUCTURE_TYPE.getValue(typeId);
        if (type == null) {
            throw new IllegalArgumentException("Unknown structure type " + typeId);
        }
        java.util.List<Holder<Biome>> biomes = new java.util.ArrayList<>();
        com.google.gson.JsonElement b = o.get("biomes");
        if (b != null) {
            java.util.List<com.google.gson.JsonElement> ids = new java.util.ArrayList<>();
            if (b.isJsonArray()) b.getAsJsonArray().forEach(ids::add); else ids.add(b);
            for (com.google.gson.JsonElement id : ids) {
                String text = id.getAsString();
                // Biome tags are skipped rather than resolved, while Minecraft expands a tag into
                // its biomes.
                if (text.startsWith("#")) continue;
                Holder<Biome> h = net.minecraft.world.level.biome.Biomes.vanillaHolder(net.minecraft.resources.ResourceKey.create(
                        net.minecraft.core.registries.Registries.BIOME, net.minecraft.resources.Identifier.parse(text)));
                if (h != null) biomes.add(h);
            }
        }
        return create(type, new StructureSettings(biomes.isEmpty() ? null : HolderSet.direct(biomes)));
    }

    public StructureSettings settings() {
        return settings;
    }

    public HolderSet<Biome> biomes() {
        return settings.biomes();
    }

    public abstract StructureType<?> type();

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext context) {
        return findGenerationPoint(context).filter(stub -> context.validBiome().test(
                context.chunkGenerator().getBiomeHolder(stub.position())));
    }

    public StructureStart generate(GenerationContext context) {
        Optional<GenerationStub> stub = findValidGenerationPoint(context);
        if (stub.isPresent()) {
            StructurePiecesBuilder builder = stub.get().getPiecesBuilder();
            if (!builder.isEmpty()) {
                return new StructureStart(this, context.chunkPos(), builder.pieces());
            }
        }
        return StructureStart.INVALID_START;
    }

    public record StructureSettings(HolderSet<Biome> biomes) {
        // Any biome of the overworld when no biome list could be read.
        public boolean allows(Holder<Biome> biome, boolean overworld) {
            // An absent or empty list allows every overworld biome and no biome elsewhere here,
            // while in Minecraft a structure only fits the biomes its list contains.
            return biomes == null || biomes.size() == 0 ? overworld : biomes.contains(biome);
        }
    }

    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, RandomState randomState,
                                    RandomSource random, long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor,
                                    Predicate<Holder<Biome>> validBiome) {
        public GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, RandomState randomState,
                                 long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
            // Seeds a plain random from the seed mixed with the chunk coordinates, so its sequence
            // does not match Minecraft's large-feature seeding of a worldgen random.
            this(registryAccess, chunkGenerator, randomState,
                    RandomSource.create(seed ^ (chunkPos.x * 341873128712L + chunkPos.z * 132897987541L)),
                    seed, chunkPos, heightAccessor, validBiome);
        }
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
        public StructurePiecesBuilder getPiecesBuilder() {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            generator.accept(builder);
            return builder;
        }
    }

    /**
     * This codec only carries the factory and defines no reading or writing of data, unlike a real
     * MapCodec; create() unwraps it to build structures.
     */
    public record FactoryCodec<S extends Structure>(Function<StructureSettings, S> factory) implements MapCodec<S> {
    }
}
