/*
 * Keeps a per-entity expiry time 15 seconds of wall-clock time after a grant, and reports immunity
 * until that time passes; isImmune removes expired entries when it reads them.
 */
package net.jaldelio.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Tracks a 15-second trap immunity window per entity.
 */
public final class TornadoTrapImmunity {

	private static final long IMMUNITY_DURATION_MS = 15_000L;
	private static final Map<UUID, Long> IMMUNE_UNTIL_MS = new HashMap<>();

	private TornadoTrapImmunity() {
	}

	public static void grant(UUID entityId) {
		// Granting again restarts the full window from now rather than adding to the time left.
		IMMUNE_UNTIL_MS.put(entityId, System.currentTimeMillis() + IMMUNITY_DURATION_MS);
	}

	public static boolean isImmune(UUID entityId) {
		Long until = IMMUNE_UNTIL_MS.get(entityId);
		if (until == null) {
			return false;
		}
		if (System.currentTimeMillis() >= until) {
			IMMUNE_UNTIL_MS.remove(entityId);
			return false;
		}
		return true;
	}

	public static void clear(UUID entityId) {
		IMMUNE_UNTIL_MS.remove(entityId);
	}
}
