/*
 * Registers the perennial cloud structure type and turns a found anchor into a single cloud piece.
 * findGenerationPoint asks the placement rules for an anchor, and when none is found no structure
 * is generated. Otherwise the stub's builder picks a random template variant and measures the
 * clearance that the piece uses for its loot tier.
 */
package net.jaldelio.worldgen.structure;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.jaldelio.worldgen.ModStructures;
import net.jaldelio.worldgen.PerennialCloudPlacementRules;
import net.jaldelio.worldgen.PerennialCloudTemplates;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public class PerennialCloudStructure extends Structure {
    public static final MapCodec<PerennialCloudStructure> CODEC = simpleCodec(PerennialCloudStructure::new);

    public PerennialCloudStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        return PerennialCloudPlacementRules.findAnchor(context)
                .map(anchor -> new GenerationStub(anchor, builder -> addPiece(builder, context, anchor)));
    }

    private static void addPiece(StructurePiecesBuilder builder, GenerationContext context, BlockPos anchor) {
        int variant = context.random().nextInt(PerennialCloudTemplates.VARIANT_COUNT);
        // Clearance is measured from the placement rules' surface; for example, anchor Y 150 over
        // surface Y 90 gives 60.
        int clearance = anchor.getY() - PerennialCloudPlacementRules.surfacePos(context).getY();
        builder.addPiece(new PerennialCloudPiece(variant, anchor,
                PerennialCloudTemplates.worldBounds(variant, anchor), clearance));
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.PERENNIAL_CLOUD;
    }
}
