/*
 * Turns a whole cloud cluster to rain or hail with a random expiry game time, or back to normal.
 * It does this by writing the variant and the block-entity timestamps to every physically
 * connected cloud block. tickLevel acts only every 20 ticks, scanning the weather clusters around
 * each player and reverting any cluster whose leader's expiry time has passed.
 */
package net.jaldelio.block;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Server-side timed weather: clouds become rain/hail, then revert to normal cloud.
 * Duration is rolled when the cloud activates.
 */
public final class CloudWeatherDegradation {
	/**
	 * These are durations in ticks at 20 per second: hail lasts 50 to 180 seconds and rain 80 to
	 * 300.
	 */
	private static final int HAIL_MIN_TICKS = 20 * 50;
	private static final int HAIL_MAX_TICKS = 20 * 180;
	private static final int RAIN_MIN_TICKS = 20 * 80;
	private static final int RAIN_MAX_TICKS = 20 * 300;

	/** How often players scan for expired cloud weather (no random-tick scanning). */
	private static final int EXPIRY_SCAN_INTERVAL = 20;

	private CloudWeatherDegradation() {
	}

	public static void activateTimed(ServerLevel level, BlockPos pos, CloudVariant variant) {
		// The stored anchor is read back and passed on, so re-activating keeps it; zero means
		// there is no anchor.
		long existingAnchor = 0L;
		if (level.getBlockEntity(pos) instanceof CloudBlockEntity cloudBlockEntity) {
			existingAnchor = cloudBlockEntity.getPerennialAnchor();
		}
		activateTimed(level, pos, variant, existingAnchor);
	}

	public static void activateTimed(ServerLevel level, BlockPos pos, CloudVariant variant, long perennialAnchor) {
		// Activating NORMAL is handled as a revert: expiry is cleared to zero and any stored
		// anchor is left unchanged.
		if (variant == CloudVariant.NORMAL) {
			revertToNormal(level, pos);
			return;
		}

		long expiresAt = level.getGameTime() + rollDurationTicks(variant, level.getRandom());
		applyWeather(level, pos, variant, expiresAt, perennialAnchor);
	}

	public static void revertToNormal(ServerLevel level, BlockPos pos) {
		// Expiry 0 means no pending expiry, and anchor 0 tells applyWeather to leave each existing
		// anchor in place.
		applyWeather(level, pos, CloudVariant.NORMAL, 0L, 0L);
	}

	/** Expires visible weather near players without running on level-wide random ticks. */
	public static void tickLevel(ServerLevel level) {
		// Acts only on game times divisible by 20; for example, time 40 scans and time 41 returns
		// at once.
		if (level.getGameTime() % EXPIRY_SCAN_INTERVAL != 0L) {
			return;
		}

		// The set is shared across all players, so a cluster near several players is checked once
		// per pass.
		LongOpenHashSet handledClusters = new LongOpenHashSet();
		for (ServerPlayer player : level.players()) {
			// The value 64 caps how many clusters are reported around each player.
			CloudWeatherScan.forEachActiveWeatherCluster(level, player.blockPosition(), 64, (clusterPos, variant) -> {
				// Skips clusters already handled and rechecks leadership against the current world
				// state before reading the timer.
				if (!handledClusters.add(clusterPos.asLong()) || !CloudWeatherClusters.isClusterLeader(level, clusterPos)) {
					return;
				}
				if (!(level.getBlockEntity(clusterPos) instanceof CloudBlockEntity cloudBlockEntity)) {
					return;
				}
				long expiresAt = cloudBlockEntity.getWeatherExpiresAt();
				// Zero means no expiry, and only the leader's timestamp is checked; reverting then
				// rewrites the leader's whole physical cluster.
				if (expiresAt > 0L && level.getGameTime() >= expiresAt) {
					revertToNormal(level, clusterPos);
				}
			});
		}
	}

	public static long rollDurationTicks(CloudVariant variant, RandomSource random) {
		return switch (variant) {
			// The +1 makes the upper bound reachable, so hail yields 1000 to 3600 ticks and rain
			// 1600 to 6000.
			case HAIL -> HAIL_MIN_TICKS + random.nextInt(HAIL_MAX_TICKS - HAIL_MIN_TICKS + 1);
			case RAIN -> RAIN_MIN_TICKS + random.nextInt(RAIN_MAX_TICKS - RAIN_MIN_TICKS + 1);
			case NORMAL -> 0L;
		};
	}

	private static void applyWeather(ServerLevel level, BlockPos pos, CloudVariant variant, long expiresAt, long perennialAnchor) {
		// Covers every face-adjacent cloud regardless of variant, so touching rain and hail
		// clusters all take the new state together.
		Set<BlockPos> cluster = CloudWeatherClusters.collectPhysicalCluster(level, pos);
		for (BlockPos clusterPos : cluster) {
			BlockState state = level.getBlockState(clusterPos);
			if (!state.is(ModBlocks.CLOUD_BLOCK)) {
				continue;
			}
			BlockState newState = state.setValue(CloudBlock.VARIANT, variant);
			if (!newState.equals(state)) {
				level.setBlock(clusterPos, newState, Block.UPDATE_ALL);
			}
			if (level.getBlockEntity(clusterPos) instanceof CloudBlockEntity cloudBlockEntity) {
				cloudBlockEntity.setWeatherExpiresAt(expiresAt);
				// A zero anchor leaves the block entity's stored anchor as it was.
				if (perennialAnchor != 0L) {
					cloudBlockEntity.setPerennialAnchor(perennialAnchor);
				}
				CloudBlockDisplays.sync(level, clusterPos, cloudBlockEntity);
			}
		}
	}
}
