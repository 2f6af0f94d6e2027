/*
 * Checks start-up through the shared game from GameTestSupport: console lines run as the player's
 * commands and return their chat output, the main, client and modmenu entrypoints each come from
 * the mod metadata exactly once, and ids under the gales_hails namespace still resolve to the
 * current blocks, entities, sounds, structures and gamerules. Each test calls
 * GameTestSupport.game() first, so the one shared instance is running before anything is read.
 */
package net.jaldelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.jaldelio.block.ModBlocks;
import net.jaldelio.compat.ModMenuIntegration;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.sound.ModSounds;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void consoleLinesRunAsThePlayersCommands() {
		GameTestSupport.game();
		// Commands work with or without the leading slash: this line sends "/weather rain" and a
		// later one "weather clear", and each must yield exactly its one confirmation line.
		assertEquals(List.of("Set the weather to rain"), GameTestSupport.command("/weather rain"));
		GameTestSupport.tick(30);
		assertTrue(GameTestSupport.overworld().isRaining());
		assertEquals(List.of("Set the weather to clear"), GameTestSupport.command("weather clear"));
		// An unknown command must still produce at least one chat line, so the error reaches the
		// player.
		assertFalse(GameTestSupport.command("/no_such_command").isEmpty());
	}

	@Test
	void entrypointsAreCreatedFromTheModMetadata() {
		GameTestSupport.game();
		assertEquals(1, FabricLoader.getInstance().getEntrypoints("main", JaldeLioMod.class).size());
		assertEquals(1, FabricLoader.getInstance().getEntrypoints("client", JaldeLioClient.class).size());
		assertEquals(1, FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuIntegration.class).size());
	}

	@Test
	void legacyIdsResolveToTheCurrentEntries() throws IOException {
		GameTestSupport.game();
		assertSame(ModBlocks.CLOUD_BLOCK, BuiltInRegistries.BLOCK.getValue(legacy("cloud_block")));
		assertSame(ModEntities.TORNADO, BuiltInRegistries.ENTITY_TYPE.getValue(legacy("tornado")));
		assertSame(ModSounds.HAIL_FALL, BuiltInRegistries.SOUND_EVENT.getValue(legacy("hail_fall")));
		assertTrue(GameTestSupport.game().server().registryAccess().lookupOrThrow(Registries.STRUCTURE)
			.get(legacy("perennial_cloud")).isPresent());
		// The rule is queried by its gales_hails name, and the reply names it gales_storms:hail,
		// so the old rule id maps onto the current rule.
		assertEquals(List.of("Gamerule gales_storms:hail is currently set to: true"),
			GameTestSupport.command("/gamerule gales_hails:hail"));

		// A second server in a fresh temporary directory shows that the legacy structure id also
		// resolves in a newly loaded world, not only in the one already running.
		MinecraftServer nextWorld = new MinecraftServer(Files.createTempDirectory("next_world"));
		nextWorld.loadLevels();
		assertTrue(nextWorld.registryAccess().lookupOrThrow(Registries.STRUCTURE).get(legacy("perennial_cloud")).isPresent(),
			"the next world lost the legacy structure id");
	}

	private static Identifier legacy(String path) {
		return Identifier.fromNamespaceAndPath("gales_hails", path);
	}
}
