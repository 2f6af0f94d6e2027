/*
 * Runs /gales commands through GameTestSupport.command and checks both the reply lines and the
 * tornado entities they create or change. Covered are castwind with defaults and with options,
 * clear winds with and without storms, castwind while the tornado_storms rule is off, and the
 * tuning commands on the nearest storm. Before each test, the player moves to the surface at
 * HOME_X. After each test, tornado_storms is turned back on and winds are cleared, so neither a
 * disabled rule nor a leftover storm reaches the next test.
 */
package net.jaldelio.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.jaldelio.GameTestSupport;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TornadoCommandsTest {
	private static final int HOME_X = 2000;

	@BeforeEach
	void goHome() {
		ServerLevel level = GameTestSupport.overworld();
		// The MOTION_BLOCKING height at (HOME_X, 0) is used as y, so the player stands on the
		// surface.
		GameTestSupport.game().player().teleportTo(HOME_X + 0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING, HOME_X, 0), 0.5);
	}

	@AfterEach
	void cleanUp() {
		GameTestSupport.command("/gamerule gales_storms:tornado_storms true");
		GameTestSupport.command("/gales clear winds");
	}

	@Test
	void castwindSummonsTheStormItReports() {
		List<String> reply = GameTestSupport.command("/gales castwind tornado");
		assertEquals(1, reply.size(), reply.toString());
		// Height and top width may be any decimal number, while the default debris cap must be
		// exactly 28.
		assertTrue(reply.getFirst().matches("Summoned tornado at your position \\(height [0-9.]+, top width [0-9.]+, debris cap 28\\)\\."), reply.getFirst());
		assertEquals("Tornado", storms().getFirst().getName().getString());

		// Each option given to castwind is echoed back in the reply and set on the chill
		// whirlwind, which is cast within 2 blocks of the player.
		assertEquals(List.of("Summoned chill facing whirlwind at your position (height 60.0, top width 4.0, debris cap 5, duration 30 s, initial debris 5)."),
			GameTestSupport.command("/gales castwind whirlwind chill facing top_width 4 height 60 duration 30 initial_debris 5"));
		TornadoEntity whirlwind = storms().stream().filter(TornadoEntity::isChillTornado).findFirst().orElseThrow();
		assertEquals(60.0F, whirlwind.getFunnelHeightBlocks());
		assertEquals(4.0F, whirlwind.getFunnelTopRadius());
		assertEquals(5, whirlwind.getDebrisAmount());
		assertTrue(whirlwind.distanceTo(GameTestSupport.game().player()) < 2.0);

		// Two whirlwinds are removed: the plain tornado and the chill one. A second clear then
		// reports none.
		assertEquals(List.of("Removed 2 whirlwinds."), GameTestSupport.command("/gales clear winds"));
		assertTrue(storms().isEmpty());
		assertEquals(List.of("No active whirlwinds to remove."), GameTestSupport.command("/gales clear winds"));

		// With the rule off, castwind only replies with the disabled message and summons nothing.
		GameTestSupport.command("/gamerule gales_storms:tornado_storms false");
		assertEquals(List.of("Tornado storms are disabled (gamerule gales_storms:tornado_storms)."),
			GameTestSupport.command("/gales castwind whirlwind"));
		assertTrue(storms().isEmpty());
	}

	@Test
	void tuningCommandsChangeTheNearestStorm() {
		// Before any storm exists, every tuning command reports that none is nearby.
		for (String tune : List.of("set_tornado_duration 20", "set_tornado_debris 12", "set_stationary", "set_mobile")) {
			assertEquals(List.of("No active whirlwind found nearby."), GameTestSupport.command("/gales " + tune));
		}
		GameTestSupport.command("/gales castwind whirlwind");
		TornadoEntity storm = storms().getFirst();
		List<String> tooShort = GameTestSupport.command("/gales set_tornado_duration 5");
		// Durations under 10 are rejected by the command's integer argument bound, before any
		// storm is touched.
		assertTrue(tooShort.getFirst().startsWith("Integer must not be less than 10, found 5"), tooShort.toString());

		List<String> reply = GameTestSupport.command("/gales set_tornado_duration 20");
		assertTrue(reply.getFirst().startsWith("Nearest whirlwind will fade in 20 seconds ("), reply.toString());
		// The remaining lifespan is accepted anywhere from 19 to 24 seconds, not only at exactly
		// 20000 ms.
		assertTrue(storm.getRemainingLifespanMs() > 19_000 && storm.getRemainingLifespanMs() <= 24_000, "" + storm.getRemainingLifespanMs());
		assertEquals(List.of("Nearest whirlwind debris amount set to 12 (0 disables debris damage)."),
			GameTestSupport.command("/gales set_tornado_debris 12"));
		assertEquals(12, storm.getDebrisAmount());
		assertEquals(List.of("Nearest storm is now stationary."), GameTestSupport.command("/gales set_stationary"));
		assertTrue(storm.isStationary());
		assertEquals(List.of("Nearest storm is now mobile."), GameTestSupport.command("/gales set_mobile"));
		assertFalse(storm.isStationary());
	}

	private static List<TornadoEntity> storms() {
		// Only living tornadoes count, so a storm already removed drops out of the list.
		return GameTestSupport.overworld().getEntities(ModEntities.TORNADO, TornadoEntity::isAlive);
	}
}
