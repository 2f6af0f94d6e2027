/*
 * Classifies what lies beneath a position as lava, water or snow/ice, probing a few blocks down
 * from a point 0.05 below the given y. sample checks fluids first and falls back to snow or ice.
 * The contact helpers build on it or on similar column scans: burn contact adds fire blocks, chill
 * contact is a snow result, and soul contact uses the biome or soul blocks. The biome checks tell
 * whether a place is cold enough for a chill tornado.
 */
package net.jaldelio.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Samples fluid/snow/ice beneath feet for water, lava, and snow tornado behavior.
 */
public final class TornadoSurfaceSampler {

	private TornadoSurfaceSampler() {
	}

	public static TornadoSurfaceDebris.Kind sample(Level level, double x, double y, double z) {
		// The 0.05 offset moves a y lying exactly on a block top into the block below, so y 64.0
		// reads block 63.
		BlockPos feet = BlockPos.containing(x, y - 0.05, z);
		// A fluid result takes precedence over snow or ice.
		TornadoSurfaceDebris.Kind fluidKind = sampleFluidAtFeet(level, feet, y);
		if (fluidKind != null) {
			return fluidKind;
		}
		if (isSnowOrIceUnderFeet(level, feet)) {
			return TornadoSurfaceDebris.Kind.SNOW;
		}
		return null;
	}

	public static boolean samplesBurnContact(Level level, double x, double y, double z) {
		TornadoSurfaceDebris.Kind kind = sample(level, x, y, z);
		if (kind == TornadoSurfaceDebris.Kind.LAVA) {
			return true;
		}
		BlockPos feet = BlockPos.containing(x, y - 0.05, z);
		// Fire, soul fire, magma or campfires in the feet block or up to three below also count,
		// even when sample found water.
		return isFireNearFeet(level, feet);
	}

	public static boolean samplesChillContact(Level level, double x, double y, double z) {
		return sample(level, x, y, z) == TornadoSurfaceDebris.Kind.SNOW;
	}

	/**
	 * Cold biome check: the biome is cold enough to snow ({@link Biome#coldEnoughToSnow})
	 * or snow falls here ({@link Biome#shouldSnow}).
	 */
	public static boolean isColdBiomeForChillTornado(Level level, BlockPos pos) {
		Holder<Biome> biome = level.getBiome(pos);
		int seaLevel = level.getSeaLevel();
		if (biome.value().coldEnoughToSnow(pos, seaLevel)) {
			return true;
		}
		return biome.value().shouldSnow(level, pos);
	}

	public static boolean isSoulSandValleyBiome(Level level, BlockPos pos) {
		return level.getBiome(pos).is(Biomes.SOUL_SAND_VALLEY);
	}

	public static boolean isSoulSandOrSoil(BlockState state) {
		return state.is(Blocks.SOUL_SAND) || state.is(Blocks.SOUL_SOIL);
	}

	/** Soul Sand Valley biome, or soul sand / soul soil in the column below the feet. */
	public static boolean samplesSoulContact(Level level, double x, double y, double z) {
		// The biome is read at the unshifted position, while the block scan starts from the
		// shifted feet.
		if (isSoulSandValleyBiome(level, BlockPos.containing(x, y, z))) {
			return true;
		}
		BlockPos feet = BlockPos.containing(x, y - 0.05, z);
		for (int dy = 0; dy <= 3; dy++) {
			if (isSoulSandOrSoil(level.getBlockState(feet.below(dy)))) {
				return true;
			}
		}
		return false;
	}

	public static boolean isFireBlock(BlockState state) {
		return state.is(Blocks.FIRE)
				|| state.is(Blocks.SOUL_FIRE)
				|| state.is(Blocks.MAGMA_BLOCK)
				|| state.is(BlockTags.FIRE)
				|| state.is(BlockTags.CAMPFIRES);
	}

	private static boolean isFireNearFeet(Level level, BlockPos feet) {
		for (int dy = 0; dy <= 3; dy++) {
			if (isFireBlock(level.getBlockState(feet.below(dy)))) {
				return true;
			}
		}
		return false;
	}

	private static TornadoSurfaceDebris.Kind sampleFluidAtFeet(Level level, BlockPos feet, double feetY) {
		// Checks the feet block and two below. A fluid counts only when the feet are at most 0.35
		// above its surface, so water at block 62 with height h accepts feet up to 62 + h + 0.35.
		for (int dy = 0; dy <= 2; dy++) {
			BlockPos pos = feet.below(dy);
			FluidState fluid = level.getFluidState(pos);
			// Lava is checked before water at each level.
			if (fluid.is(Fluids.LAVA)) {
				double top = pos.getY() + fluid.getHeight(level, pos);
				if (feetY <= top + 0.35) {
					return TornadoSurfaceDebris.Kind.LAVA;
				}
			}
			if (fluid.is(Fluids.WATER)) {
				double top = pos.getY() + fluid.getHeight(level, pos);
				if (feetY <= top + 0.35) {
					return TornadoSurfaceDebris.Kind.WATER;
				}
			}
		}
		// If every height test failed, lava or water in the feet block itself still counts.
		FluidState atFeet = level.getFluidState(feet);
		if (atFeet.is(Fluids.LAVA)) {
			return TornadoSurfaceDebris.Kind.LAVA;
		}
		if (atFeet.is(Fluids.WATER)) {
			return TornadoSurfaceDebris.Kind.WATER;
		}
		return null;
	}

	private static boolean isSnowOrIceUnderFeet(Level level, BlockPos feet) {
		// Scanning stops at the first block TornadoMovement.isSolidSupport accepts, so snow lying
		// under that block is ignored.
		for (int dy = 0; dy <= 3; dy++) {
			BlockPos pos = feet.below(dy);
			BlockState state = level.getBlockState(pos);
			if (isSnowOrIceBlock(state, level, pos)) {
				return true;
			}
			if (TornadoMovement.isSolidSupport(state, level, pos)) {
				return false;
			}
		}
		return false;
	}

	public static boolean isSnowOrIceBlock(BlockState state) {
		return state.is(Blocks.SNOW)
				|| state.is(Blocks.SNOW_BLOCK)
				|| state.is(Blocks.POWDER_SNOW)
				|| state.is(Blocks.ICE)
				|| state.is(Blocks.PACKED_ICE)
				|| state.is(Blocks.BLUE_ICE)
				|| state.is(Blocks.FROSTED_ICE);
	}

	private static boolean isSnowOrIceBlock(BlockState state, Level level, BlockPos pos) {
		// A snow or ice state counts only with a non-empty collision shape at that position.
		return isSnowOrIceBlock(state) && !state.getCollisionShape(level, pos).isEmpty();
	}
}
