// Stand-in for Minecraft's StructureType: names a structure class by its codec (the codec builds it from settings).
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
