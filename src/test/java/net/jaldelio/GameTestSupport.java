package net.jaldelio;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.launch.Knot;
import net.jaldelio.config.JaldeLioSettings;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;

/** Starts the program once per test run the way the start does, and plays it as the player would. */
public final class GameTestSupport {
	private GameTestSupport() {
	}

	/**
	 * Synchronized so the program is booted at most once even if tests start together. Later calls
	 * return the running instance.
	 */
	public static synchronized Main game() {
		if (Main.instance() == null) {
			Knot.boot();
			Main.start();
			// Applied right after start, before any test ticks.
			quietNaturalSpawns();
		}
		return Main.instance();
	}

	/** Natural storms and pocket clouds stay away unless a test asks for them. */
	public static void quietNaturalSpawns() {
		JaldeLioSettings.get().spawnFrequencyMultiplier = 0.0f;
	}

	public static ServerLevel overworld() {
		return game().server().overworld();
	}

	public static void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			game().tick();
		}
	}

	/** Runs a console line as the player's command and returns the chat lines it produced. */
	public static List<String> command(String line) {
		// This is the live message list, so everything past its current size was produced by this
		// command.
		List<Component> received = game().player().receivedMessages();
		int before = received.size();
		game().runCommand(line);
		List<String> lines = new ArrayList<>();
		// Copied out as strings so the result does not change as more messages arrive.
		for (Component message : received.subList(before, received.size())) {
			lines.add(message.getString());
		}
		return lines;
	}

	/** The player's progress toward one of the mod's advancements. */
	public static AdvancementProgress advancement(String id) {
		return game().server().getPlayerList().getPlayerAdvancements(game().player()).getOrStartProgress(advancementHolder(id));
	}

	public static void revokeAdvancement(String id) {
		game().server().getPlayerList().getPlayerAdvancements(game().player()).revoke(advancementHolder(id), id);
	}

	private static AdvancementHolder advancementHolder(String id) {
		return game().server().getAdvancements().get(Identifier.fromNamespaceAndPath("gales_storms", id));
	}

	/** The records added after the marker (the last record before the action; record lists drop their oldest). */
	public static <T> List<T> since(List<T> records, T marker) {
		for (int i = records.size() - 1; i >= 0; i--) {
			if (records.get(i) == marker) {
				return records.subList(i + 1, records.size());
			}
		}
		return records;
	}
}
