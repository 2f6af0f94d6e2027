/*
 * Keeps one block display entity per cloud block, posed at the block centre plus a wave offset and
 * showing the block's connection state. Every sync path ends in ensureDisplay. It first trusts the
 * entity id stored on the CloudBlockEntity, then falls back to displays tagged by
 * CloudBlockDisplayMarker with this position, and spawns a new display only when neither yields
 * exactly one. The stored id and the marker tag are the shared state that ties a display to its
 * block.
 */
package net.jaldelio.block;

import java.util.ArrayList;
import java.util.List;

import net.jaldelio.compat.VanillaEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;

public final class CloudBlockDisplays {
	private CloudBlockDisplays() {}

	/**
	 * Blocks that share a cluster seed pass identical arguments to CloudWaveTransform.sample
	 * within one tick.
	 */
	public static void sync(ServerLevel level, BlockPos pos, CloudBlockEntity blockEntity) {
		BlockState visualState = blockStateAt(level, pos);
		long waveTime = level.getGameTime();
		float phaseSeed = CloudWaveTransform.phaseSeedFromLong(blockEntity.getWaveClusterSeed());
		CloudWaveTransform.Offset wave = CloudWaveTransform.sample(waveTime, phaseSeed, 1.0f);
		ensureDisplay(level, pos, blockEntity, visualState, wave);
	}

	private static void ensureDisplay(
			ServerLevel level,
			BlockPos pos,
			CloudBlockEntity blockEntity,
			BlockState visualState,
			CloudWaveTransform.Offset wave
	) {
		// A stored id of -1 means no display is tracked. A stale id, whose entity is missing or is
		// not a block display, is cleared so the tag search below takes over.
		int displayId = blockEntity.getDisplayId();
		if (displayId >= 0) {
			Entity entity = level.getEntity(displayId);
			if (entity instanceof Display.BlockDisplay display) {
				updateDisplay(display, pos, visualState, wave);
				return;
			}
			blockEntity.setDisplayId(-1);
		}

		List<Display.BlockDisplay> tagged = collectTaggedAt(level, pos);
		// Exactly one tagged display is adopted. With zero or several, all of them are discarded
		// and one new display is spawned, so this path never leaves duplicates at a position.
		if (tagged.size() == 1) {
			Display.BlockDisplay adopted = tagged.getFirst();
			blockEntity.setDisplayId(adopted.getId());
			updateDisplay(adopted, pos, visualState, wave);
			return;
		}

		discardAll(tagged);
		spawn(level, pos, blockEntity, visualState, wave);
	}

	/**
	 * After clearing the tracked entity, any tagged displays at the block are also removed, which
	 * catches displays whose id was never recorded, for example after a load resets the id to -1.
	 */
	public static void discard(ServerLevel level, CloudBlockEntity blockEntity) {
		int displayId = blockEntity.getDisplayId();
		if (displayId >= 0) {
			Entity entity = level.getEntity(displayId);
			if (entity != null) {
				entity.discard();
			}
			blockEntity.setDisplayId(-1);
		}

		discardAll(collectTaggedAt(level, blockEntity.getBlockPos()));
	}

	/**
	 * A single player check is made at the box centre rather than per block; for minX 0 and maxX 9
	 * the centre X is 4.5 + 0.5 = 5.0.
	 */
	public static void syncNearPlayers(ServerLevel level, BoundingBox bounds) {
		double centerX = (bounds.minX() + bounds.maxX()) * 0.5 + 0.5;
		double centerY = (bounds.minY() + bounds.maxY()) * 0.5 + 0.5;
		double centerZ = (bounds.minZ() + bounds.maxZ()) * 0.5 + 0.5;
		if (!level.hasNearbyAlivePlayer(centerX, centerY, centerZ, CloudBlockRendering.ANIMATED_DISPLAY_RADIUS)) {
			return;
		}

		long waveTime = level.getGameTime();
		for (BlockPos pos : BlockPos.betweenClosed(bounds.minX(), bounds.minY(), bounds.minZ(), bounds.maxX(), bounds.maxY(), bounds.maxZ())) {
			if (!level.getBlockState(pos).is(ModBlocks.CLOUD_BLOCK)) {
				continue;
			}

			BlockEntity blockEntity = level.getBlockEntity(pos);
			if (blockEntity instanceof CloudBlockEntity cloudEntity) {
				if (cloudEntity.getWaveClusterSeed() == 0L) {
					cloudEntity.assignWaveClusterSeed(level);
				}
				cloudEntity.convergeWaveClusterSeed(level);
				BlockState expected = blockStateAt(level, pos);
				BlockState current = level.getBlockState(pos);
				if (!current.equals(expected)) {
					level.setBlock(pos, expected, 18);
				}
				float phaseSeed = CloudWaveTransform.phaseSeedFromLong(cloudEntity.getWaveClusterSeed());
				CloudWaveTransform.Offset wave = CloudWaveTransform.sample(waveTime, phaseSeed, 1.0f);
				ensureDisplay(level, pos, cloudEntity, expected, wave);
			}
		}
	}

