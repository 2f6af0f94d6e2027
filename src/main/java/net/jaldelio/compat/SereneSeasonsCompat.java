/*
 * Chooses the precipitation for a position inside a wrapped Mixin operation: with Serene Seasons
 * installed it asks that mod's season hook, otherwise it calls the original operation unchanged.
 */
package net.jaldelio.compat;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;

public final class SereneSeasonsCompat {
	/**
	 * Checked once when the class loads, so adding or removing the mod only takes effect after a
	 * restart.
	 */
	private static final boolean LOADED = FabricLoader.getInstance().isModLoaded("sereneseasons");

	private SereneSeasonsCompat() {
	}

	public static Biome.Precipitation resolvePrecipitation(ServerLevel level, Biome biome, BlockPos pos, int seaLevel,
						 Operation<Biome.Precipitation> original) {
		// Once the mod is loaded the original operation is never called, even when the reflective
		// lookup fails.
		if (LOADED) {
			return getSereneSeasonsPrecipitation(level, biome, pos, seaLevel);
		}
		return original.call(biome, pos, seaLevel);
	}

	private static Biome.Precipitation getSereneSeasonsPrecipitation(ServerLevel level, Biome biome, BlockPos pos,
							int seaLevel) {
		// Invoked reflectively so Serene Seasons is not a compile-time dependency; falls back to vanilla on failure.
		try {
			// InvocationTargetException is a ReflectiveOperationException, so an exception thrown
			// inside the hook also falls back, not only a missing class or method.
			return (Biome.Precipitation) Class.forName("sereneseasons.season.SeasonHooks")
				.getMethod("getPrecipitationAtTickIceAndSnowHook", LevelReader.class, Biome.class, BlockPos.class, int.class)
				.invoke(null, level, biome, pos, seaLevel);
		} catch (ReflectiveOperationException exception) {
			return biome.getPrecipitationAt(pos, seaLevel);
		}
	}
}
