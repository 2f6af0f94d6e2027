// Stand-in for Minecraft's BiomeColors: the foliage tint of the biome at a position.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public final class BiomeColors {
    private BiomeColors() {
    }

    public static int getAverageFoliageColor(LevelReader level, BlockPos pos) {
        return level.getBiome(pos).value().getFoliageColor();
    }
}
