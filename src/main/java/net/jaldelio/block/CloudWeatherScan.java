package net.jaldelio.block;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Finds weather clouds near players without scanning the whole world.
 * <p>
 * Scans cover 48 blocks above the player, 10 below, plus a wide horizontal ring.
 * A dense player-anchored pass always runs before the broad scan so nearby clouds are found first.
 */
public final class CloudWeatherScan {
	/** Horizontal half-extent of the broad scan. */
	public static final int HORIZONTAL_RADIUS = 40;
	/** Vertical down from player Y (clouds usually sit overhead). */
	public static final int BELOW_PLAYER = 10;
	/** Vertical up from player Y. */
	public static final int ABOVE_PLAYER = 48;
	/** Sample spacing on XZ. */
	public static final int SAMPLE_STEP_XZ = 8;
	/** Sample spacing on Y. */
	public static final int SAMPLE_STEP_Y = 6;

	/** Finer sampling for client VFX. */
	public static final int CLIENT_SAMPLE_STEP_XZ = 4;
	/** Vertical sample spacing for client VFX. */
	public static final int CLIENT_SAMPLE_STEP_Y = 4;

	/**
	 * Horizontal half-extent of the always-on priority pass that runs before the broad scan.
	 * Smaller than the broad scan so it stays cheap.
	 */
	public static final int NEAR_PLAYER_RADIUS = 24;
	/** Sample spacing of the priority pass on every axis. */
	public static final int NEAR_PLAYER_STEP = 1;

	/** Sampling spacing for hail discovery. */
	public static final int HAIL_SAMPLE_STEP_XZ = 4;
	public static final int HAIL_SAMPLE_STEP_Y = 4;

	private CloudWeatherScan() {
	}

	/**
	 * Only reports clusters whose variant matches {@code requiredVariant} (any non-normal variant if null).
	 * Stops after {@code maxClusters} distinct leaders are found.
	 */
	public static void forEachWeatherCluster(
		Level level,
		BlockPos playerPos,
		int maxClusters,
		CloudVariant requiredVariant,
		BiConsumer<BlockPos, Set<BlockPos>> consumer
	) {
		// Uses the client sampling steps by default.
		forEachWeatherCluster(level, playerPos, maxClusters, requiredVariant, CLIENT_SAMPLE_STEP_XZ, CLIENT_SAMPLE_STEP_Y, consumer);
	}

	public static void forEachWeatherCluster(
		Level level,
		BlockPos playerPos,
		int maxClusters,
		CloudVariant requiredVariant,
		int sampleStepXZ,
		int sampleStepY,
		BiConsumer<BlockPos, Set<BlockPos>> consumer
	) {
		// One ScanState spans both passes. A cluster reported by the near pass is not reported
		// again by the broad pass, and maxClusters counts across both passes.
		ScanState state = new ScanState();
		// Cheap, player-anchored pass first so nearby clouds are always found before the broad scan.
		scanNearPlayer(level, playerPos, maxClusters, requiredVariant, consumer, state);
		if (state.clustersProcessed >= maxClusters) {
			return;
		}
		scan(level, playerPos, maxClusters, requiredVariant, sampleStepXZ, sampleStepY, consumer, state);
	}

	/** Reports the leader and variant of every non-normal cluster found. */
	public static void forEachActiveWeatherCluster(
		Level level,
		BlockPos playerPos,
		int maxClusters,
		BiConsumer<BlockPos, CloudVariant> consumer
	) {
		// Uses the client sampling steps by default.
		forEachActiveWeatherCluster(level, playerPos, maxClusters, CLIENT_SAMPLE_STEP_XZ, CLIENT_SAMPLE_STEP_Y, consumer);
	}

	public static void forEachActiveWeatherCluster(
		Level level,
		BlockPos playerPos,
		int maxClusters,
		int sampleStepXZ,
		int sampleStepY,
		BiConsumer<BlockPos, CloudVariant> consumer
	) {
		ScanState state = new ScanState();
		// Null admits every non-normal variant. The variant is read from the leader, which shares
		// the sampled block's variant because the cluster is variant-filtered.
		scanNearPlayer(level, playerPos, maxClusters, null, (leaderPos, cluster) -> {
			CloudVariant variant = CloudWeatherClusters.variantOf(level.getBlockState(leaderPos));
			if (variant != CloudVariant.NORMAL) {
				consumer.accept(leaderPos, variant);
			}
		}, state);
		if (state.clustersProcessed >= maxClusters) {
			return;
		}
		scan(level, playerPos, maxClusters, null, sampleStepXZ, sampleStepY, (leaderPos, cluster) -> {
			CloudVariant variant = CloudWeatherClusters.variantOf(level.getBlockState(leaderPos));
			if (variant != CloudVariant.NORMAL) {
				consumer.accept(leaderPos, variant);
			}
		}, state);
	}

