/*
 * A shared static countdown sweeps every level once each 200 server ticks, plus once on server
 * start.
 */
package net.jaldelio.block;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Periodically removes stray {@link CloudBlockDisplayMarker} {@link net.minecraft.world.entity.Display.BlockDisplay} entities
 * so abandoned wave visuals cannot accumulate over time.
 */
public final class CloudBlockOrphanCleanup {
	private static final int SWEEP_INTERVAL_TICKS = 200;

	private static int ticksUntilSweep;

	private CloudBlockOrphanCleanup() {}

	public static void onServerStarted(MinecraftServer server) {
		for (ServerLevel level : server.getAllLevels()) {
			CloudBlockDisplays.sweepOrphans(level);
		}
	}

	public static void onEndServerTick(MinecraftServer server) {
		// The counter starts at 0, so the first end tick decrements it to -1, sweeps at once, then
		// resets it to 200.
		if (--ticksUntilSweep > 0) {
			return;
		}
		ticksUntilSweep = SWEEP_INTERVAL_TICKS;
		for (ServerLevel level : server.getAllLevels()) {
			CloudBlockDisplays.sweepOrphans(level);
		}
	}
}
