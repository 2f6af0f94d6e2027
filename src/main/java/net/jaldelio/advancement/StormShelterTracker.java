/*
 * Grants the STORM_SHELTER advancement to a survival-mode player who stays inside the capture zone
 * of a qualifying tornado without shelter for a run of consecutive tick calls. Each call walks
 * every player in the level and checks them against every tornado that StormProximity counts for
 * trap advancements. A per-player counter grows while the player stays exposed and is cleared
 * whenever the run breaks, the player is in spectator or creative mode, the player is under trap
 * control, or the advancement is granted.
 */
package net.jaldelio.advancement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.util.StormProximity;
import net.jaldelio.util.TornadoFunnelGeometry;
import net.jaldelio.util.TornadoShelter;
import net.jaldelio.util.TornadoTrapEscape;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class StormShelterTracker {
	/**
	 * If tick runs once per server tick at 20 ticks a second, this is three seconds of unbroken
	 * exposure.
	 */
	private static final int TICKS_REQUIRED = 60;
	/**
	 * Keyed by player UUID and shared by every level passed to tick, with no locking, so tick has
	 * to be called from one thread.
	 */
	private static final Map<UUID, Integer> SHELTER_TICKS = new HashMap<>();

	private StormShelterTracker() {}

	public static void tick(ServerLevel level) {
		for (ServerPlayer player : level.players()) {
			if (player.isSpectator() || player.isCreative()) {
				SHELTER_TICKS.remove(player.getUUID());
				continue;
			}
			if (TornadoTrapEscape.isUnderTrapControl(player)) {
				SHELTER_TICKS.remove(player.getUUID());
				continue;
			}

			boolean threatened = false;
			for (TornadoEntity tornado : level.getEntities(
					ModEntities.TORNADO,
					entity -> StormProximity.countsForTrapAdvancements(entity))) {
				if (isInThreatZone(level, tornado, player)
						&& !TornadoShelter.isShelteredFromTornado(level, tornado, player)) {
					threatened = true;
					break;
				}
			}

			UUID id = player.getUUID();
			if (!threatened) {
				SHELTER_TICKS.remove(id);
				continue;
			}

			// The count is only stored when it stays below the limit: the 60th exposed call grants
			// the advancement and removes the entry, so the player starts again from zero
			// afterwards.
			int ticks = SHELTER_TICKS.getOrDefault(id, 0) + 1;
			if (ticks >= TICKS_REQUIRED) {
				GalesAdvancements.grant(player, ModCriteria.STORM_SHELTER);
				SHELTER_TICKS.remove(id);
				continue;
			}

			SHELTER_TICKS.put(id, ticks);
		}
	}

	private static boolean isInThreatZone(ServerLevel level, TornadoEntity tornado, Entity entity) {
		TornadoFunnelGeometry.Column column = TornadoFunnelGeometry.resolveColumn(level, tornado);
		// The funnel column is widened by one block above and below, so a player standing just
		// under the base still counts.
		double bottomY = column.bottomY() - 1.0;
		double topY = column.topY() + 1.0;
		double ey = entity.getY();
		if (ey < bottomY || ey > topY) {
			return false;
		}
		double capture = TornadoFunnelGeometry.trapCaptureRadiusAtHeight(column, ey);
		double dx = tornado.getX() - entity.getX();
		double dz = tornado.getZ() - entity.getZ();
		// Compares squared distances so no square root is needed; with a capture radius of 4 and
		// dx = dz = 3, 18 > 16 puts the player outside.
		return dx * dx + dz * dz <= capture * capture;
	}
}
