/*
 * Removes blocks around a tornado each server tick, or only records them, depending on the world's
 * destruction-mode game rule. tick samples X/Z points along the line from the previous position to
 * the current one. At each point it resolves the terrain-anchored funnel column and a footing Y,
 * then breakBlocksAlongFunnel scans a disc on every Y level with a filter. Total mode runs only
 * the TOTAL filter. Other modes run leaf, soft-surface and glass passes, then two breakInRadius
 * passes in a short band above the footing at the current position. Both scanners share the same
 * skip rules and hand each hit to applyBreak, which decides removal and what the tornado records.
 */
package net.jaldelio.util;

import java.util.concurrent.ThreadLocalRandom;

import net.jaldelio.block.ModBlocks;
import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.gamerule.TornadoDestructionMode;
import net.jaldelio.gamerule.TornadoGameRules;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class TornadoBlockEffects {
	private TornadoBlockEffects() {
	}

	/**
	 * Returns before any block work while the tornado is in any of the four states checked below,
	 * so those states cost no block scans.
	 */
	public static void tick(ServerLevel level, TornadoEntity tornado) {
		if (tornado.isFading()) {
			return;
		}
		if (tornado.isClearingDebris()) {
			return;
		}
		if (tornado.isSpongeDraining()) {
			return;
		}
		if (tornado.isTamedGale()) {
			return;
		}
		// The mode is read once per tick; cosmetic mode still scans and records hits, but
		// applyBreak leaves the blocks in place.
		TornadoDestructionMode mode = TornadoGameRules.destructionMode(level);
		// Sample block interaction along the path traveled since last tick.
		// Only X/Z are sampled; Y comes from the terrain footing at each sampled point.
		Vec3 center = tornado.position();
		if (mode == TornadoDestructionMode.total) {
			sampleAlongTravelPath(level, tornado, (lx, lz) -> {
				TornadoFunnelGeometry.Column col = TornadoFunnelGeometry.resolveTerrainAnchoredColumn(
						level, lx, lz, tornado);
				// The footing is recomputed per sample point because terrain height can change
				// along the path; the tornado's Y is only a hint, used in the Nether and the End.
				int gy = resolveTerrainFootingY(level, lx, lz, tornado.getY());
				breakBlocksAlongFunnel(level, tornado, lx, lz, col, gy,
						mode, FunnelBreakFilter.TOTAL);
			});
		} else {
			// Each sample point is scanned three times over the same disc, once per filter, so one
			// block can only match the pass whose filter accepts it.
			sampleAlongTravelPath(level, tornado, (lx, lz) -> {
				TornadoFunnelGeometry.Column col = TornadoFunnelGeometry.resolveTerrainAnchoredColumn(
						level, lx, lz, tornado);
				int gy = resolveTerrainFootingY(level, lx, lz, tornado.getY());
				breakLeavesAlongFunnel(level, tornado, lx, lz, col, gy, mode);
				breakSoftSurfaceAlongFunnel(level, tornado, lx, lz, col, gy, mode);
				breakGlassAlongFunnel(level, tornado, lx, lz, col, gy, mode);
			});
			// Extra ground-level pass in a small band just above the terrain footing.
			GroundBreakBand groundBand = resolveGroundBreakBand(level, tornado);
			// glassOnly is false here, so grass and flying-debris bookkeeping in applyBreak stay
			// active for these hits.
			breakInRadius(level, tornado, center, TornadoConfig.BREAK_RADIUS,
					groundBand.minY(), groundBand.maxY(), false, mode,
					TornadoBlockEffects::isGroundSoftBreakTarget);
			// glassOnly is true, so applyBreak neither counts grass nor records flying debris for
			// these hits.
			breakInRadius(level, tornado, center, TornadoConfig.GLASS_BREAK_RADIUS,
					groundBand.minY(), groundBand.maxY(), true, mode,
					(state, glassOnly) -> glassOnly && TornadoConfig.isGlassBlock(state));
		}
	}

	/** Y band from the terrain footing up a few blocks for plant/glass breaks. */
	private static GroundBreakBand resolveGroundBreakBand(Level level, TornadoEntity tornado) {
		Vec3 center = tornado.position();
		// Passes the tornado's own Y as the hint, which only the Nether/End footing lookup uses.
		int terrainFoot = resolveTerrainFootingY(level, center.x, center.z, center.y);
		int scanAbove = TornadoConfig.GROUND_SOFT_BREAK_HEIGHT_ABOVE_FEET;
		if (level.dimension() == Level.NETHER || level.dimension() == Level.END
				|| TornadoTrapEscape.isLavaTornadoEnvironment(level, tornado)) {
			// Takes the larger of the two heights, so the band only widens in these environments.
			// For example, a footing of 64 with a scan height of 3 gives the inclusive band
			// 64..67.
			scanAbove = Math.max(scanAbove, TornadoConfig.NETHER_SURFACE_BREAK_HEIGHT_ABOVE);
		}
		int minY = terrainFoot;
		int maxY = terrainFoot + scanAbove;
		return new GroundBreakBand(minY, maxY);
	}

	private record GroundBreakBand(int minY, int maxY) {
	}

	/**
	 * Runs {@code consumer.sample(x, z)} at evenly-spaced sample points along the
	 * tornado's travel since last tick. Y is not sampled — callers that need a Y
	 * (funnel breaks) derive it from {@link #resolveTerrainFootingY}.
	 */
	private static void sampleAlongTravelPath(ServerLevel level, TornadoEntity tornado, PathSampleConsumer consumer) {
		Vec3 end = tornado.position();
		// xo and zo are the entity's position from the previous tick, so the path covers exactly
		// one tick of horizontal travel.
		double startX = tornado.xo;
		double startZ = tornado.zo;
		double travel = Math.sqrt((end.x - startX) * (end.x - startX) + (end.z - startZ) * (end.z - startZ));
		// At least one step, and the loop includes both endpoints, so there are steps + 1 samples.
		// For example, travel 2.5 with spacing 1 gives 3 steps and samples at t = 0, 1/3, 2/3 and
		// 1. A stationary tornado gets two samples at the same point.
		int steps = Math.max(1, Mth.ceil(travel / TornadoConfig.LEAF_PATH_SAMPLE_SPACING));
		for (int step = 0; step <= steps; step++) {
			double t = (double) step / steps;
			double x = Mth.lerp(t, startX, end.x);
			double z = Mth.lerp(t, startZ, end.z);
			consumer.sample(x, z);
		}
	}

	/**
	 * Leaf pass; applyBreak removes each matched leaf only with LEAF_BREAK_CHANCE, so the repeated
	 * samples of one tick give each leaf several rolls.
	 */
	private static void breakLeavesAlongFunnel(
			ServerLevel level,
			TornadoEntity tornado,
			double centerX,
			double centerZ,
			TornadoFunnelGeometry.Column column,
			int terrainFootingY,
			TornadoDestructionMode mode) {
		breakBlocksAlongFunnel(level, tornado, centerX, centerZ, column, terrainFootingY,
				mode, FunnelBreakFilter.LEAVES);
	}

	private static void breakSoftSurfaceAlongFunnel(
			ServerLevel level,
			TornadoEntity tornado,
			double centerX,
			double centerZ,
			TornadoFunnelGeometry.Column column,
			int terrainFootingY,
			TornadoDestructionMode mode) {
		breakBlocksAlongFunnel(level, tornado, centerX, centerZ, column, terrainFootingY,
				mode, FunnelBreakFilter.SOFT_SURFACE);
	}

	private static void breakGlassAlongFunnel(
			ServerLevel level,
			TornadoEntity tornado,
			double centerX,
			double centerZ,
			TornadoFunnelGeometry.Column column,
			int terrainFootingY,
			TornadoDestructionMode mode) {
		breakBlocksAlongFunnel(level, tornado, centerX, centerZ, column, terrainFootingY,
				mode, FunnelBreakFilter.GLASS);
	}

	/**
	 * Picks which blocks breakBlocksAlongFunnel accepts and its minimum radius; only GLASS makes
	 * applyBreak treat hits as glass-only.
	 */
	private enum FunnelBreakFilter {
		LEAVES,
		SOFT_SURFACE,
		GLASS,
		TOTAL
	}

	@FunctionalInterface
	private interface PathSampleConsumer {
		void sample(double x, double z);
	}

	@FunctionalInterface
	private interface BreakTargetPredicate {
		/**
		 * glassOnly is passed through so both ground-band passes can share this one predicate
		 * shape.
		 */
		boolean test(BlockState state, boolean glassOnly);
	}

	private static void breakBlocksAlongFunnel(
			ServerLevel level,
			TornadoEntity tornado,
			double centerX,
			double centerZ,
			TornadoFunnelGeometry.Column column,
			int terrainFootingY,
			TornadoDestructionMode mode,
			FunnelBreakFilter filter) {
		boolean cosmetic = mode == TornadoDestructionMode.cosmetic;
		// Starts at the funnel bottom when it floats above the ground, but never below the
		// footing.
		int minY = Math.max(terrainFootingY, Mth.floor(column.bottomY()));
		// When the capped top is below minY the Y loop does not run and nothing breaks at this
		// sample.
		int maxY = cappedFunnelBreakTopY(level, tornado, column);
		int blockX = Mth.floor(centerX);
		int blockZ = Mth.floor(centerZ);
		// The disc radius is the scaled funnel top radius, raised to a per-filter minimum. TOTAL's
		// minimum of 5 applies only in total mode.
		double radius = column.topRadius() * TornadoConfig.LEAF_BREAK_FUNNEL_RADIUS_SCALE;
		if (filter == FunnelBreakFilter.GLASS) {
			radius = Math.max(radius, TornadoConfig.GLASS_BREAK_RADIUS);
		} else if (filter == FunnelBreakFilter.TOTAL && mode == TornadoDestructionMode.total) {
			radius = Math.max(radius, 5.0);
		} else {
			radius = Math.max(radius, TornadoConfig.BREAK_RADIUS);
		}
		// Used only by the SOFT_SURFACE filter, with the same Nether/End height choice as the
		// ground band.
		int surfaceMaxY = terrainFootingY + (level.dimension() == Level.NETHER || level.dimension() == Level.END ? TornadoConfig.NETHER_SURFACE_BREAK_HEIGHT_ABOVE : TornadoConfig.GROUND_SOFT_BREAK_HEIGHT_ABOVE_FEET);

		int r = Mth.ceil(radius);
		for (int y = minY; y <= maxY; y++) {
			for (int dx = -r; dx <= r; dx++) {
				for (int dz = -r; dz <= r; dz++) {
					// The distance is measured from the floored sample block, not its centre. For
					// example, radius 2.3 gives r = 3: offset (2,1) gives 5 ≤ 5.29 and is kept,
					// while (2,2) gives 8 and is skipped.
					if (dx * dx + dz * dz > radius * radius) {
						continue;
					}
					BlockPos pos = new BlockPos(blockX + dx, y, blockZ + dz);
					if (pos.getY() < terrainFootingY) {
						continue;
					}
					BlockState state = level.getBlockState(pos);
					// The air test comes first, so the cloud-height lookup inside
					// shouldIgnoreBreakTarget only runs for solid states.
					if (state.isAir() || shouldIgnoreBreakTarget(level, tornado, pos, state)
							|| isProtectedFootingSoil(pos, terrainFootingY, state, blockX, blockZ)) {
						continue;
					}
					boolean leaf = isLeafBlock(state);
					boolean candidate = switch (filter) {
						case LEAVES -> leaf;
						case SOFT_SURFACE -> !leaf && pos.getY() <= surfaceMaxY
								&& isGroundSoftBreakTarget(state, false);
						case GLASS -> TornadoConfig.isGlassBlock(state);
						case TOTAL -> isTotalBreakTarget(level, pos, state);
					};
					if (!candidate) {
						continue;
					}
					// The shelter check runs after the filter, with the leaf flag, so only blocks
					// that would actually break are looked up.
					if (TornadoShelter.blocksBlockEffectAt(level, pos, leaf)) {
						continue;
					}
					applyBreak(level, tornado, pos, state, cosmetic, filter == FunnelBreakFilter.GLASS, leaf);
				}
			}
		}
	}

	/**
	 * Unlike the funnel scan, distance is measured from block centres to the exact tornado
	 * position, and the footing comes from that position. For example, at x = 10.2 with radius 2,
	 * block x = 12 has dx = 2.3 and is excluded even with dz = 0.
	 */
	private static void breakInRadius(
			ServerLevel level,
			TornadoEntity tornado,
			Vec3 center,
			double radius,
			int minY,
			int maxY,
			boolean glassOnly,
			TornadoDestructionMode mode,
			BreakTargetPredicate targetPredicate) {
		int r = Mth.ceil(radius);
		BlockPos centerPos = BlockPos.containing(center);
		int terrainFootingY = resolveTerrainFootingY(level, center.x, center.z, center.y);
		boolean cosmetic = mode == TornadoDestructionMode.cosmetic;

		for (BlockPos pos : BlockPos.betweenClosed(
				BlockPos.containing(center.x - r, minY, center.z - r),
				BlockPos.containing(center.x + r, maxY, center.z + r))) {
			if (pos.getY() < minY || pos.getY() > maxY) {
				continue;
			}
			double dx = pos.getX() + 0.5 - center.x;
			double dz = pos.getZ() + 0.5 - center.z;
			if (dx * dx + dz * dz > radius * radius) {
				continue;
			}
			if (pos.getY() < terrainFootingY) {
				continue;
			}
			BlockState state = level.getBlockState(pos);
			if (state.isAir() || shouldIgnoreBreakTarget(level, tornado, pos, state)
					|| isProtectedFootingSoil(pos, terrainFootingY, state,
							Mth.floor(tornado.getX()), Mth.floor(tornado.getZ()))) {
				continue;
			}
			if (!targetPredicate.test(state, glassOnly)) {
				continue;
			}
			boolean leaf = isLeafBlock(state);
			if (TornadoShelter.blocksBlockEffectAt(level, pos, leaf)) {
				continue;
			}
			applyBreak(level, tornado, pos, state, cosmetic, glassOnly, leaf);
		}
	}

	private static void applyBreak(
			ServerLevel level,
			TornadoEntity tornado,
			BlockPos pos,
			BlockState state,
			boolean cosmetic,
			boolean glassOnly,
			boolean leaf) {
		// Non-leaf blocks are always destroyed; leaves get one random roll per hit.
		boolean destroy = true;
		if (leaf) {
			destroy = ThreadLocalRandom.current().nextDouble() < TornadoConfig.LEAF_BREAK_CHANCE;
		}
		if (!glassOnly && destroy && TornadoConfig.isGrassBlock(state)) {
			tornado.onGrassBlockBroken();
		}
		// In cosmetic mode a leaf that lost its roll is still recorded, so cosmetic tallies can
		// exceed what a destructive run would remove.
		if (destroy || cosmetic) {
			tornado.recordBlockBroken(state);
		}
		// Flying debris comes only from real removals of non-leaf blocks outside the glass passes.
		if (destroy && !cosmetic && !leaf && !glassOnly) {
			tornado.recordFlyingDebrisBreak(state);
		}
		if (destroy && !cosmetic) {
			level.removeBlock(pos, false);
		}
	}

	private static boolean isProtectedFootingSoil(
			BlockPos pos,
			int terrainFootingY,
			BlockState state,
			int stormBlockX,
			int stormBlockZ) {
		// Spares exactly one block: foundation soil at the footing Y in the storm's own X/Z
		// column.
		return pos.getY() == terrainFootingY
				&& TornadoConfig.isFoundationSoilBlock(state)
				&& pos.getX() == stormBlockX
				&& pos.getZ() == stormBlockZ;
	}

	private static boolean isGroundSoftBreakTarget(BlockState state, boolean glassOnly) {
		if (glassOnly) {
			return false;
		}
		// Leaves are excluded so that they are handled only by the leaf pass and its break chance.
		return TornadoConfig.isSoftBreakBlock(state) && !isLeafBlock(state);
	}

	private static boolean isLeafBlock(BlockState state) {
		// The tag check also catches leaf blocks that are not LeavesBlock subclasses.
		return state.getBlock() instanceof LeavesBlock || state.is(BlockTags.LEAVES);
	}

	private static int cappedFunnelBreakTopY(
			ServerLevel level,
			TornadoEntity tornado,
			TornadoFunnelGeometry.Column column) {
		int topY = Mth.ceil(column.topY());
		float cloudY = TornadoFunnelGeometry.resolveCloudHeight(level);
		// The cap of 12 below the floored cloud height matches shouldIgnoreBreakTarget's cutoff.
		// For example, with cloud 192.4 and column top 200.1 the result is min(201, 180) = 180,
		// and y = 180 still passes the y > 180.4 test.
		return Math.min(topY, Mth.floor(cloudY) - 12);
	}

	private static boolean shouldIgnoreBreakTarget(
			ServerLevel level,
			TornadoEntity tornado,
			BlockPos pos,
			BlockState state) {
		if (state.is(ModBlocks.CLOUD_BLOCK)) {
			return true;
		}
		float cloudY = TornadoFunnelGeometry.resolveCloudHeight(level);
		// Applies in every mode and pass, keeping breaks out of the cloud layer.
		return pos.getY() > cloudY - 12.0;
	}

	private static boolean isTotalBreakTarget(ServerLevel level, BlockPos pos, BlockState state) {
		if (state.is(ModBlocks.CLOUD_BLOCK)) {
			return false;
		}
		if (state.is(Blocks.BEDROCK)) {
			return false;
		}
		// A negative destroy speed marks a block that players cannot mine, so total mode leaves it
		// in place.
		if (state.getDestroySpeed(level, pos) < 0.0F) {
			return false;
		}
		return true;
	}

	private static int resolveTerrainFootingY(Level level, double x, double z, double hintY) {
		if (level.dimension() == Level.NETHER || level.dimension() == Level.END) {
			return Mth.floor(TornadoTraversal.resolveTraversalY(level, x, z, hintY)) - 1;
		}
		// The heightmap height is the first Y above the highest motion-blocking non-leaf block, so
		// tree canopies do not lift the footing. In the Nether and the End the footing is one
		// below the traversal height instead.
		return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.containing(x, 0.0, z)).getY();
	}

}
