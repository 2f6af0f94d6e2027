/*
 * Lets a client screen read and change the storm settings while keeping the open single-player
 * world's overworld rules in step. Each setter first updates the settings, then pushes all
 * mirrored values into the overworld rules when an integrated server is running, then saves the
 * file, so world and file agree after each change. On the main menu or a remote server the setters
 * only update and save the settings. syncFromOpenWorld runs the other way, copying the overworld's
 * live rules into the settings without saving them.
 */
package net.jaldelio.config;

import net.jaldelio.gamerule.TornadoDestructionMode;
import net.jaldelio.gamerule.TornadoPullMode;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

/** Helpers that keep the settings in sync with the open single-player world's game rules. */
public final class JaldeLioGameRulesAccess {
	private JaldeLioGameRulesAccess() {
	}

	public static void syncFromOpenWorld(Minecraft client) {
		GameRules rules = liveOverworldRules(client);
		if (rules != null) {
			JaldeLioGameRuleDefaults.syncFrom(rules);
		}
	}

	public static boolean hasLiveWorld(Minecraft client) {
		return liveOverworldRules(client) != null;
	}

	public static void setPullMode(Minecraft client, TornadoPullMode mode) {
		JaldeLioSettings settings = JaldeLioSettings.get();
		settings.tornadoPull = mode.name();
		applyLive(client);
		JaldeLioSettings.save();
	}

	public static void setDestructionMode(Minecraft client, TornadoDestructionMode mode) {
		JaldeLioSettings settings = JaldeLioSettings.get();
		settings.tornadoDestruction = mode.name();
		applyLive(client);
		JaldeLioSettings.save();
	}

	/**
	 * field must be one of the seven boolean setting names shown below; any other name returns
	 * before anything is applied or saved, so nothing changes.
	 */
	public static void setBoolean(Minecraft client, String field, boolean value) {
		JaldeLioSettings settings = JaldeLioSettings.get();
		switch (field) {
		case "tornadoBurnFlammables" -> settings.tornadoBurnFlammables = value;
		case "tornadoFreezeWater" -> settings.tornadoFreezeWater = value;
		case "tornadoStorms" -> settings.tornadoStorms = value;
		case "hail" -> settings.hail = value;
		case "hailDamage" -> settings.hailDamage = value;
		case "tornadoDebris" -> settings.tornadoDebris = value;
		case "tornadoDebrisDamage" -> settings.tornadoDebrisDamage = value;
		default -> {
			return;
		}
		}
		applyLive(client);
		JaldeLioSettings.save();
	}

	/**
	 * Falls back to players_and_mobs when the stored name matches no mode, without rewriting the
	 * stored string.
	 */
	public static TornadoPullMode currentPullMode() {
		try {
			return TornadoPullMode.valueOf(JaldeLioSettings.get().tornadoPull);
		} catch (IllegalArgumentException ignored) {
			return TornadoPullMode.players_and_mobs;
		}
	}

	public static TornadoDestructionMode currentDestructionMode() {
		try {
			return TornadoDestructionMode.valueOf(JaldeLioSettings.get().tornadoDestruction);
		} catch (IllegalArgumentException ignored) {
			return TornadoDestructionMode.limited;
		}
	}

	/**
	 * Pushes every mirrored setting, not only the one just changed, and does nothing without both
	 * rules and a running integrated server.
	 */
	private static void applyLive(Minecraft client) {
		GameRules rules = liveOverworldRules(client);
		MinecraftServer server = client != null ? client.getSingleplayerServer() : null;
		if (rules != null && server != null) {
			JaldeLioGameRuleDefaults.applyTo(rules, server);
		}
	}

	/**
	 * Only the overworld's rules are used; null means no client, no integrated server, or no
	 * loaded overworld.
	 */
	private static GameRules liveOverworldRules(Minecraft client) {
		if (client == null) {
			return null;
		}
		MinecraftServer server = client.getSingleplayerServer();
		if (server == null) {
			return null;
		}
		ServerLevel overworld = server.getLevel(Level.OVERWORLD);
		return overworld != null ? overworld.getGameRules() : null;
	}
}
