package net.jaldelio.util;

import net.jaldelio.entity.TornadoEntity;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Inspect label for live storm entities. Lava and water environments name the storm
 * directly; otherwise the live funnel column's reach is compared against the cloud height.
 */
public enum TornadoClassification {
	TORNADO("Tornado"),
	WINDWHIRL("Whirlwind"),
	SPROUT("Water Sprout"),
	FIRE_SPIRE("Fire Spire");

	private static final double CLOUD_REACH_TOLERANCE_BLOCKS = 2.5;

	private final String displayName;

	TornadoClassification(String displayName) {
		this.displayName = displayName;
	}

	public String displayName() {
		return displayName;
	}

	/** Derives classification from the environment, then the funnel reach vs the cloud height. */
	public static TornadoClassification resolve(Level level, TornadoEntity tornado) {
		// The environment checks run only on a server level. Elsewhere the label comes from funnel
		// reach alone.
		if (level instanceof ServerLevel serverLevel) {
			if (TornadoTrapEscape.isLavaTornadoEnvironment(serverLevel, tornado)) {
				return FIRE_SPIRE;
			}
			if (TornadoTrapEscape.isWaterTornadoEnvironment(serverLevel, tornado)) {
				TornadoClassification startup = tornado.getStartupForm();
				// In water, a storm whose startup form was sprout or tornado becomes a sprout, and
				// anything else a whirlwind.
				return (startup == SPROUT || startup == TORNADO) ? SPROUT : WINDWHIRL;
			}
		}
		TornadoFunnelGeometry.Column column = TornadoFunnelGeometry.resolveColumn(level, tornado);
		double cloudY = TornadoFunnelGeometry.resolveCloudHeight(level);
		// The funnel counts as a tornado once its top is within 2.5 blocks of the cloud height.
		// With clouds at 192, the top must be at least 189.5.
		if (column.topY() >= cloudY - CLOUD_REACH_TOLERANCE_BLOCKS) {
			return TORNADO;
		}
		return WINDWHIRL;
	}

	public boolean isSprout() {
		return this == SPROUT;
	}

	public boolean isFireSpire() {
		return this == FIRE_SPIRE;
	}

	public boolean isFullTornado() {
		return this == TORNADO;
	}

	/** Text next to a tornado entity in vanilla-style inspect. */
	public static Component entityNameComponent(Level level, TornadoEntity tornado) {
		// Tamed gales are named by element in order: burn, then chill, then soul.
		if (tornado.isTamedGale()) {
			if (tornado.isBurnTornado()) {
				return Component.literal("Tamed Fire Gale");
			}
			if (tornado.isChillTornado()) {
				return Component.literal("Tamed Chill Gale");
			}
			if (tornado.isSoulTornado()) {
				return Component.literal("Tamed Soul Gale");
			}
			return Component.literal("Tamed Gale");
		}
		return Component.literal(resolve(level, tornado).displayName());
	}

	/** Default label when no live tornado is available. */
	public static Component entityNameComponent() {
		return Component.literal(WINDWHIRL.displayName());
	}
}
