/*
 * Registers the perennial cloud structure type and its piece type under the same identifier in two
 * separate registries. Both static fields stay null until register() runs, so it must be called
 * before anything reads them.
 */
package net.jaldelio.worldgen;

import net.jaldelio.JaldeLioMod;
import net.jaldelio.worldgen.structure.PerennialCloudPiece;
import net.jaldelio.worldgen.structure.PerennialCloudStructure;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/** Mod structure type registries. */
public final class ModStructures {
    public static StructureType<PerennialCloudStructure> PERENNIAL_CLOUD;
    public static StructurePieceType PERENNIAL_CLOUD_PIECE;

    private ModStructures() {}

    public static void register() {
        PERENNIAL_CLOUD = Registry.register(
            BuiltInRegistries.STRUCTURE_TYPE,
            Identifier.fromNamespaceAndPath("gales_storms", "perennial_cloud"),
            () -> PerennialCloudStructure.CODEC
        );
        // The cast selects the contextless piece type, so PerennialCloudPiece::new binds to the
        // constructor that rebuilds a piece from saved data alone.
        PERENNIAL_CLOUD_PIECE = Registry.register(
            BuiltInRegistries.STRUCTURE_PIECE,
            Identifier.fromNamespaceAndPath("gales_storms", "perennial_cloud"),
            (StructurePieceType.ContextlessType) PerennialCloudPiece::new
        );
        JaldeLioMod.LOGGER.info("Registered perennial cloud structure.");
    }
}
