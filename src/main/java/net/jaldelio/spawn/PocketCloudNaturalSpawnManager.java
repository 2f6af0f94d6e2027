/*
 * Spawns pocket clouds near overworld players by gating every attempt behind a 400-tick check, a
 * cap on clouds near players, an idle timer scaled by the frequency setting, and a chance roll.
 * Only then does it pick a land surface point and roll a variant from the local weather. Two
 * static counters carry state between server ticks for the whole process.
 */
package net.jaldelio.spawn;

import java.util.HashSet;
import java.util.Set;

import net.jaldelio.block.CloudVariant;
import net.jaldelio.config.JaldeLioSettings;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.PocketCloudEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Occasionally spawns pocket clouds on the land surface near overworld players. */
public final class PocketCloudNaturalSpawnManager {
	private static final int CHECK_INTERVAL_TICKS = 400;
	private static final int MAX_POCKET_CLOUDS_NEAR_PLAYERS = 10;
	private static final int IDLE_THRESHOLD_TICKS = 12000;
	private static final float BASE_SPAWN_CHANCE = 0.22F;

	/**
	 * The counters only advance while the setting is above zero and the overworld has players, so
	 * time with nobody online never counts toward the idle threshold.
	 */
	private static int checkCooldown;
	private static int ticksSinceLastSpawn;

	private PocketCloudNaturalSpawnManager() {
	}

	public static void onServerTick(MinecraftServer server) {
		if (JaldeLioSettings.get().spawnFrequencyMultiplierClamped() <= 0.0F) {
			return;
		}
		ServerLevel level = server.getLevel(Level.OVERWORLD);
		if (level == null || level.players().isEmpty()) {
			return;
		}
		// The counter is pre-incremented, so the check body runs on every 400th qualifying tick.
		if (++checkCooldown < CHECK_INTERVAL_TICKS) {
			return;
		}
		checkCooldown = 0;
		// The idle time grows in 400-tick steps, once per check.
		ticksSinceLastSpawn += CHECK_INTERVAL_TICKS;

		// The cap counts clouds near any player, so it is checked before the idle timer is
		// consulted.
		if (countNearPlayers(level) >= MAX_POCKET_CLOUDS_NEAR_PLAYERS) {
			return;
		}
		float spawnFrequency = JaldeLioSettings.get().spawnFrequencyMultiplierClamped();
		// Higher frequency shortens the wait: 2.0 gives 6000 ticks and 0.5 gives 24000. The
		// setting is known to be positive here because of the first guard.
		int idleThreshold = (int) (IDLE_THRESHOLD_TICKS / spawnFrequency);
		if (ticksSinceLastSpawn < idleThreshold) {
			return;
		}
		if (trySpawn(level, spawnFrequency)) {
			// The timer resets only on a real spawn, so a failed roll or placement retries at the
			// next check 400 ticks later.
			ticksSinceLastSpawn = 0;
		}
	}

	private static boolean trySpawn(ServerLevel level, float spawnFrequency) {
		RandomSource random = level.getRandom();
		// The chance scales with frequency and is capped at certainty. For example, 0.22 × 2.0
		// gives 0.44, and a frequency of 5.0 gives 1.1, which is clamped to 1.0.
		if (random.nextFloat() > Math.min(1.0F, BASE_SPAWN_CHANCE * spawnFrequency)) {
			return false;
		}
		// Up to six candidate positions are tried, and a null anchor or missing land surface skips
		// to the next one.
		for (int attempt = 0; attempt < 6; attempt++) {
			Vec3 anchor = TornadoNaturalSpawnPositions.pickNearPlayer(level, random);
			if (anchor == null) {
				continue;
			}
			Vec3 surface = TornadoNaturalSpawnPositions.resolveLandSurface(level, anchor.x, anchor.z, anchor.y);
			if (surface == null) {
				continue;
			}
			CloudVariant variant = rollVariant(level, surface, random);
			PocketCloudEntity.spawn(level, surface, random, variant);
			return true;
		}
		return false;
	}

	private static CloudVariant rollVariant(ServerLevel level, Vec3 ground, RandomSource random) {
		BlockPos groundPos = BlockPos.containing(ground.x, ground.y, ground.z);
		// A storm only counts when it is thundering and rain actually falls at that spot.
		boolean storming = level.isThundering() && level.isRainingAt(groundPos);
		boolean raining = level.isRainingAt(groundPos);
		if (storming) {
			float roll = random.nextFloat();
			// One roll splits the storm case: below 0.22 gives HAIL (22%), below 0.55 gives RAIN
			// (33%), and anything else gives NORMAL (45%).
			if (roll < 0.22F) {
				return CloudVariant.HAIL;
			}
			if (roll < 0.55F) {
				return CloudVariant.RAIN;
			}
			return CloudVariant.NORMAL;
		}
		if (raining) {
			return random.nextFloat() < 0.28F ? CloudVariant.RAIN : CloudVariant.NORMAL;
		}
		// In clear weather only 6% of clouds are rain clouds.
		return random.nextFloat() < 0.06F ? CloudVariant.RAIN : CloudVariant.NORMAL;
	}

	private static int countNearPlayers(ServerLevel level) {
		// The set merges clouds found by players whose 128-block boxes overlap, so a shared cloud
		// counts once.
		Set<PocketCloudEntity> clouds = new HashSet<>();
		for (ServerPlayer player : level.players()) {
			AABB area = player.getBoundingBox().inflate(128.0);
			clouds.addAll(level.getEntities(ModEntities.POCKET_CLOUD, entity -> entity.getBoundingBox().intersects(area)));
		}
		return clouds.size();
	}
}
