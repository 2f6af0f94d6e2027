/*
 * For one weather cluster, gathers its blocks and its exposed emitter blocks, then spends a
 * randomized budget of particle attempts in three layers: mid-air streaks just under emitters,
 * splashes on the ground around them, and columns between cloud and ground. Each layer is clipped
 * to a vertical range around the player's Y, so particles far above or below are skipped. Attempt
 * counts grow with the emitter count. The cluster sound plays once, after all particles.
 */
package net.jaldelio.client;

import java.util.List;
import java.util.Set;

import net.jaldelio.block.CloudPrecipitation;
import net.jaldelio.block.CloudVariant;
import net.jaldelio.block.CloudWeatherClusters;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/**
 * Client-side cloud rain/hail using cluster emitters (not per-block sky checks) and a vertical player band.
 */
public final class CloudPrecipitationVisual {
	/**
	 * Half-height in blocks of the band around the player's Y; surface splashes outside it are
	 * dropped, and streaks and columns are clipped a few blocks beyond it.
	 */
	private static final int PLAYER_VERTICAL_BAND = 16;
	private static final int RAIN_CLOUD_SURFACE_ATTEMPTS = 24;
	private static final int RAIN_CLOUD_EMITTER_ATTEMPTS = 48;
	private static final int RAIN_CLOUD_COLUMN_ATTEMPTS = 36;
	private static final int HAIL_CLOUD_EMITTER_ATTEMPTS = 32;
	private static final int HAIL_CLOUD_SURFACE_ATTEMPTS = 28;
	private static final int HAIL_CLOUD_COLUMN_ATTEMPTS = 20;
	/**
	 * Full width of the square around an emitter's center from which surface-rain XZ is drawn, so
	 * up to 5 blocks either way.
	 */
	private static final double EMITTER_SPREAD = 10.0;

	private CloudPrecipitationVisual() {
	}

	public static void spawnForCluster(ClientLevel level, BlockPos leader, CloudVariant variant, LocalPlayer player, RandomSource random) {
		Set<BlockPos> cluster = CloudWeatherClusters.collectWeatherCluster(level, leader);
		if (cluster.isEmpty()) {
			return;
		}
		List<BlockPos> emitters = CloudPrecipitation.collectExposedEmitters(level, cluster);
		if (emitters.isEmpty()) {
			return;
		}
		int playerY = player.blockPosition().getY();
		// The bonus is half the emitter count, capped at 24; e.g. 30 emitters give 15, so a rain
		// cluster makes 63 emitter, 39 surface and 43 column attempts (15 / 2 = 7 by integer
		// division).
		int emitterBonus = Math.min(emitters.size() / 2, 24);
		// Any variant other than RAIN uses the hail counts.
		int surfaceAttempts = (variant == CloudVariant.RAIN ? RAIN_CLOUD_SURFACE_ATTEMPTS : HAIL_CLOUD_SURFACE_ATTEMPTS) + emitterBonus;
		int columnAttempts = (variant == CloudVariant.RAIN ? RAIN_CLOUD_COLUMN_ATTEMPTS : HAIL_CLOUD_COLUMN_ATTEMPTS) + emitterBonus / 2;
		int emitterAttempts = (variant == CloudVariant.RAIN ? RAIN_CLOUD_EMITTER_ATTEMPTS : HAIL_CLOUD_EMITTER_ATTEMPTS) + emitterBonus;

		for (int attempt = 0; attempt < emitterAttempts; attempt++) {
			// Emitters are picked with replacement, so one emitter can be used many times in a
			// call.
			BlockPos emitter = emitters.get(random.nextInt(emitters.size()));
			trySpawnEmitterRain(level, emitter, playerY, random);
		}
		for (int attempt = 0; attempt < surfaceAttempts; attempt++) {
			BlockPos emitter = emitters.get(random.nextInt(emitters.size()));
			trySpawnSurfaceRain(level, emitter, playerY, random);
		}
		for (int attempt = 0; attempt < columnAttempts; attempt++) {
			BlockPos emitter = emitters.get(random.nextInt(emitters.size()));
			spawnColumnRain(level, emitter, playerY, random);
		}
		CloudPrecipitation.playClusterSound(level, leader, variant, emitters, random);
	}

