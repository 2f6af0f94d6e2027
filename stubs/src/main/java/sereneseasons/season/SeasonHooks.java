// Stand-in for Serene Seasons' SeasonHooks: seasonal precipitation hook (no seasons here: the biome's own precipitation).
package sereneseasons.season;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;

public final class SeasonHooks {
    private SeasonHooks() {
    }

    public static Biome.Precipitation getPrecipitationAtTickIceAndSnowHook(LevelReader level, Biome biome, BlockPos pos, int seaLevel) {
        return biome.getPrecipitationAt(pos, seaLevel);
    }
}
