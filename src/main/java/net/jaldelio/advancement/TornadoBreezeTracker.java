/*
 * Remembers which Breeze mobs came from a tornado, by UUID, in a concurrent set. A mob can be
 * marked and queried once, and forget removes an entry without querying it.
 */
package net.jaldelio.advancement;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.monster.breeze.Breeze;

public final class TornadoBreezeTracker {
	private static final Set<UUID> TORNADO_BREEZES = ConcurrentHashMap.newKeySet();

	private TornadoBreezeTracker() {}

	public static void mark(Breeze breeze) {
		TORNADO_BREEZES.add(breeze.getUUID());
	}

	public static boolean isTornadoBorn(Breeze breeze) {
		// Queries and removes at once, so after one mark only the first call returns true.
		return TORNADO_BREEZES.remove(breeze.getUUID());
	}

	public static void forget(UUID id) {
		TORNADO_BREEZES.remove(id);
	}
}