	/** Rain (or smoke on hot blocks) at ground level, seeded from XZ around a cloud emitter near the player. */
	private static void trySpawnSurfaceRain(ClientLevel level, BlockPos emitter, int playerY, RandomSource random) {
		double x = emitter.getX() + 0.5 + (random.nextDouble() - 0.5) * EMITTER_SPREAD;
		double z = emitter.getZ() + 0.5 + (random.nextDouble() - 0.5) * EMITTER_SPREAD;
		// MOTION_BLOCKING heightmap gives the position just above the top motion-blocking block or
		// fluid, so the block below it is where rain lands.
		BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, BlockPos.containing(x, 0, z));
		// Surfaces more than 16 blocks above or below the player are skipped.
		if (surface.getY() > playerY + PLAYER_VERTICAL_BAND || surface.getY() < playerY - PLAYER_VERTICAL_BAND) {
			return;
		}
		BlockPos below = surface.below();
		double offsetX = random.nextDouble();
		double offsetZ = random.nextDouble();
		BlockState state = level.getBlockState(below);
		FluidState fluid = level.getFluidState(below);
		// Landing height is the taller of the block's collision shape at the chosen XZ offset and
		// its fluid height, so splashes sit on slabs and water surfaces.
		double shapeTop = state.getCollisionShape(level, below).max(Direction.Axis.Y, offsetX, offsetZ);
		double fluidTop = fluid.getHeight(level, below);
		double y = below.getY() + Math.max(shapeTop, fluidTop);
		// Lava, magma blocks and lit campfires give smoke instead of rain at the same spot.
		if (fluid.is(FluidTags.LAVA)
				|| state.is(Blocks.MAGMA_BLOCK)
				|| CampfireBlock.isLitCampfire(state)) {
			level.addParticle(ParticleTypes.SMOKE, below.getX() + offsetX, y, below.getZ() + offsetZ, 0.0, 0.0, 0.0);
			return;
		}
		level.addParticle(ParticleTypes.RAIN, below.getX() + offsetX, y, below.getZ() + offsetZ, 0.0, 0.0, 0.0);
	}

	/** Mid-air "falling curtain" particles just below the cloud, when it is within 40 blocks vertically of the player. */
	private static void trySpawnEmitterRain(ClientLevel level, BlockPos emitter, int playerY, RandomSource random) {
		if (Math.abs(emitter.getY() - playerY) > 40) {
			return;
		}
		double x = emitter.getX() + random.nextDouble();
		double z = emitter.getZ() + random.nextDouble();
		double topY = emitter.getY() + 0.92;
		// The streak starts just under the cloud top and reaches at most 6 blocks down, but not
		// below 20 blocks under the player; e.g. emitter Y 100, player Y 60 gives bottom max(94,
		// 40) = 94.
		double bottomY = Math.max(emitter.getY() - 6.0, playerY - PLAYER_VERTICAL_BAND - 4.0);
		// Empty range occurs when the emitter is at least 21 blocks below the player, so the band
		// floor rises above the cloud top.
		if (bottomY >= topY) {
			return;
		}
		double y = Mth.lerp(random.nextDouble(), bottomY, topY);
		level.addParticle(ParticleTypes.RAIN, x, y, z, 0.0, 0.0, 0.0);
	}

	private static void spawnColumnRain(ClientLevel level, BlockPos emitter, int playerY, RandomSource random) {
		double x = emitter.getX() + random.nextDouble();
		double z = emitter.getZ() + random.nextDouble();
		double cloudBottom = emitter.getY() + 0.2;
		double groundY = surfaceY(level, Mth.floor(x), Mth.floor(z));
		// Column runs from the cloud bottom down to the ground, clipped to 20 blocks above and 18
		// below the player; e.g. emitter Y 120, player Y 64, ground 64 gives 64.05 to 84.
		double columnTop = Math.min(cloudBottom, playerY + PLAYER_VERTICAL_BAND + 4.0);
		double columnBottom = Math.max(groundY + 0.05, playerY - PLAYER_VERTICAL_BAND - 2.0);
		// A cloud lower than the ground, or a column wholly outside the band, spawns nothing.
		if (columnTop <= columnBottom) {
			return;
		}
		double y = Mth.lerp(random.nextDouble(), columnBottom, columnTop);
		level.addParticle(ParticleTypes.RAIN, x, y, z, 0.0, 0.0, 0.0);
	}

	/**
	 * Same landing-height rule as surface rain, sampled at the block's center (0.5, 0.5).
	 */
	static double surfaceY(Level level, int x, int z) {
		BlockPos column = new BlockPos(x, 0, z);
		BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, column);
		BlockPos below = surface.below();
		BlockState state = level.getBlockState(below);
		double fluidTop = level.getFluidState(below).getHeight(level, below);
		double shapeTop = state.getCollisionShape(level, below).max(Direction.Axis.Y, 0.5, 0.5);
		return below.getY() + Math.max(fluidTop, shapeTop);
	}
}
