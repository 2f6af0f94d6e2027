/*
 * Registers the furnace sync payload for the client-bound play phase and sends it to a single
 * player.
 */
package net.jaldelio.network;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public final class JaldeLioNetworking {
	private static boolean payloadsRegistered;

	private JaldeLioNetworking() {
	}

	public static void registerPayloads() {
		// The static flag makes repeated calls register the payload type only once per process.
		if (payloadsRegistered) {
			return;
		}
		payloadsRegistered = true;
		PayloadTypeRegistry.clientboundPlay().register(GustedFurnaceSyncPayload.TYPE, GustedFurnaceSyncPayload.STREAM_CODEC);
	}

	public static void sendGustedFurnaces(ServerPlayer player, List<BlockPos> positions) {
		// Sends the given positions to this one player as a single payload.
		ServerPlayNetworking.send(player, new GustedFurnaceSyncPayload(positions));
	}
}
