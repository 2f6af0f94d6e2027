/*
 * Groups face-adjacent cloud blocks by a breadth-first flood fill, taking either all of them or
 * only those sharing the start block's variant. The leader of a rain or hail cluster is the member
 * with the smallest packed position. setVariant rewrites the whole physical cluster on the server
 * and resyncs the displays of each block entity. The weather scan and expiry code use the
 * variant-filtered cluster and the leader test so that each cluster is handled once.
 */
package net.jaldelio.block;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Helpers for grouping adjacent cloud blocks into a single "weather system".
 */
public final class CloudWeatherClusters {
	private CloudWeatherClusters() {
	}

	public static CloudVariant variantOf(BlockState state) {
		// States lacking the VARIANT property, such as non-cloud blocks, read as NORMAL.
		return state.hasProperty(CloudBlock.VARIANT) ? state.getValue(CloudBlock.VARIANT) : CloudVariant.NORMAL;
	}

	public static void setVariant(Level level, BlockPos pos, CloudVariant variant) {
		// Client-side calls do nothing, so block states change only on the server.
		if (level.isClientSide() || !(level instanceof ServerLevel serverLevel)) {
			return;
		}
		for (BlockPos clusterPos : collectPhysicalCluster(serverLevel, pos)) {
			BlockState state = serverLevel.getBlockState(clusterPos);
			BlockState newState = state.setValue(CloudBlock.VARIANT, variant);
			// Only blocks whose variant actually changes are rewritten, but the display sync below
			// runs for every member.
			if (!newState.equals(state)) {
				serverLevel.setBlock(clusterPos, newState, Block.UPDATE_ALL);
			}
			if (serverLevel.getBlockEntity(clusterPos) instanceof CloudBlockEntity cloudBlockEntity) {
				CloudBlockDisplays.sync(serverLevel, clusterPos, cloudBlockEntity);
			}
		}
	}

	public static Set<BlockPos> collectWeatherCluster(Level level, BlockPos start) {
		CloudVariant variant = variantOf(level.getBlockState(start));
		return collectCluster(level, start, true, variant);
	}

	/** All face-adjacent cloud blocks regardless of variant. */
	public static Set<BlockPos> collectPhysicalCluster(Level level, BlockPos start) {
		// The variant argument is ignored because filtering is off.
		return collectCluster(level, start, false, CloudVariant.NORMAL);
	}

	private static Set<BlockPos> collectCluster(Level level, BlockPos start, boolean filterByVariant, CloudVariant variant) {
		Set<BlockPos> cluster = new HashSet<>();
		// A start that is not a cloud block, or whose variant differs while filtering, yields an
		// empty set.
		if (!level.getBlockState(start).is(ModBlocks.CLOUD_BLOCK)) {
			return cluster;
		}
		if (filterByVariant && variantOf(level.getBlockState(start)) != variant) {
			return cluster;
		}

		Queue<BlockPos> queue = new ArrayDeque<>();
		// Positions are made immutable because a caller may pass a mutable cursor that moves
		// afterwards, which would corrupt the set and queue keys.
		queue.add(start.immutable());
		cluster.add(start.immutable());

		while (!queue.isEmpty()) {
			BlockPos pos = queue.poll();
			for (Direction direction : Direction.values()) {
				BlockPos neighborPos = pos.relative(direction);
				// Members already in the set are skipped, so each block is enqueued once and the
				// fill ends even when clouds form loops.
				if (cluster.contains(neighborPos)) {
					continue;
				}

				BlockState neighbor = level.getBlockState(neighborPos);
				if (!neighbor.is(ModBlocks.CLOUD_BLOCK)) {
					continue;
				}
				if (filterByVariant && variantOf(neighbor) != variant) {
					continue;
				}

				cluster.add(neighborPos);
				queue.add(neighborPos);
			}
		}

		return cluster;
	}

	/** True if pos is the member of its rain/hail cluster with the smallest packed position. */
	public static boolean isClusterLeader(Level level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		// Normal clouds never lead, so only rain or hail clusters have a leader.
		if (!state.is(ModBlocks.CLOUD_BLOCK) || variantOf(state) == CloudVariant.NORMAL) {
			return false;
		}
		// For example, if the start packs to 500 and another member to 320, leaderKey becomes 320
		// and the start is not the leader.
		long leaderKey = pos.asLong();
		for (BlockPos member : collectWeatherCluster(level, pos)) {
			leaderKey = Math.min(leaderKey, member.asLong());
		}
		return pos.asLong() == leaderKey;
	}
}
