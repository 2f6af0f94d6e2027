/*
 * Checks the mod's gamerules in a running game: nine ids under the gales_storms namespace are in
 * the registry, the /gamerule command reads, sets and refuses their values, and the pull mode
 * decides whether the player is a pull target. Each test first calls GameTestSupport.game(). Tests
 * that change tornado_pull set it back to players_and_mobs in a finally block, because other tests
 * expect that value as the starting one.
 */
package net.jaldelio.gamerule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.jaldelio.GameTestSupport;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

class GameRulesTest {
	/**
	 * Each path is joined to the gales_storms namespace below.
	 */
	private static final List<String> RULES = List.of("tornado_pull", "tornado_destruction", "tornado_burn_flammables",
		"tornado_freeze_water", "tornado_storms", "hail", "hail_damage", "tornado_debris", "tornado_debris_damage");

	@Test
	void theNineRulesAreRegistered() {
		GameTestSupport.game();
		for (String rule : RULES) {
			// The path is passed as the assertion message, so a failure names the rule that is
			// missing.
			assertTrue(BuiltInRegistries.GAME_RULE.containsKey(Identifier.fromNamespaceAndPath("gales_storms", rule)), rule);
		}
	}

	@Test
	void gameruleCommandReadsAndSetsAnEnumRule() {
		GameTestSupport.game();
		// The first read expects players_and_mobs, so this passes only if no earlier test left the
		// rule changed.
		assertEquals(List.of("Gamerule gales_storms:tornado_pull is currently set to: players_and_mobs"),
			GameTestSupport.command("/gamerule gales_storms:tornado_pull"));
		try {
			assertEquals(List.of("Gamerule gales_storms:tornado_pull is now set to: neither"),
				GameTestSupport.command("/gamerule gales_storms:tornado_pull neither"));
			assertEquals(TornadoPullMode.neither, TornadoGameRules.pullMode(GameTestSupport.overworld()));
		} finally {
			// This runs even when an assertion above fails, so the default is always restored.
			GameTestSupport.command("/gamerule gales_storms:tornado_pull players_and_mobs");
		}
	}

	@Test
	void aBadValueIsRefused() {
		GameTestSupport.game();
		// "sideways" is not a mode, so the reply must not report a change and the stored mode
		// stays players_and_mobs.
		List<String> reply = GameTestSupport.command("/gamerule gales_storms:tornado_pull sideways");
		assertFalse(reply.isEmpty());
		assertFalse(reply.getFirst().contains("now set"), reply.toString());
		assertEquals(TornadoPullMode.players_and_mobs, TornadoGameRules.pullMode(GameTestSupport.overworld()));
		// A boolean rule refuses "maybe" the same way, and hail stays on.
		reply = GameTestSupport.command("/gamerule gales_storms:hail maybe");
		assertFalse(reply.getFirst().contains("now set"), reply.toString());
		assertTrue(TornadoGameRules.hailEnabled(GameTestSupport.overworld()));
	}

	@Test
	void pullTargetsFollowTheRule() {
		GameTestSupport.game();
		var player = GameTestSupport.game().player();
		try {
			GameTestSupport.command("/gamerule gales_storms:tornado_pull mobs_only");
			// Under mobs_only the player is not a target, and under players_only it is.
			assertFalse(TornadoGameRules.matchesPullTarget(GameTestSupport.overworld(), player));
			GameTestSupport.command("/gamerule gales_storms:tornado_pull players_only");
			assertTrue(TornadoGameRules.matchesPullTarget(GameTestSupport.overworld(), player));
		} finally {
			GameTestSupport.command("/gamerule gales_storms:tornado_pull players_and_mobs");
		}
	}
}
