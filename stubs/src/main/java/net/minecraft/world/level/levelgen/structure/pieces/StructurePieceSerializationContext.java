// Stand-in for Minecraft's StructurePieceSerializationContext: what saving/loading pieces may need.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.RegistryAccess;

public record StructurePieceSerializationContext(RegistryAccess registryAccess) {
}
