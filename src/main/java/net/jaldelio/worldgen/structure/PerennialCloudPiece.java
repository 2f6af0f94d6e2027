/*
 * Holds one perennial cloud as a structure piece: its template variant, anchor, height above
 * ground, weather look and decoration plan. The anchor-based constructor derives weather and
 * decorations from seeded randoms, and the tag constructor restores what addAdditionalSaveData
 * wrote. postProcess draws the template's patches and applies the decoration plan within each
 * chunk box it is given.
 */
package net.jaldelio.worldgen.structure;

import java.util.List;

import net.jaldelio.block.CloudVariant;
import net.jaldelio.worldgen.CloudClusterPlacer;
import net.jaldelio.worldgen.CloudWorldgenVariants;
import net.jaldelio.worldgen.ModStructures;
import net.jaldelio.worldgen.PerennialCloudCluster;
import net.jaldelio.worldgen.PerennialCloudDecorations;
import net.jaldelio.worldgen.PerennialCloudLootTier;
import net.jaldelio.worldgen.PerennialCloudPlacementRules;
import net.jaldelio.worldgen.PerennialCloudTemplates;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

public class PerennialCloudPiece extends StructurePiece {
    private int variant;
    private BlockPos anchor;
    private int clearance;
    private CloudVariant weatherVariant;
    private PerennialCloudDecorations.Plan decorationPlan;

    public PerennialCloudPiece(int variant, BlockPos anchor, BoundingBox boundingBox, int clearance) {
        super(ModStructures.PERENNIAL_CLOUD_PIECE, 0, boundingBox);
        // floorMod keeps the index in 0..VARIANT_COUNT-1 even for negative input; with a count of
        // 4, -1 would become 3.
        this.variant = Math.floorMod(variant, PerennialCloudTemplates.VARIANT_COUNT);
        this.anchor = anchor;
        this.clearance = clearance;
        // Both randoms are seeded only from the anchor and variant, so building the piece at the
        // same spot always gives the same weather and decorations; the extra XOR constant keeps
        // the weather seed apart from the decoration seed.
        this.weatherVariant = CloudWorldgenVariants.rollStructureWeather(
                RandomSource.create(anchor.asLong() ^ 0xC1A0D5EEDL ^ (this.variant * -7046029254386353131L)));
        this.decorationPlan = PerennialCloudDecorations.plan(
                anchor,
                PerennialCloudTemplates.get(this.variant),
                PerennialCloudLootTier.fromClearance(clearance),
                RandomSource.create(anchor.asLong() ^ (this.variant * -7046029254386353131L)));
    }

    public PerennialCloudPiece(CompoundTag tag) {
        super(ModStructures.PERENNIAL_CLOUD_PIECE, tag);
        this.variant = tag.getIntOr("Variant", 0);
        this.anchor = new BlockPos(
                tag.getIntOr("AnchorX", 0),
                tag.getIntOr("AnchorY", 0),
                tag.getIntOr("AnchorZ", 0));
        // Missing keys fall back to defaults, with clearance defaulting to the minimum allowed
        // height.
        this.clearance = tag.getIntOr("Clearance", PerennialCloudPlacementRules.MIN_CLEARANCE_ABOVE_SURFACE);
        this.weatherVariant = loadWeatherVariant(tag);
        // Data without a Chests entry gets its plan rebuilt with the same seed formula as the
        // first constructor, and the loot tier again comes from the stored clearance.
        this.decorationPlan = tag.contains("Chests")
                ? PerennialCloudDecorations.Plan.load(tag)
                : PerennialCloudDecorations.plan(anchor,
                PerennialCloudTemplates.get(variant),
                PerennialCloudLootTier.fromClearance(clearance),
                RandomSource.create(anchor.asLong() ^ (variant * -7046029254386353131L)));
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("Variant", variant);
        tag.putInt("AnchorX", anchor.getX());
        tag.putInt("AnchorY", anchor.getY());
        tag.putInt("AnchorZ", anchor.getZ());
        tag.putInt("Clearance", clearance);
        tag.putString("WeatherVariant", weatherVariant.name());
        decorationPlan.save(tag);
    }

    /**
     * An absent or unrecognised name yields NORMAL, because valueOf throws
     * IllegalArgumentException for unknown constants.
     */
    private static CloudVariant loadWeatherVariant(CompoundTag tag) {
        if (!tag.contains("WeatherVariant")) return CloudVariant.NORMAL;
        try {
            return CloudVariant.valueOf(tag.getStringOr("WeatherVariant", CloudVariant.NORMAL.name()));
        } catch (IllegalArgumentException ignored) {
            return CloudVariant.NORMAL;
        }
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos referencePos) {
        // Runs once per chunk the structure covers; chunks that do not meet the piece's box are
        // skipped.
        if (!boundingBox.intersects(chunkBox)) return;

        List<PerennialCloudCluster.Patch> patches = PerennialCloudTemplates.get(variant);
        // Every chunk's call passes the same anchor, patches, weather and seed, so separate chunks
        // differ only in chunkBox.
        CloudClusterPlacer.place(level, anchor, patches, chunkBox, weatherVariant, anchor.asLong());
        // The plan was fixed at construction; only the per-chunk random varies here.
        decorationPlan.apply(level, chunkBox, random);
    }
}
