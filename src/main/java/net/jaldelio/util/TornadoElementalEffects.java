/*
 * Applies the elemental hazards of Burn, Chill and Soul tornadoes each tick. Living entities in
 * the trapped set get random fire, freezing or wither, and each hit is recorded with the tornado's
 * resolved form. Burn and Chill tornadoes also change blocks: they light flammables, freeze source
 * water and melt snow or ice. For that they sample random points and sweep a rotating third of the
 * columns inside a radius taken from the funnel geometry. Tamed tornadoes get only the entity
 * hazards, and a fading tornado does nothing except the fade-time thaw.
 */
package net.jaldelio.util;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.gamerule.TornadoGameRules;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Burn / Soul / Chill tornado hazards: burn, wither, freeze traps, and surface melt/freeze.
 */
public final class TornadoElementalEffects {

	private TornadoElementalEffects() {
	}

	/**
	 * Main per-tick entry for untamed tornadoes; trappedThisTick holds the UUIDs of entities
	 * already caught this tick, and is only read here.
	 */
	public static void tick(ServerLevel level, TornadoEntity tornado, Set<UUID> trappedThisTick) {
		if (tornado.isFading()) {
			return;
		}

		// A tornado with no element tries to take one from where it stands, so a latch here takes
		// effect in the same tick.
		if (!tornado.isBurnTornado() && !tornado.isChillTornado() && !tornado.isSoulTornado()) {
			tornado.tryLatchElementalFromPosition();
		}

		TornadoClassification form = TornadoClassification.resolve(level, tornado);

		// The checks run in a fixed order, so a tornado flagged with more than one element acts
		// only as the first of Burn, Chill, Soul.
		if (tornado.isBurnTornado()) {
			applyBurnToTrapped(level, form, trappedThisTick);
			if (TornadoGameRules.burnFlammablesEnabled(level)) {
				igniteFlammablesInColumn(level, tornado);
			}
			meltIceAtTornado(level, tornado);
		} else if (tornado.isChillTornado()) {
			applyFreezeToTrapped(level, form, trappedThisTick);
			if (TornadoGameRules.freezeWaterEnabled(level)) {
				freezeWaterAtTornado(level, tornado);
			}
		} else if (tornado.isSoulTornado()) {
			applyWitherToTrapped(level, form, trappedThisTick);
		}
	}

	/** Trap hazards for tamed tornadoes (no flammable ignite, no surface freeze or melt). */
	public static void tickTamedGale(ServerLevel level, TornadoEntity tornado, Set<UUID> trappedThisTick) {
		if (tornado.isFading() || !tornado.isTamedGale()) {
			return;
		}

		// Resolve or auto-latch elemental form for tamed tornados too
		if (!tornado.isBurnTornado() && !tornado.isChillTornado() && !tornado.isSoulTornado()) {
			tornado.tryLatchElementalFromPosition();
			// Refreshes the display name after the latch attempt, so a newly gained element can
			// show in the synced name.
			tornado.refreshSyncedDisplayName();
		}

		TornadoClassification form = TornadoClassification.resolve(level, tornado);

		if (tornado.isBurnTornado()) {
			applyBurnToTrapped(level, form, trappedThisTick);
		} else if (tornado.isChillTornado()) {
			applyFreezeToTrapped(level, form, trappedThisTick);
		} else if (tornado.isSoulTornado()) {
			applyWitherToTrapped(level, form, trappedThisTick);
		}
	}

	/**
	 * Runs only for a Chill tornado that is not also Burn or Soul, and only when the freeze-water
	 * game rule is on.
	 */
	public static void freezeWaterAlongPath(ServerLevel level, TornadoEntity tornado) {
		if (!tornado.isChillTornado() || tornado.isFading()) {
			return;
		}
		if (!tornado.isBurnTornado() && !tornado.isSoulTornado()) {
			if (!TornadoGameRules.freezeWaterEnabled(level)) {
				return;
			}
			freezeWaterAtTornado(level, tornado);
		}
	}

