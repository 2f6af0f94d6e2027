/*
 * Spawns one to three breezes for a tornado, with at most one attempt per tornado. Fading
 * tornadoes return without using the attempt. On a successful roll, breezes are spread evenly in
 * angle, with jitter, on a ring at the funnel's vertical midpoint whose radius comes from the
 * orbit radius there. Each breeze that the level accepts is marked through TornadoBreezeTracker.
 */
package net.jaldelio.util;

import java.util.concurrent.ThreadLocalRandom;

import net.jaldelio.advancement.TornadoBreezeTracker;
import net.jaldelio.compat.VanillaEntities;
import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.monster.breeze.Breeze;

/** One-time breeze spawns in a ring around the middle of a tornado's funnel. */
public final class TornadoBreezeSpawn {
	private TornadoBreezeSpawn() {
	}

	public static void trySpawnForTornado(ServerLevel level, TornadoEntity tornado) {
		if (tornado.isFading()) {
			return;
		}
		if (tornado.breezesSpawnAttempted()) {
			return;
		}
		// Marked before the chance roll, so a failed roll also uses up the tornado's only attempt.
		tornado.markBreezesSpawnAttempted();
		if (ThreadLocalRandom.current().nextDouble() >= TornadoConfig.TORNADO_BREEZE_SPAWN_CHANCE) {
			return;
		}

		int count = rollBreezeCount();
		TornadoFunnelGeometry.Column column = TornadoFunnelGeometry.resolveColumn(level, tornado);
		// For example, a column from 64 to 180 puts the ring at Y 122.
		double midY = (column.bottomY() + column.topY()) * 0.5;
		double ringRadius = TornadoFunnelGeometry.orbitRingRadiusAtHeight(column, midY) * TornadoConfig.TORNADO_BREEZE_RING_SCALE;
		double centerX = tornado.getX();
		double centerZ = tornado.getZ();
		for (int i = 0; i < count; i++) {
			spawnOneBreeze(level, centerX, centerZ, midY, ringRadius, i, count);
		}
	}

	/** 58% / 30% / 12% for 1 / 2 / 3 breezes (mostly single, occasional pair, rare trio). */
	private static int rollBreezeCount() {
		double roll = ThreadLocalRandom.current().nextDouble();
		if (roll < TornadoConfig.TORNADO_BREEZE_COUNT_ONE_WEIGHT) {
			return 1;
		}
		if (roll < TornadoConfig.TORNADO_BREEZE_COUNT_ONE_WEIGHT + TornadoConfig.TORNADO_BREEZE_COUNT_TWO_WEIGHT) {
			return 2;
		}
		return 3;
	}

	private static void spawnOneBreeze(
			ServerLevel level,
			double centerX,
			double centerZ,
			double midY,
			double ringRadius,
			int index,
			int count) {
		// The base angles are even fractions of a full turn, for example 0, 2.09 and 4.19 radians
		// for three breezes, each shifted by up to 0.85 radians.
		double angle = (Mth.TWO_PI * index / Math.max(1, count))
				+ (ThreadLocalRandom.current().nextDouble() * 0.85);
		// The radius varies between 0.82 and 1.18 times the ring radius.
		double radiusJitter = ringRadius * (0.82 + ThreadLocalRandom.current().nextDouble() * 0.36);
		double x = centerX + Math.cos(angle) * radiusJitter;
		double z = centerZ + Math.sin(angle) * radiusJitter;
		// The height varies within ±0.625 blocks of the midpoint.
		double y = midY + (ThreadLocalRandom.current().nextDouble() - 0.5) * 1.25;

		Breeze breeze = VanillaEntities.BREEZE.create(level, EntitySpawnReason.EVENT);
		if (breeze == null) {
			return;
		}
		float yaw = ThreadLocalRandom.current().nextFloat() * 360.0F;
		breeze.setPos(x, y, z);
		breeze.setYRot(yaw);
		breeze.setYBodyRot(yaw);
		breeze.setYHeadRot(yaw);
		// Only breezes the level actually added are marked for the tracker.
		if (level.addFreshEntity(breeze)) {
			TornadoBreezeTracker.mark(breeze);
		}
	}
}
