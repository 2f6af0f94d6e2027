/*
 * Checks the gales_storms.json file in the Fabric config folder: start-up writes it with defaults,
 * and its values are read and copied into the gamerules when SERVER_STARTED fires. The second test
 * overwrites the file, and its finally block writes the original back, fires SERVER_STARTED again
 * and quiets natural spawns. The closing assert checks that destruction is back to limited.
 */
package net.jaldelio.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.jaldelio.GameTestSupport;
import net.jaldelio.gamerule.TornadoDestructionMode;
import net.jaldelio.gamerule.TornadoGameRules;
import org.junit.jupiter.api.Test;

class SettingsTest {
	private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("gales_storms.json");

	@Test
	void startUpCreatesTheFileWithDefaults() throws Exception {
		GameTestSupport.game();
		JsonObject saved = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
		assertEquals("players_and_mobs", saved.get("tornadoPull").getAsString());
		assertEquals("limited", saved.get("tornadoDestruction").getAsString());
		assertTrue(saved.get("hail").getAsBoolean());
		assertEquals(1.0f, saved.get("particleMultiplier").getAsFloat());
	}

	@Test
	void savedValuesAreReadAndCopiedIntoTheRulesAtServerStart() throws Exception {
		GameTestSupport.game();
		String original = Files.readString(FILE);
		try {
			// A file with only two keys. Its particleMultiplier of 5.0 is read back as 2.0, so
			// loading caps that value at 2.0.
			Files.writeString(FILE, "{\"tornadoDestruction\": \"cosmetic\", \"particleMultiplier\": 5.0}");
			// Fires the start event directly, without restarting the server, to copy the file into
			// the rules.
			ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(GameTestSupport.game().server());
			assertEquals("cosmetic", JaldeLioSettings.get().tornadoDestruction);
			assertEquals(2.0f, JaldeLioSettings.get().particleMultiplier);
			assertEquals(TornadoDestructionMode.cosmetic, TornadoGameRules.destructionMode(GameTestSupport.overworld()));

			// Unreadable JSON makes load() keep the values read before, so destruction stays
			// cosmetic.
			Files.writeString(FILE, "{ this is not json");
			JaldeLioSettings.load();
			assertEquals("cosmetic", JaldeLioSettings.get().tornadoDestruction);
		} finally {
			Files.writeString(FILE, original);
			ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(GameTestSupport.game().server());
			GameTestSupport.quietNaturalSpawns();
		}
		assertEquals(TornadoDestructionMode.limited, TornadoGameRules.destructionMode(GameTestSupport.overworld()));
	}
}
