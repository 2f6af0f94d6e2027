/*
 * Wraps client render calls in static helpers that skip the call when the client object it needs
 * is absent: block-break progress needs a loaded level, and both section-dirty calls need the
 * level extractor.
 */
package net.jaldelio.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/** Compat helpers for client renderer mutations that are no-ops when no world is loaded. */
public final class ClientRenderCompat {
	private ClientRenderCompat() {
	}

	public static void destroyBlockProgress(Minecraft client, int breakerId, BlockPos pos, int progress) {
		if (client.level != null) {
			client.level.destroyBlockProgress(breakerId, pos, progress);
		}
	}

	public static void setSectionDirty(Minecraft client, int sectionX, int sectionY, int sectionZ) {
		if (client.levelExtractor != null) {
			client.levelExtractor.setSectionDirty(sectionX, sectionY, sectionZ);
		}
	}

	/**
	 * Same guard as setSectionDirty, so either call is harmless while no world is loaded.
	 */
	public static void setSectionDirtyWithNeighbors(Minecraft client, int sectionX, int sectionY, int sectionZ) {
		if (client.levelExtractor != null) {
			client.levelExtractor.setSectionDirtyWithNeighbors(sectionX, sectionY, sectionZ);
		}
	}

	/**
	 * True while any GUI screen is open, such as a menu or inventory.
	 */
	public static boolean hasOpenScreen(Minecraft client) {
		return client.gui.screen() != null;
	}
}
