/*
 * Moves nine storm gameplay values both ways between the persisted settings and a level's game
 * rules. applyTo pushes the settings into the rules, turning the stored mode names into enum
 * values and falling back to a default when a name matches no constant. syncFrom pulls the live
 * values back, storing each mode by its enum name so the same strings round-trip through applyTo.
 * Neither method writes the settings file; callers save it themselves when they want the change
 * kept.
 */
package net.jaldelio.config;

import net.jaldelio.gamerule.TornadoDestructionMode;
import net.jaldelio.gamerule.TornadoGameRules;
import net.jaldelio.gamerule.TornadoPullMode;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.gamerules.GameRules;

/** Copies values between {@link JaldeLioSettings} and world game rules. */
public final class JaldeLioGameRuleDefaults {
	private JaldeLioGameRuleDefaults() {
	}

	/** Apply config values to one loaded level's game rules. */
	public static void applyTo(GameRules rules, MinecraftServer server) {
		JaldeLioSettings settings = JaldeLioSettings.get();
		// The server is passed along with each value so the rule change goes through the
		// server-aware setter.
		rules.set(TornadoGameRules.TORNADO_PULL, parsePull(settings.tornadoPull), server);
		rules.set(TornadoGameRules.TORNADO_DESTRUCTION, parseDestruction(settings.tornadoDestruction), server);
		rules.set(TornadoGameRules.TORNADO_BURN_FLAMMABLES, settings.tornadoBurnFlammables, server);
		rules.set(TornadoGameRules.TORNADO_FREEZE_WATER, settings.tornadoFreezeWater, server);
		rules.set(TornadoGameRules.TORNADO_STORMS, settings.tornadoStorms, server);
		rules.set(TornadoGameRules.HAIL, settings.hail, server);
		rules.set(TornadoGameRules.HAIL_DAMAGE, settings.hailDamage, server);
		rules.set(TornadoGameRules.TORNADO_DEBRIS, settings.tornadoDebris, server);
		rules.set(TornadoGameRules.TORNADO_DEBRIS_DAMAGE, settings.tornadoDebrisDamage, server);
	}

	/** Copy live world rules into the settings. */
	public static void syncFrom(GameRules rules) {
		JaldeLioSettings settings = JaldeLioSettings.get();
		// name() yields the exact constant name, which parsePull and parseDestruction later read
		// back with valueOf.
		settings.tornadoPull = rules.get(TornadoGameRules.TORNADO_PULL).name();
		settings.tornadoDestruction = rules.get(TornadoGameRules.TORNADO_DESTRUCTION).name();
		settings.tornadoBurnFlammables = rules.get(TornadoGameRules.TORNADO_BURN_FLAMMABLES);
		settings.tornadoFreezeWater = rules.get(TornadoGameRules.TORNADO_FREEZE_WATER);
		settings.tornadoStorms = rules.get(TornadoGameRules.TORNADO_STORMS);
		settings.hail = rules.get(TornadoGameRules.HAIL);
		settings.hailDamage = rules.get(TornadoGameRules.HAIL_DAMAGE);
		settings.tornadoDebris = rules.get(TornadoGameRules.TORNADO_DEBRIS);
		settings.tornadoDebrisDamage = rules.get(TornadoGameRules.TORNADO_DEBRIS_DAMAGE);
	}

	/**
	 * valueOf needs an exact, case-sensitive match, so a hand-edited value such as
	 * Players_And_Mobs falls back to players_and_mobs here.
	 */
	private static TornadoPullMode parsePull(String name) {
		try {
			return TornadoPullMode.valueOf(name);
		} catch (IllegalArgumentException ignored) {
			return TornadoPullMode.players_and_mobs;
		}
	}

	/**
	 * An unknown name falls back to limited, the same value as the settings default.
	 */
	private static TornadoDestructionMode parseDestruction(String name) {
		try {
			return TornadoDestructionMode.valueOf(name);
		} catch (IllegalArgumentException ignored) {
			return TornadoDestructionMode.limited;
		}
	}
}