	/**
	 * Runs only for a Burn tornado that is not also Chill or Soul; unlike the freeze path, no game
	 * rule is checked here.
	 */
	public static void meltIceAlongPath(ServerLevel level, TornadoEntity tornado) {
		if (!tornado.isBurnTornado() || tornado.isFading()) {
			return;
		}
		if (!tornado.isChillTornado() && !tornado.isSoulTornado()) {
			meltIceAtTornado(level, tornado);
		}
	}

	private static void applyBurnToTrapped(ServerLevel level, TornadoClassification form, Set<UUID> trappedThisTick) {
		for (UUID id : trappedThisTick) {
			Entity e = level.getEntity(id);
			// Fire-immune, dead and non-living entities are skipped before the random roll.
			if (!(e instanceof LivingEntity living) || !living.isAlive() || living.fireImmune()) {
				continue;
			}
			// The roll passes only when it falls below the per-tick chance, so a chance of 0.05
			// ignites about one tick in twenty while the entity stays trapped.
			if (ThreadLocalRandom.current().nextDouble() >= TornadoConfig.BURN_TRAP_STATUS_CHANCE_PER_TICK) {
				continue;
			}
			// Taking the larger value means a hit only extends an existing fire and never shortens
			// it.
			int ticks = Math.max(living.getRemainingFireTicks(), TornadoConfig.BURN_TRAP_FIRE_TICKS);
			living.setRemainingFireTicks(ticks);
			// Records the burn with the tornado's form so the death tracker can attribute the
			// entity's death.
			TornadoDeathTracker.markBurnTrap(id, form);
		}
	}

	private static void applyWitherToTrapped(ServerLevel level, TornadoClassification form, Set<UUID> trappedThisTick) {
		for (UUID id : trappedThisTick) {
			Entity e = level.getEntity(id);
			// Wither has no immunity check here; every living trapped entity can roll for it.
			if (!(e instanceof LivingEntity living) || !living.isAlive()) {
				continue;
			}
			if (ThreadLocalRandom.current().nextDouble() >= TornadoConfig.SOUL_TRAP_WITHER_CHANCE_PER_TICK) {
				continue;
			}
			living.addEffect(new MobEffectInstance(MobEffects.WITHER, TornadoConfig.SOUL_TRAP_WITHER_TICKS, TornadoConfig.SOUL_TRAP_WITHER_AMPLIFIER));
			TornadoDeathTracker.markWitherTrap(id, form);
		}
	}

	private static void applyFreezeToTrapped(ServerLevel level, TornadoClassification form, Set<UUID> trappedThisTick) {
		for (UUID id : trappedThisTick) {
			Entity e = level.getEntity(id);
			if (!(e instanceof LivingEntity living) || !living.isAlive()) {
				continue;
			}
			// Entities that cannot freeze are left out before the chance roll.
			if (!living.canFreeze()) {
				continue;
			}
			if (ThreadLocalRandom.current().nextDouble() >= TornadoConfig.CHILL_TRAP_STATUS_CHANCE_PER_TICK) {
				continue;
			}
			// Sets the frozen ticks outright instead of taking a maximum, so each hit resets the
			// counter to the configured value.
			living.setTicksFrozen(TornadoConfig.CHILL_TRAP_FREEZE_TICKS);
			TornadoDeathTracker.markFreezeTrap(id, form);
		}
	}

	private static void igniteFlammablesInColumn(ServerLevel level, TornadoEntity tornado) {
		TornadoFunnelGeometry.Column column = TornadoFunnelGeometry.resolveColumn(level, tornado);
		// Burn reaches slightly beyond the trap radius, scaled by 1.08.
		double radius = TornadoFunnelGeometry.maxTrapRadius(column) * 1.08;
		RandomSource random = level.getRandom();
		Vec3 center = tornado.position();

		for (int attempt = 0; attempt < TornadoConfig.BURN_IGNITE_ATTEMPTS_PER_TICK; attempt++) {
			BlockPos pos = randomColumnPos(random, center, column, radius);
			BlockState state = level.getBlockState(pos);
			if (!TornadoConfig.isBurnIgnitableBlock(state)) {
				continue;
			}
			// Soil at or below the tornado's base is not lit; with feet at y 64.1, floor(63.85) is
			// 63, so soil at y 63 or lower is skipped.
			if (TornadoConfig.isFoundationSoilBlock(state) && pos.getY() <= Mth.floor(center.y - 0.25)) {
				continue;
			}
			// Blocks protected by shelter are left alone.
			if (TornadoShelter.blocksBlockEffectAt(level, pos, false)) {
				continue;
			}
			tryPlaceFireAbove(level, pos);
		}
	}

