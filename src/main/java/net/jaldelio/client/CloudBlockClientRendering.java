package net.jaldelio.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.jaldelio.block.CloudBlockRendering;
import net.jaldelio.compat.ClientRenderCompat;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;

/**
 * Client set-up for drawing cloud blocks: near the player their animated display proxies draw them, farther out the
 * chunk mesh does, so the sections around the player are re-meshed when the player moves into another section.
 */
public final class CloudBlockClientRendering {
	/** Sections within the animated radius, and the ring around them where blocks leave it. */
	private static final int SECTION_REACH = Mth.ceil(CloudBlockRendering.ANIMATED_DISPLAY_RADIUS / 16.0D) + 1;
	private static BlockPos lastSection;

	private CloudBlockClientRendering() {
	}

	public static void register() {
		ClientTickEvents.END_CLIENT_TICK.register(CloudBlockClientRendering::tick);
	}

	private static void tick(Minecraft client) {
		if (client.level == null || client.player == null) {
			lastSection = null;
			return;
		}
		if (client.level.getGameTime() % CloudBlockRendering.DISPLAY_SYNC_INTERVAL_TICKS != 0) {
			return;
		}
		BlockPos playerPos = client.player.blockPosition();
		BlockPos section = new BlockPos(playerPos.getX() >> 4, playerPos.getY() >> 4, playerPos.getZ() >> 4);
		if (section.equals(lastSection)) {
			return;
		}
		lastSection = section;
		for (int dx = -SECTION_REACH; dx <= SECTION_REACH; dx++) {
			for (int dy = -SECTION_REACH; dy <= SECTION_REACH; dy++) {
				for (int dz = -SECTION_REACH; dz <= SECTION_REACH; dz++) {
					ClientRenderCompat.setSectionDirty(client, section.getX() + dx, section.getY() + dy, section.getZ() + dz);
				}
			}
		}
	}
}