	/**
	 * A tagged display survives only while its recorded position still holds a cloud block with a
	 * CloudBlockEntity whose tracked id is -1 or this display's id. An untracked display is kept
	 * so ensureDisplay can adopt it.
	 */
	public static void sweepOrphans(ServerLevel level) {
		for (Display.BlockDisplay display : level.getEntities(VanillaEntities.BLOCK_DISPLAY, CloudBlockDisplayMarker::isCloudBlock)) {
			BlockPos pos = CloudBlockDisplayMarker.parsePos(display);
			if (pos == null || !level.getBlockState(pos).is(ModBlocks.CLOUD_BLOCK)) {
				display.discard();
				continue;
			}

			BlockEntity blockEntity = level.getBlockEntity(pos);
			if (blockEntity instanceof CloudBlockEntity cloudEntity) {
				int trackedId = cloudEntity.getDisplayId();
				if (trackedId >= 0 && trackedId != display.getId()) {
					display.discard();
				}
			} else {
				display.discard();
			}
		}
	}

	private static void spawn(
			ServerLevel level,
			BlockPos pos,
			CloudBlockEntity blockEntity,
			BlockState visualState,
			CloudWaveTransform.Offset wave
	) {
		Display.BlockDisplay display = new Display.BlockDisplay(VanillaEntities.BLOCK_DISPLAY, level);
		display.setBlockState(visualState);
		display.setSilent(true);
		display.setInvulnerable(true);
		display.noPhysics = true;
		display.setBillboardConstraints(Display.BillboardConstraints.FIXED);
		CloudBlockDisplayMarker.apply(display, pos);
		// Zero interpolation while the entity is added lets the first pose apply without blending.
		// The durations are raised to two ticks afterwards so later pose updates blend.
		display.setPosRotInterpolationDuration(0);
		display.setTransformationInterpolationDuration(0);
		applyPose(display, pos, visualState, wave);
		level.addFreshEntity(display);
		blockEntity.setDisplayId(display.getId());
		display.setPosRotInterpolationDuration(2);
		display.setTransformationInterpolationDuration(2);
	}

	private static void updateDisplay(Display.BlockDisplay display, BlockPos pos, BlockState visualState, CloudWaveTransform.Offset wave) {
		applyPose(display, pos, visualState, wave);
	}

	/**
	 * Block (10, 64, -3) with offset (0, 0.1, 0) puts the display at (10.5, 64.6, -2.5).
	 */
	private static void applyPose(Display.BlockDisplay display, BlockPos pos, BlockState visualState, CloudWaveTransform.Offset wave) {
		display.setPos(
				pos.getX() + 0.5 + wave.x(),
				pos.getY() + 0.5 + wave.y(),
				pos.getZ() + 0.5 + wave.z()
		);
		display.setBlockState(visualState);
		CloudWaveTransform.applyScaleOnly(display, 0f);
	}

	private static List<Display.BlockDisplay> collectTaggedAt(ServerLevel level, BlockPos pos) {
		List<Display.BlockDisplay> found = new ArrayList<>(1);
		// The probe is the block's own unit cube, and a display inside it counts only if its
		// marker position equals pos exactly.
		AABB probe = new AABB(pos);
		for (Display.BlockDisplay display : level.getEntities(VanillaEntities.BLOCK_DISPLAY, probe, CloudBlockDisplayMarker::isCloudBlock)) {
			BlockPos displayPos = CloudBlockDisplayMarker.parsePos(display);
			if (pos.equals(displayPos)) {
				found.add(display);
			}
		}
		return found;
	}

	private static void discardAll(List<Display.BlockDisplay> tagged) {
		for (Display.BlockDisplay display : tagged) {
			display.discard();
		}
	}

	/**
	 * The expected state is built from which of the six neighbours are cloud blocks, keeping the
	 * variant of the current state, so callers can compare it with the live state to spot stale
	 * connections.
	 */
	public static BlockState blockStateAt(ServerLevel level, BlockPos pos) {
		BlockState current = level.getBlockState(pos);
		CloudVariant variant = CloudWeatherClusters.variantOf(current);
		return CloudBlock.stateForConnections(
				isCloudNeighbor(level, pos, Direction.DOWN),
				isCloudNeighbor(level, pos, Direction.UP),
				isCloudNeighbor(level, pos, Direction.NORTH),
				isCloudNeighbor(level, pos, Direction.SOUTH),
				isCloudNeighbor(level, pos, Direction.WEST),
				isCloudNeighbor(level, pos, Direction.EAST),
				variant
		);
	}

	private static boolean isCloudNeighbor(ServerLevel level, BlockPos pos, Direction direction) {
		return level.getBlockState(pos.relative(direction)).is(ModBlocks.CLOUD_BLOCK);
	}
}