	/**
	 * Freezes source water near the tornado. Both passes stay within the same vertical band, from
	 * the configured depth below the water surface up to one block above it, clamped to the
	 * world's height limits.
	 */
	private static void freezeWaterAtTornado(ServerLevel level, TornadoEntity tornado) {
		TornadoFunnelGeometry.Column column = TornadoFunnelGeometry.resolveColumn(level, tornado);
		double radius = TornadoFunnelGeometry.maxTrapRadius(column) * TornadoConfig.CHILL_FREEZE_WATER_RADIUS_SCALE;
		int radiusBlocks = Mth.ceil(radius);
		RandomSource random = level.getRandom();
		Vec3 center = tornado.position();
		int centerX = Mth.floor(center.x);
		int centerZ = Mth.floor(center.z);

		int surfaceY = resolveFreezeSurfaceY(level, centerX, centerZ, center.y);
		int minY = Math.max(level.getMinY(), surfaceY - TornadoConfig.CHILL_FREEZE_WATER_DEPTH_BELOW_SURFACE);
		int maxY = Math.min(level.getMaxY(), surfaceY + 1);
		for (int attempt = 0; attempt < TornadoConfig.CHILL_FREEZE_WATER_ATTEMPTS_PER_TICK; attempt++) {
			int dx = random.nextIntBetweenInclusive(-radiusBlocks, radiusBlocks);
			int dz = random.nextIntBetweenInclusive(-radiusBlocks, radiusBlocks);
			// Offsets are drawn from a square and then kept only inside the circle of the real
			// radius.
			if (dx * dx + dz * dz > radius * radius) {
				continue;
			}
			int x = centerX + dx;
			int z = centerZ + dz;
			// The max(1, …) keeps nextInt's bound positive even when clamping leaves maxY below
			// minY.
			int y = minY + random.nextInt(Math.max(1, maxY - minY + 1));
			tryFreezeWaterAt(level, new BlockPos(x, y, z));
		}

		// Sweep a third of the columns under the tornado each tick, freezing the topmost water block.
		for (int dx = -radiusBlocks; dx <= radiusBlocks; dx++) {
			for (int dz = -radiusBlocks; dz <= radiusBlocks; dz++) {
				if (dx * dx + dz * dz > radius * radius) {
					continue;
				}
				// Keeps columns where tickCount+dx+dz is a multiple of three, which still works
				// for negative sums; as tickCount rises by one, three ticks cover every column.
				if ((tornado.tickCount + dx + dz) % 3 != 0) {
					continue;
				}
				for (int y = maxY; y >= minY; y--) {
					// Scans from the top down and stops after the first freeze. Existing ice
					// returns false, so the scan keeps going into water beneath it.
					if (tryFreezeWaterAt(level, new BlockPos(centerX + dx, y, centerZ + dz))) {
						break;
					}
				}
			}
		}

		// Thaw some sky-exposed snow and ice in the column.
		meltExposedChillIce(level, tornado);
	}

