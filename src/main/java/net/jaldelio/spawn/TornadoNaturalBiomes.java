/*
 * Sorts a biome into one of four suitability classes by checking it against fixed sets of vanilla
 * biome keys, then maps each class to a spawn weight. Overworld checks run primary, then light
 * forest, then ocean; the Nether has no ocean class. A biome in none of the sets is EXCLUDED and
 * weighs 0.
 */
package net.jaldelio.spawn;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

/** Which biomes natural storms favour, and how strongly. */
public final class TornadoNaturalBiomes {
    /** Open flat land: the classic tornado country. */
    private static final Set<ResourceKey<Biome>> OVERWORLD_PRIMARY = Set.of(
            Biomes.PLAINS, Biomes.SUNFLOWER_PLAINS, Biomes.SNOWY_PLAINS, Biomes.SAVANNA, Biomes.SAVANNA_PLATEAU,
            Biomes.DESERT, Biomes.BADLANDS, Biomes.MEADOW);
    /** Land with scattered trees. */
    private static final Set<ResourceKey<Biome>> OVERWORLD_LIGHT_FOREST = Set.of(
            Biomes.FOREST, Biomes.BIRCH_FOREST, Biomes.FLOWER_FOREST, Biomes.WINDSWEPT_SAVANNA, Biomes.SPARSE_JUNGLE,
            Biomes.TAIGA, Biomes.SNOWY_TAIGA, Biomes.CHERRY_GROVE);
    /**
     * Oceans get their own class. The frozen oceans are not in this set, so they classify as
     * EXCLUDED.
     */
    private static final Set<ResourceKey<Biome>> OVERWORLD_OCEAN = Set.of(
            Biomes.OCEAN, Biomes.DEEP_OCEAN, Biomes.WARM_OCEAN, Biomes.LUKEWARM_OCEAN, Biomes.DEEP_LUKEWARM_OCEAN,
            Biomes.COLD_OCEAN, Biomes.DEEP_COLD_OCEAN);
    /**
     * Nether biomes use separate sets, so classifyNether never returns OCEAN.
     */
    private static final Set<ResourceKey<Biome>> NETHER_PRIMARY = Set.of(Biomes.NETHER_WASTES, Biomes.SOUL_SAND_VALLEY);
    private static final Set<ResourceKey<Biome>> NETHER_LIGHT_FOREST = Set.of(
            Biomes.CRIMSON_FOREST, Biomes.WARPED_FOREST, Biomes.BASALT_DELTAS);

    private TornadoNaturalBiomes() {
    }

    public enum Suitability {
        PRIMARY,
        LIGHT_FOREST,
        OCEAN,
        EXCLUDED
    }

    /** Classifies an overworld biome; {@link Suitability#EXCLUDED} leaves the call to the terrain. */
    public static Suitability classifyOverworld(Holder<Biome> biome) {
        if (isAny(biome, OVERWORLD_PRIMARY)) {
            return Suitability.PRIMARY;
        }
        if (isAny(biome, OVERWORLD_LIGHT_FOREST)) {
            return Suitability.LIGHT_FOREST;
        }
        // Whatever matches no set comes out EXCLUDED, including biomes from outside the vanilla
        // keys.
        return isAny(biome, OVERWORLD_OCEAN) ? Suitability.OCEAN : Suitability.EXCLUDED;
    }

    public static Suitability classifyNether(Holder<Biome> biome) {
        if (isAny(biome, NETHER_PRIMARY)) {
            return Suitability.PRIMARY;
        }
        return isAny(biome, NETHER_LIGHT_FOREST) ? Suitability.LIGHT_FOREST : Suitability.EXCLUDED;
    }

    /**
     * Weights are relative to primary land: a light forest scores 0.45 and an ocean 0.6 of a
     * primary biome's 1.0, and an excluded biome scores nothing.
     */
    public static float spawnWeight(Suitability suitability) {
        return switch (suitability) {
            case PRIMARY -> 1.0F;
            case LIGHT_FOREST -> 0.45F;
            case OCEAN -> 0.6F;
            case EXCLUDED -> 0.0F;
        };
    }

    /**
     * Linear scan with Holder.is for each key. A holder matches only the key it is bound to, so
     * the first match in the set decides and no match gives false.
     */
    private static boolean isAny(Holder<Biome> biome, Set<ResourceKey<Biome>> keys) {
        for (ResourceKey<Biome> key : keys) {
            if (biome.is(key)) {
                return true;
            }
        }
        return false;
    }
}
