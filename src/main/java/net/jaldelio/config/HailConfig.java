/*
 * Fixed tuning values for hail storms: storm chances, phase lengths in ticks, pellet caps, spawn
 * rates, size and damage ranges, motion, block effects and player mitigation. It also has two
 * helpers that map a normalized pellet size onto damage and display scale. The private constructor
 * keeps it a static-only holder.
 */
package net.jaldelio.config;

import net.minecraft.util.Mth;

public final class HailConfig {

	// Weather runtime / phase timing
	public static final float HAIL_STORM_CHANCE_RAIN = 0.38f;
	public static final float HAIL_STORM_CHANCE_THUNDER = 0.30f;

	/**
	 * Each MIN/MAX pair bounds a phase length in ticks, for example an active rain phase of 90 to
	 * 220 ticks; keep each MIN at or below its MAX.
	 */
	public static final int HAIL_RAIN_ACTIVE_PHASE_MIN_TICKS = 90;
	public static final int HAIL_RAIN_ACTIVE_PHASE_MAX_TICKS = 220;
	public static final int HAIL_RAIN_CALM_PHASE_MIN_TICKS = 100;
	public static final int HAIL_RAIN_CALM_PHASE_MAX_TICKS = 280;

	public static final int HAIL_THUNDER_ACTIVE_PHASE_MIN_TICKS = 140;
	public static final int HAIL_THUNDER_ACTIVE_PHASE_MAX_TICKS = 420;
	public static final int HAIL_THUNDER_CALM_PHASE_MIN_TICKS = 50;
	public static final int HAIL_THUNDER_CALM_PHASE_MAX_TICKS = 180;

	// Pellets & spawning
	public static final int MAX_HAIL_PELLETS_RAIN = 128;
	public static final int MAX_HAIL_PELLETS_THUNDER = 220;

	public static final float HAIL_SPAWN_CHANCE_PER_PLAYER_TICK_RAIN = 0.42f;
	public static final int HAIL_SPAWN_MAX_PER_PLAYER_TICK_RAIN = 3;
	public static final float HAIL_SPAWN_CHANCE_FORCED_RAIN = 0.62f;
	public static final int HAIL_SPAWN_MAX_FORCED_RAIN = 4;
	public static final float HAIL_SPAWN_CHANCE_PER_PLAYER_TICK_THUNDER = 0.78f;
	public static final int HAIL_SPAWN_MAX_PER_PLAYER_TICK_THUNDER = 5;

	// Size/damage/visual scaling
	public static final float HAIL_SIZE_SCALE_MIN = 0.12f;
	public static final float HAIL_SIZE_SCALE_MAX = 0.38f;
	/**
	 * End points for damageForSizeNorm: size 0 deals 1.0 and size 1 deals 5.0.
	 */
	public static final float HAIL_DAMAGE_MIN = 1.0f;
	public static final float HAIL_DAMAGE_MAX = 5.0f;
	public static final float HAIL_PELLET_BLOCK_SCALE = 0.22f;

	// Movement / collision
	public static final double HAIL_FALL_SPEED = 1.22;
	public static final double HAIL_FALL_SPEED_VARIANCE = 0.28;
	public static final double HAIL_WIND_DRIFT = 0.24;
	public static final double HAIL_HORIZONTAL_SPEED_MAX = 0.46;
	public static final double HAIL_HIT_RADIUS = 0.35;

	// Block-drop & compaction
	public static final float HAIL_SNOW_LAYER_CHANCE = 0.25f;
	public static final float HAIL_COMPACT_ICE_CHANCE = 0.04f;

	// Player mitigation
	public static final float HAIL_ARMOR_DURABILITY_MULTIPLIER = 2.0f;
	/**
	 * In Minecraft a negative pitch means the view is tilted upward, so this is 20 degrees above
	 * level.
	 */
	public static final float HAIL_SHIELD_LOOK_UP_PITCH = -20.0f;
	public static final int HAIL_FREEZE_DURATION_TICKS = 80;

	// Command defaults / effect cadence
	public static final int COMMAND_DEFAULT_WEATHER_TICKS = 12000;
	public static final int PARTICLE_TRAIL_INTERVAL_TICKS = 2;

	private HailConfig() {
	}

	/**
	 * Clamps the size to [0, 1] and then interpolates linearly, so 0.5 gives 3.0; an out-of-range
	 * 1.7 gives 5.0 and -0.2 gives 1.0.
	 */
	public static float damageForSizeNorm(float sizeNorm) {
		final float clamped = Mth.clamp(sizeNorm, 0.0f, 1.0f);
		return Mth.lerp(clamped, HAIL_DAMAGE_MIN, HAIL_DAMAGE_MAX);
	}

	/**
	 * Uses the same clamp-then-lerp as damageForSizeNorm, so 0.5 gives 0.12 + 0.5 × 0.26 = 0.25.
	 */
	public static float displayScaleForSizeNorm(float sizeNorm) {
		final float clamped = Mth.clamp(sizeNorm, 0.0f, 1.0f);
		return Mth.lerp(clamped, HAIL_SIZE_SCALE_MIN, HAIL_SIZE_SCALE_MAX);
	}
}
