/*
 * Every DEBRIS_ORPHAN_SWEEP_INTERVAL_TICKS server ticks, scans all levels for tagged debris
 * displays. It discards a display when its owner cannot be parsed, no living tornado with that
 * UUID is found, the owner is in another level, no pellet links to the display, or it lies too far
 * from the owner. Only the distance case also clears the matching pellet's link.
 */
package net.jaldelio.debris;

import java.util.UUID;

import net.jaldelio.compat.VanillaEntities;
import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;

/**
 * Removes tagged {@code gah_debris:} display proxies when the owning tornado is gone or unlinked.
 * Does not touch vanilla weather or other gales_storms visuals.
 */
public final class TornadoDebrisOrphanCleanup {
	/**
	 * One countdown is shared by all levels. It starts at 0, so the first tick decrements it to -1
	 * and a sweep runs at once.
	 */
	private static int ticksUntilSweep;

	private TornadoDebrisOrphanCleanup() {
	}

	public static void onEndServerTick(MinecraftServer server) {
		if (--ticksUntilSweep > 0) {
			return;
		}
		ticksUntilSweep = TornadoConfig.DEBRIS_ORPHAN_SWEEP_INTERVAL_TICKS;

		for (ServerLevel level : server.getAllLevels()) {
			sweepLevel(server, level);
		}
	}

	private static void sweepLevel(MinecraftServer server, ServerLevel level) {
		for (Display.BlockDisplay display : level.getEntities(VanillaEntities.BLOCK_DISPLAY,
				TornadoDebrisDisplayMarker::isDebris)) {
			UUID ownerUuid = TornadoDebrisDisplayMarker.parseTornadoUuid(display);
			if (ownerUuid == null) {
				display.discard();
				continue;
			}
			TornadoEntity owner = findTornado(server, ownerUuid);
			if (owner == null || !owner.isAlive() || owner.isRemoved()) {
				display.discard();
				continue;
			}
			if (owner.level() != level) {
				display.discard();
				continue;
			}
			if (!isTrackedDisplay(owner, display.getUUID())) {
				display.discard();
				continue;
			}
			// The limit is squared so it can be compared with distanceToSqr without a square root.
			double maxDistSq = TornadoConfig.DEBRIS_ORPHAN_MAX_DISTANCE_BLOCKS * TornadoConfig.DEBRIS_ORPHAN_MAX_DISTANCE_BLOCKS;
			if (display.distanceToSqr(owner) > maxDistSq) {
				display.discard();
				// Clearing the link lets the next sync spawn a replacement display at the probe
				// position.
				unlinkDisplay(owner, display.getUUID());
			}
		}
	}

	/**
	 * Searches every level, because the owner UUID may belong to a tornado in a different level
	 * than the display.
	 */
	private static TornadoEntity findTornado(MinecraftServer server, UUID uuid) {
		for (ServerLevel level : server.getAllLevels()) {
			Entity entity = level.getEntity(uuid);
			if (entity instanceof TornadoEntity tornado && tornado.isAlive()) {
				return tornado;
			}
		}
		return null;
	}

	private static boolean isTrackedDisplay(TornadoEntity tornado, UUID displayUuid) {
		for (TornadoDebrisPellet pellet : tornado.getDebrisPellets()) {
			if (displayUuid.equals(pellet.displayEntityUuid())) {
				return true;
			}
		}
		return false;
	}

	private static void unlinkDisplay(TornadoEntity tornado, UUID displayUuid) {
		for (TornadoDebrisPellet pellet : tornado.getDebrisPellets()) {
			if (displayUuid.equals(pellet.displayEntityUuid())) {
				pellet.clearDisplayLink();
				return;
			}
		}
	}
}
