// Stand-in for Minecraft's Biomes: the vanilla biome keys, with each biome's climate built in.
package net.minecraft.world.level.biome;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biomes {
    private static final Map<ResourceKey<Biome>, Holder.Reference<Biome>> VANILLA = new LinkedHashMap<>();

    /**
     * Registration stores only precipitation, temperature and downfall, while Minecraft's biomes
     * also carry visual effects, generation settings and mob spawns.
     */
    public static final ResourceKey<Biome> THE_VOID = register("the_void", false, 0.5F, 0.5F);
    public static final ResourceKey<Biome> PLAINS = register("plains", true, 0.8F, 0.4F);
    public static final ResourceKey<Biome> SUNFLOWER_PLAINS = register("sunflower_plains", true, 0.8F, 0.4F);
    public static final ResourceKey<Biome> SNOWY_PLAINS = register("snowy_plains", true, 0.0F, 0.5F);
    public static final ResourceKey<Biome> ICE_SPIKES = register("ice_spikes", true, 0.0F, 0.5F);
    public static final ResourceKey<Biome> DESERT = register("desert", false, 2.0F, 0.0F);
    /**
     * Minecraft gives swamps their own grass and foliage colours, but the stub Biome derives
     * colours from temperature and downfall only.
     */
    public static final ResourceKey<Biome> SWAMP = register("swamp", true, 0.8F, 0.9F);
    public static final ResourceKey<Biome> MANGROVE_SWAMP = register("mangrove_swamp", true, 0.8F, 0.9F);
    public static final ResourceKey<Biome> FOREST = register("forest", true, 0.7F, 0.8F);
    public static final ResourceKey<Biome> FLOWER_FOREST = register("flower_forest", true, 0.7F, 0.8F);
    public static final ResourceKey<Biome> BIRCH_FOREST = register("birch_forest", true, 0.6F, 0.6F);
    public static final ResourceKey<Biome> DARK_FOREST = register("dark_forest", true, 0.7F, 0.8F);
    public static final ResourceKey<Biome> PALE_GARDEN = register("pale_garden", true, 0.7F, 0.8F);
    public static final ResourceKey<Biome> OLD_GROWTH_BIRCH_FOREST = register("old_growth_birch_forest", true, 0.6F, 0.6F);
    public static final ResourceKey<Biome> OLD_GROWTH_PINE_TAIGA = register("old_growth_pine_taiga", true, 0.3F, 0.8F);
    public static final ResourceKey<Biome> OLD_GROWTH_SPRUCE_TAIGA = register("old_growth_spruce_taiga", true, 0.25F, 0.8F);
    public static final ResourceKey<Biome> TAIGA = register("taiga", true, 0.25F, 0.8F);
    public static final ResourceKey<Biome> SNOWY_TAIGA = register("snowy_taiga", true, -0.5F, 0.4F);
    public static final ResourceKey<Biome> SAVANNA = register("savanna", false, 2.0F, 0.0F);
    public static final ResourceKey<Biome> SAVANNA_PLATEAU = register("savanna_plateau", false, 2.0F, 0.0F);
    public static final ResourceKey<Biome> WINDSWEPT_HILLS = register("windswept_hills", true, 0.2F, 0.3F);
    public static final ResourceKey<Biome> WINDSWEPT_GRAVELLY_HILLS = register("windswept_gravelly_hills", true, 0.2F, 0.3F);
    public static final ResourceKey<Biome> WINDSWEPT_FOREST = register("windswept_forest", true, 0.2F, 0.3F);
    public static final ResourceKey<Biome> WINDSWEPT_SAVANNA = register("windswept_savanna", false, 2.0F, 0.0F);
    public static final ResourceKey<Biome> JUNGLE = register("jungle", true, 0.95F, 0.9F);
    public static final ResourceKey<Biome> SPARSE_JUNGLE = register("sparse_jungle", true, 0.95F, 0.8F);
    public static final ResourceKey<Biome> BAMBOO_JUNGLE = register("bamboo_jungle", true, 0.95F, 0.9F);
    public static final ResourceKey<Biome> BADLANDS = register("badlands", false, 2.0F, 0.0F);
    public static final ResourceKey<Biome> ERODED_BADLANDS = register("eroded_badlands", false, 2.0F, 0.0F);
    public static final ResourceKey<Biome> WOODED_BADLANDS = register("wooded_badlands", false, 2.0F, 0.0F);
    public static final ResourceKey<Biome> MEADOW = register("meadow", true, 0.5F, 0.8F);
    public static final ResourceKey<Biome> CHERRY_GROVE = register("cherry_grove", true, 0.5F, 0.8F);
    public static final ResourceKey<Biome> GROVE = register("grove", true, -0.2F, 0.8F);
    public static final ResourceKey<Biome> SNOWY_SLOPES = register("snowy_slopes", true, -0.3F, 0.9F);
    public static final ResourceKey<Biome> FROZEN_PEAKS = register("frozen_peaks", true, -0.7F, 0.9F);
    public static final ResourceKey<Biome> JAGGED_PEAKS = register("jagged_peaks", true, -0.7F, 0.9F);
    public static final ResourceKey<Biome> STONY_PEAKS = register("stony_peaks", true, 1.0F, 0.3F);
    public static final ResourceKey<Biome> RIVER = register("river", true, 0.5F, 0.5F);
    public static final ResourceKey<Biome> FROZEN_RIVER = register("frozen_river", true, 0.0F, 0.5F);
    public static final ResourceKey<Biome> BEACH = register("beach", true, 0.8F, 0.4F);
    public static final ResourceKey<Biome> SNOWY_BEACH = register("snowy_beach", true, 0.05F, 0.3F);
    public static final ResourceKey<Biome> STONY_SHORE = register("stony_shore", true, 0.2F, 0.3F);
    public static final ResourceKey<Biome> WARM_OCEAN = register("warm_ocean", true, 0.5F, 0.5F);
    public static final ResourceKey<Biome> LUKEWARM_OCEAN = register("lukewarm_ocean", true, 0.5F, 0.5F);
    public static final ResourceKey<Biome> DEEP_LUKEWARM_OCEAN = register("deep_lukewarm_ocean", true, 0.5F, 0.5F);
    public static final ResourceKey<Biome> OCEAN = register("ocean", true, 0.5F, 0.5F);
    public static final ResourceKey<Biome> DEEP_OCEAN = register("deep_ocean", true, 0.5F, 0.5F);
    public static final ResourceKey<Biome> COLD_OCEAN = register("cold_ocean", true, 0.5F, 0.5F);
    public static final ResourceKey<Biome> DEEP_COLD_OCEAN = register("deep_cold_ocean", true, 0.5F, 0.5F);
    public static final ResourceKey<Biome> FROZEN_OCEAN = register("frozen_ocean", true, 0.0F, 0.5F);
    /**
     * The base temperature of 0.5 matches Minecraft, but the stub Biome has no frozen temperature
     * modifier, so this ocean rains wherever the plain height formula allows it.
     */
    public static final ResourceKey<Biome> DEEP_FROZEN_OCEAN = register("deep_frozen_ocean", true, 0.5F, 0.5F);
    public static final ResourceKey<Biome> MUSHROOM_FIELDS = register("mushroom_fields", true, 0.9F, 1.0F);
    public static final ResourceKey<Biome> DRIPSTONE_CAVES = register("dripstone_caves", true, 0.8F, 0.4F);
    public static final ResourceKey<Biome> LUSH_CAVES = register("lush_caves", true, 0.5F, 0.5F);
    public static final ResourceKey<Biome> DEEP_DARK = register("deep_dark", true, 0.8F, 0.4F);
    public static final ResourceKey<Biome> NETHER_WASTES = register("nether_wastes", false, 2.0F, 0.0F);
    public static final ResourceKey<Biome> WARPED_FOREST = register("warped_forest", false, 2.0F, 0.0F);
    public static final ResourceKey<Biome> CRIMSON_FOREST = register("crimson_forest", false, 2.0F, 0.0F);
    public static final ResourceKey<Biome> SOUL_SAND_VALLEY = register("soul_sand_valley", false, 2.0F, 0.0F);
    public static final ResourceKey<Biome> BASALT_DELTAS = register("basalt_deltas", false, 2.0F, 0.0F);
    public static final ResourceKey<Biome> THE_END = register("the_end", false, 0.5F, 0.5F);
    public static final ResourceKey<Biome> END_HIGHLANDS = register("end_highlands", false, 0.5F, 0.5F);
    public static final ResourceKey<Biome> END_MIDLANDS = register("end_midlands", false, 0.5F, 0.5F);
    public static final ResourceKey<Biome> SMALL_END_ISLANDS = register("small_end_islands", false, 0.5F, 0.5F);
    public static final ResourceKey<Biome> END_BARRENS = register("end_barrens", false, 0.5F, 0.5F);

    private Biomes() {
    }

    private static ResourceKey<Biome> register(String name, boolean precipitation, float temperature, float downfall) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
        VANILLA.put(key, new Holder.Reference<>(key, new Biome(precipitation, temperature, downfall)));
        return key;
    }

    // The built-in holder of a vanilla biome (used when no biome registry was loaded from data).
    public static Holder.Reference<Biome> vanillaHolder(ResourceKey<Biome> key) {
        return VANILLA.get(key);
    }

    public static Map<ResourceKey<Biome>, Holder.Reference<Biome>> vanillaBiomes() {
        return java.util.Collections.unmodifiableMap(VANILLA);
    }
}
