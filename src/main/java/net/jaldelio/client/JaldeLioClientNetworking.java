/*
 * Registers the payload types, then a receiver that passes each furnace sync list to
 * GustedSpongeFurnaceVisual on the client thread through execute, replacing the previous set.
 */
package net.jaldelio.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.jaldelio.network.JaldeLioNetworking;
import net.jaldelio.network.GustedFurnaceSyncPayload;

public final class JaldeLioClientNetworking {
	private JaldeLioClientNetworking() {
	}

	public static void register() {
		JaldeLioNetworking.registerPayloads();
		ClientPlayNetworking.registerGlobalReceiver(GustedFurnaceSyncPayload.TYPE, (payload, context) -> context.client().execute(
			() -> GustedSpongeFurnaceVisual.updateSyncedFurnaces(payload.furnaces())
		));
	}
}