	/** Tight ring sampled at every block; always runs first. */
	private static void scanNearPlayer(
		Level level,
		BlockPos playerPos,
		int maxClusters,
		CloudVariant requiredVariant,
		BiConsumer<BlockPos, Set<BlockPos>> consumer,
		ScanState state
	) {
		scanRegion(level, playerPos, maxClusters, requiredVariant, NEAR_PLAYER_RADIUS, NEAR_PLAYER_STEP, NEAR_PLAYER_STEP, consumer, state);
	}

	/** Broad-ring scan with the given sampling steps. */
	private static void scan(
		Level level,
		BlockPos playerPos,
		int maxClusters,
		CloudVariant requiredVariant,
		int sampleStepXZ,
		int sampleStepY,
		BiConsumer<BlockPos, Set<BlockPos>> consumer,
		ScanState state
	) {
		scanRegion(level, playerPos, maxClusters, requiredVariant, HORIZONTAL_RADIUS, sampleStepXZ, sampleStepY, consumer, state);
	}

	/**
	 * Walk a region around the player, dedup clusters across the scan, and call {@code consumer}
	 * for each unique weather cluster found (after applying {@code requiredVariant} filter, if any).
	 * The shared {@link ScanState} and {@code maxClusters} budget span all passes of one scan.
	 */
	private static void scanRegion(
		Level level,
		BlockPos playerPos,
		int maxClusters,
		CloudVariant requiredVariant,
		int horizontalRadius,
		int sampleStepXZ,
		int sampleStepY,
		BiConsumer<BlockPos, Set<BlockPos>> consumer,
		ScanState state
	) {
		// The loop bounds below define the sampled box: plus or minus horizontalRadius on X and Z,
		// BELOW_PLAYER down and ABOVE_PLAYER up. Block centres within those bounds also lie inside
		// this box.
		AABB region = new AABB(playerPos).inflate(horizontalRadius, ABOVE_PLAYER, horizontalRadius);
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

		int minY = playerPos.getY() - BELOW_PLAYER;
		int maxY = playerPos.getY() + ABOVE_PLAYER;
		int minX = playerPos.getX() - horizontalRadius;
		int maxX = playerPos.getX() + horizontalRadius;
		int minZ = playerPos.getZ() - horizontalRadius;
		int maxZ = playerPos.getZ() + horizontalRadius;

		// Y spans 59 levels (-10 to +48). The near pass samples 49 x 49 x 59 = 141,659 positions.
		// The broad pass with client steps samples 21 x 21 x 15 = 6,615.
		for (int x = minX; x <= maxX; x += sampleStepXZ) {
			for (int z = minZ; z <= maxZ; z += sampleStepXZ) {
				for (int y = minY; y <= maxY; y += sampleStepY) {
					// The budget is checked before every sample, so scanning stops as soon as
					// maxClusters leaders are reported, even partway through a pass.
					if (state.clustersProcessed >= maxClusters) {
						return;
					}

					cursor.set(x, y, z);
					if (!region.contains(cursor.getX() + 0.5D, cursor.getY() + 0.5D, cursor.getZ() + 0.5D)) {
						continue;
					}

					long key = cursor.asLong();
					// Members of clusters already collected are skipped. Otherwise every sample
					// inside a cluster would flood-fill it again.
					if (state.visitedClusterMembers.contains(key)) {
						continue;
					}

					BlockState sampleState = level.getBlockState(cursor);
					if (!sampleState.is(ModBlocks.CLOUD_BLOCK)) {
						continue;
					}

					CloudVariant variant = sampleState.getValue(CloudBlock.VARIANT);
					if (variant == CloudVariant.NORMAL) {
						continue;
					}
					if (requiredVariant != null && variant != requiredVariant) {
						continue;
					}

					Set<BlockPos> cluster = CloudWeatherClusters.collectWeatherCluster(level, cursor);
					for (BlockPos clusterPos : cluster) {
						state.visitedClusterMembers.add(clusterPos.asLong());
					}

					if (cluster.isEmpty()) {
						continue;
					}

					// The leader is the smallest packed position, the same rule as
					// CloudWeatherClusters.isClusterLeader.
					long leaderKey = Long.MAX_VALUE;
					for (BlockPos clusterPos : cluster) {
						leaderKey = Math.min(leaderKey, clusterPos.asLong());
					}

					// Prevents reporting the same cluster twice within one scan.
					if (!state.reportedLeaders.add(leaderKey)) {
						continue;
					}

					state.clustersProcessed++;
					// The consumer receives the leader position rebuilt from its packed key, not
					// the sampled cursor.
					consumer.accept(BlockPos.of(leaderKey), cluster);
				}
			}
		}
	}

	/**
	 * Dedup and budget state for a single call, shared by both passes.
	 */
	private static final class ScanState {
		private final Set<Long> visitedClusterMembers = new HashSet<>();
		private final Set<Long> reportedLeaders = new HashSet<>();
		private int clustersProcessed;
	}
}
