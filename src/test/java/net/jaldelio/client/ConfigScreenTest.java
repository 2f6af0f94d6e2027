/*
 * Opens the Mod Menu config screen from the registered "modmenu" entrypoint, clicks tornado pull
 * from "Players and mobs" to "Players only", moves the particle slider and presses Done. It then
 * checks both the saved JSON and the overworld's pull rule. The finally block writes back the
 * file's original text and fires SERVER_STARTED so the rules are copied from it again, then quiets
 * natural spawns. The closing assert checks that pull is back to players_and_mobs.
 */
package net.jaldelio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.jaldelio.GameTestSupport;
import net.jaldelio.gamerule.TornadoGameRules;
import net.jaldelio.gamerule.TornadoPullMode;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {
	@Test
	void modMenuConfigScreenCyclesThePullRuleMovesTheParticleSliderAndSavesOnClose() throws Exception {
		// Called only for its side effect, before the client and the config file are used.
		GameTestSupport.game();
		Minecraft client = Minecraft.getInstance();
		Path file = FabricLoader.getInstance().getConfigDir().resolve("gales_storms.json");
		String original = Files.readString(file);
		ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst();
		try {
			client.setScreen(modMenu.getModConfigScreenFactory().create(null));
			assertEquals("Gales & Storms", client.screen.getTitle().getString());
			((Button) widget(client, "Tornado pull: Players and mobs")).onPress();
			assertEquals("Tornado pull: Players only", widget(client, "Tornado pull:").getMessage().getString());
			AbstractSliderButton particles = (AbstractSliderButton) widget(client, "Particles: 100%");
			// A slider value of 0.75 reads as 150% and is saved as 1.5, while the starting label
			// is 100%.
			particles.setValue(0.75);
			assertEquals("Particles: 150%", particles.getMessage().getString());
			((Button) client.screen.children().getLast()).onPress(); // Done
			assertNull(client.screen);

			JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
			assertEquals("players_only", saved.get("tornadoPull").getAsString());
			assertEquals(1.5F, saved.get("particleMultiplier").getAsFloat());
			// Saving also sets the world's pull gamerule, not just the file.
			assertEquals(TornadoPullMode.players_only, TornadoGameRules.pullMode(GameTestSupport.overworld()));
		} finally {
			client.setScreen(null);
			Files.writeString(file, original);
			ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(GameTestSupport.game().server());
			GameTestSupport.quietNaturalSpawns();
		}
		assertEquals(TornadoPullMode.players_and_mobs, TornadoGameRules.pullMode(GameTestSupport.overworld()));
	}

	private static AbstractWidget widget(Minecraft client, String label) {
		// Returns the first widget whose label starts with the prefix; the error lists every child
		// so a changed label is easy to find.
		return client.screen.children().stream().filter(w -> w.getMessage().getString().startsWith(label)).findFirst()
			.orElseThrow(() -> new AssertionError("no widget " + label + " in " + client.screen.children()));
	}
}
