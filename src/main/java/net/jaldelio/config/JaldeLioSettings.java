/*
 * Keeps one settings object in memory and persists it as pretty-printed JSON in the Fabric config
 * directory. load replaces that object only when the file parses to a non-null result, writes the
 * file from the current values when it is missing, and keeps the current values after a read or
 * parse error. load and save both clamp the two multipliers into the range 0 to 2 before the
 * values are used or written.
 */
package net.jaldelio.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.jaldelio.JaldeLioMod;
import net.minecraft.util.Mth;

/**
 * Mod settings persisted to gales_storms.json. Gameplay toggles mirror
 * {@link net.jaldelio.gamerule.TornadoGameRules}.
 */
public final class JaldeLioSettings {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("gales_storms.json");

	/**
	 * load swaps in a new object, so a reference obtained from get() before load keeps pointing at
	 * the old values.
	 */
	private static JaldeLioSettings instance = new JaldeLioSettings();

	public float particleMultiplier = 1.0f;
	public float spawnFrequencyMultiplier = 1.0f;
	/** Whether debris visuals are shown. */
	public boolean debrisVisualsEnabled = true;

	/** Whether to show a dedicated creative tab. Default off. */
	public boolean dedicatedCreativeTab = false;

	// Gameplay toggles mirrored to the game rules.
	public String tornadoPull = "players_and_mobs";
	public String tornadoDestruction = "limited";
	public boolean tornadoBurnFlammables = true;
	public boolean tornadoFreezeWater = true;
	public boolean tornadoStorms = true;
	public boolean hail = true;
	public boolean hailDamage = true;
	public boolean tornadoDebris = true;
	public boolean tornadoDebrisDamage = true;

	private JaldeLioSettings() {
	}

	public static JaldeLioSettings get() {
		return instance;
	}

	public static void load() {
		// On first start no file exists, so the defaults are written out and the in-memory
		// instance stays as it is.
		if (!Files.isRegularFile(CONFIG_PATH)) {
			save();
			return;
		}
		try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
			// Gson returns null for an empty file, which leaves the current instance in place.
			JaldeLioSettings loaded = GSON.fromJson(reader, JaldeLioSettings.class);
			if (loaded != null) {
				loaded.clamp();
				instance = loaded;
			}
		} catch (IOException | JsonParseException e) {
			JaldeLioMod.LOGGER.warn("Could not read {}, using defaults", CONFIG_PATH, e);
		}
	}

	public static void save() {
		// Clamping before writing keeps the file from ever storing a multiplier outside 0 to 2.
		instance.clamp();
		try {
			Files.createDirectories(CONFIG_PATH.getParent());
			try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
				GSON.toJson(instance, writer);
			}
		} catch (IOException e) {
			JaldeLioMod.LOGGER.warn("Could not write {}", CONFIG_PATH, e);
		}
	}

	/**
	 * Example: a stored 3.5 reads as 2.0, and -1 reads as 0.0.
	 */
	public float particleMultiplierClamped() {
		return Mth.clamp(particleMultiplier, 0.0f, 2.0f);
	}

	public float spawnFrequencyMultiplierClamped() {
		return Mth.clamp(spawnFrequencyMultiplier, 0.0f, 2.0f);
	}

	private void clamp() {
		particleMultiplier = particleMultiplierClamped();
		spawnFrequencyMultiplier = spawnFrequencyMultiplierClamped();
	}
}
