package net.jaldelio.config;

/** Fixed tuning constants for cloud-carried rain thunder and hail. */
public final class CloudWeatherConfig {
	/** Denominator of the per-cluster thunder roll during rain. */
	public static final int RAIN_THUNDER_ROLL_DENOMINATOR = 4500;

	/** Minimum ticks between cloud-carried thunderstorms. */
	public static final int RAIN_THUNDER_MIN_COOLDOWN_TICKS = 20 * 8;

	/** Cap on clusters rolled for thunder in a single tick. */
	public static final int RAIN_THUNDER_MAX_CLUSTERS_PER_TICK = 8;

	/** Cap on clusters rolled for hail in a single tick. */
	public static final int CLOUD_HAIL_MAX_CLUSTERS_PER_TICK = 8;

	/** Cap on hail pellets per level. */
	public static final int CLOUD_HAIL_MAX_PELLETS_PER_LEVEL = 80;

	/** Chance that a rolled cluster spawns hail. */
	public static final float CLOUD_HAIL_SPAWN_CHANCE_PER_CLUSTER = 0.54f;

	/** Maximum pellets spawned by one cluster at once. */
	public static final int CLOUD_HAIL_MAX_SPAWNS_PER_CLUSTER = 3;

	/** Cluster cooldown after a hail spawn burst, in ticks. */
	public static final int CLOUD_HAIL_CLUSTER_COOLDOWN_TICKS = 6;

	/**
	 * Tick values count game ticks at 20 per second: the thunder cooldown of 20 * 8 is 160 ticks,
	 * or eight seconds, and the hail cluster cooldown of 6 ticks is 0.3 seconds.
	 */
	private CloudWeatherConfig() {
	}
}