	/** Thaws a random sample of snow and ice in a Chill tornado's column. */
	public static void meltChillIceOnFade(ServerLevel level, TornadoEntity tornado) {
		if (!tornado.isChillTornado()) {
			return;
		}
		TornadoFunnelGeometry.Column column = TornadoFunnelGeometry.resolveColumn(level, tornado);
		double radius = TornadoFunnelGeometry.maxTrapRadius(column) * 1.28;
		int radiusBlocks = Mth.ceil(radius);
		Vec3 center = tornado.position();
		int centerX = Mth.floor(center.x);
		int centerZ = Mth.floor(center.z);
		int surfaceY = resolveFreezeSurfaceY(level, centerX, centerZ, center.y);
		// A fixed 16-block depth and a 1.28 radius scale are used here, the same as in the
		// exposed-ice thaw.
		int minY = Math.max(level.getMinY(), surfaceY - 16);
		int maxY = Math.min(level.getMaxY(), surfaceY + 1);
		RandomSource random = level.getRandom();

		for (int attempt = 0; attempt < TornadoConfig.CHILL_ICE_FADE_MELT_ATTEMPTS; attempt++) {
			int dx = random.nextIntBetweenInclusive(-radiusBlocks, radiusBlocks);
			int dz = random.nextIntBetweenInclusive(-radiusBlocks, radiusBlocks);
			if (dx * dx + dz * dz > radius * radius) {
				continue;
			}
			int y = minY + random.nextInt(Math.max(1, maxY - minY + 1));
			tryMeltIceAt(level, new BlockPos(centerX + dx, y, centerZ + dz));
		}
	}

	private static void meltExposedChillIce(ServerLevel level, TornadoEntity tornado) {
		TornadoFunnelGeometry.Column column = TornadoFunnelGeometry.resolveColumn(level, tornado);
		double radius = TornadoFunnelGeometry.maxTrapRadius(column) * 1.28;
		int radiusBlocks = Mth.ceil(radius);
		RandomSource random = level.getRandom();
		Vec3 center = tornado.position();
		int centerX = Mth.floor(center.x);
		int centerZ = Mth.floor(center.z);
		int surfaceY = resolveFreezeSurfaceY(level, centerX, centerZ, center.y);
		int minY = Math.max(level.getMinY(), surfaceY - 16);
		int maxY = Math.min(level.getMaxY(), surfaceY + 1);

		for (int attempt = 0; attempt < TornadoConfig.CHILL_ICE_EXPOSED_MELT_ATTEMPTS_PER_TICK; attempt++) {
			int dx = random.nextIntBetweenInclusive(-radiusBlocks, radiusBlocks);
			int dz = random.nextIntBetweenInclusive(-radiusBlocks, radiusBlocks);
			if (dx * dx + dz * dz > radius * radius) {
				continue;
			}
			int y = minY + random.nextInt(Math.max(1, maxY - minY + 1));
			BlockPos pos = new BlockPos(centerX + dx, y, centerZ + dz);
			// Only positions with open sky above them are thawed.
			if (!level.canSeeSky(pos)) {
				continue;
			}
			tryMeltIceAt(level, pos);
		}
	}

	/** Water surface Y at the given column, or the feet Y when no water surface is found. */
	private static int resolveFreezeSurfaceY(ServerLevel level, int blockX, int blockZ, double feetY) {
		double waterTop = TornadoMovement.resolveWaterSurfaceY(level, blockX, blockZ, feetY);
		// Negative infinity marks "no water surface found" for that column.
		if (waterTop != Double.NEGATIVE_INFINITY) {
			return Mth.floor(waterTop);
		}
		return Mth.floor(feetY);
	}

	private static boolean tryFreezeWaterAt(ServerLevel level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		// Returns false for any ice, so a caller's top-down scan does not stop at ice that is
		// already there.
		if (state.is(Blocks.ICE) || state.is(Blocks.PACKED_ICE) || state.is(Blocks.BLUE_ICE)
				|| state.is(Blocks.FROSTED_ICE)) {
			return false;
		}
		if (!isFreezableWater(level, pos, state)) {
			return false;
		}
		level.setBlockAndUpdate(pos, Blocks.ICE.defaultBlockState());
		return true;
	}

	private static boolean isFreezableWater(ServerLevel level, BlockPos pos, BlockState state) {
		// Only source water freezes; flowing water is left as it is.
		return state.is(Blocks.WATER) && level.getFluidState(pos).isSource();
	}

