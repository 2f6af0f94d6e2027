/*
 * Fires an advancement trigger for a player, and does nothing when the player is null.
 */
package net.jaldelio.advancement;

import net.minecraft.server.level.ServerPlayer;

public final class GalesAdvancements {
	private GalesAdvancements() {}

	public static void grant(ServerPlayer player, GalesCriterionTrigger trigger) {
		if (player == null) {
			return;
		}
		trigger.trigger(player);
	}
}
