/*
 * Each client tick, asks CloudWeatherScan for up to 24 active weather clusters around the player's
 * block position, sampled at the client step sizes. For each leader and variant it reports,
 * CloudPrecipitationVisual spawns rain or hail particles and plays a sound. All clusters in one
 * tick share the level's random source.
 */
package net.jaldelio.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.jaldelio.block.CloudWeatherScan;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public final class CloudPrecipitationClient {
	private static final int MAX_CLUSTERS_PER_TICK = 24;

	private CloudPrecipitationClient() {
	}

	public static void register() {
		ClientTickEvents.END_CLIENT_TICK.register(CloudPrecipitationClient::tick);
	}

	private static void tick(Minecraft client) {
		if (!(client.level instanceof ClientLevel level) || client.player == null) {
			return;
		}
		BlockPos origin = client.player.blockPosition();
		RandomSource random = level.getRandom();
		CloudWeatherScan.forEachActiveWeatherCluster(level, origin, MAX_CLUSTERS_PER_TICK, CloudWeatherScan.CLIENT_SAMPLE_STEP_XZ, CloudWeatherScan.CLIENT_SAMPLE_STEP_Y,
				(leader, variant) -> CloudPrecipitationVisual.spawnForCluster(level, leader, variant, client.player, random));
	}
}