	private static void meltIceAtTornado(ServerLevel level, TornadoEntity tornado) {
		TornadoFunnelGeometry.Column column = TornadoFunnelGeometry.resolveColumn(level, tornado);
		double radius = TornadoFunnelGeometry.maxTrapRadius(column) * TornadoConfig.BURN_MELT_ICE_RADIUS_SCALE;
		int radiusBlocks = Mth.ceil(radius);
		RandomSource random = level.getRandom();
		Vec3 center = tornado.position();
		int centerX = Mth.floor(center.x);
		int centerZ = Mth.floor(center.z);
		// The melt band uses the tornado's feet height, not a water surface, and reaches two
		// blocks above it.
		int surfaceY = Mth.floor(center.y);
		int minY = Math.max(level.getMinY(), surfaceY - TornadoConfig.BURN_MELT_ICE_DEPTH_BELOW_SURFACE);
		int maxY = Math.min(level.getMaxY(), surfaceY + 2);

		for (int attempt = 0; attempt < TornadoConfig.BURN_MELT_ICE_ATTEMPTS_PER_TICK; attempt++) {
			int dx = random.nextIntBetweenInclusive(-radiusBlocks, radiusBlocks);
			int dz = random.nextIntBetweenInclusive(-radiusBlocks, radiusBlocks);
			if (dx * dx + dz * dz > radius * radius) {
				continue;
			}
			int y = minY + random.nextInt(Math.max(1, maxY - minY + 1));
			tryMeltIceAt(level, new BlockPos(centerX + dx, y, centerZ + dz));
		}

		for (int dx = -radiusBlocks; dx <= radiusBlocks; dx++) {
			for (int dz = -radiusBlocks; dz <= radiusBlocks; dz++) {
				if (dx * dx + dz * dz > radius * radius) {
					continue;
				}
				if ((tornado.tickCount + dx + dz) % 3 != 0) {
					continue;
				}
				for (int y = maxY; y >= minY; y--) {
					if (tryMeltIceAt(level, new BlockPos(centerX + dx, y, centerZ + dz))) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns true only when it changed the block, and the column sweep uses that to stop.
	 */
	private static boolean tryMeltIceAt(ServerLevel level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		if (!TornadoSurfaceSampler.isSnowOrIceBlock(state)) {
			return false;
		}
		BlockState melted = meltTargetFor(state);
		level.setBlockAndUpdate(pos, melted);
		return true;
	}

	/**
	 * The four ice kinds turn to water; any other snow or ice block allowed by the sampler turns
	 * to air.
	 */
	private static BlockState meltTargetFor(BlockState state) {
		if (state.is(Blocks.ICE) || state.is(Blocks.PACKED_ICE) || state.is(Blocks.BLUE_ICE)
				|| state.is(Blocks.FROSTED_ICE)) {
			return Blocks.WATER.defaultBlockState();
		}
		return Blocks.AIR.defaultBlockState();
	}

	private static BlockPos randomColumnPos(RandomSource random, Vec3 center,
			TornadoFunnelGeometry.Column column,
			double radius) {
		double angle = random.nextDouble() * Mth.TWO_PI;
		// Distance is uniform in radius rather than area, so samples cluster toward the centre;
		// height is picked evenly between the column's bottom and top.
		double dist = random.nextDouble() * radius;
		double y = Mth.lerp(random.nextDouble(), column.bottomY(), column.topY());
		int x = Mth.floor(center.x + Mth.cos(angle) * dist);
		int z = Mth.floor(center.z + Mth.sin(angle) * dist);
		return BlockPos.containing(x, y, z);
	}

	private static void tryPlaceFireAbove(ServerLevel level, BlockPos flammablePos) {
		BlockPos firePos = flammablePos.above();
		BlockState above = level.getBlockState(firePos);
		// Fire needs the space above to be air or replaceable, and the fire block's own placement
		// check must pass.
		if (!above.isAir() && !above.canBeReplaced()) {
			return;
		}
		if (!BaseFireBlock.canBePlacedAt(level, firePos, Direction.DOWN)) {
			return;
		}
		level.setBlockAndUpdate(firePos, Blocks.FIRE.defaultBlockState());
	}
}
