/*
 * Checks natural storm spawning. In the overworld, storms stay away under clear skies and while
 * tornado_storms is off, and one arrives near the player during thunder. In the nether, a
 * whirlwind forms on the floor after a long calm. Both tests raise the global
 * spawnFrequencyMultiplier and look for live tornadoes in a box around AREA_X. Their finally
 * blocks quiet natural spawns, restore weather and rules, and discard what spawned.
 */
package net.jaldelio.spawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.jaldelio.GameTestSupport;
import net.jaldelio.config.JaldeLioSettings;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class NaturalStormsTest {
	private static final int AREA_X = 12000;

	@Test
	void stormsComeWithThunderNotClearSkiesNorWhileTheRuleIsOff() {
		ServerLevel level = GameTestSupport.overworld();
		ServerPlayer player = GameTestSupport.game().player();
		// Ground height ignoring leaves, used both for the search box and to check that the storm
		// stands on the ground.
		int ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(AREA_X, 0, 0)).getY();
		AABB near = new AABB(AREA_X - 200, ground - 20, -200, AREA_X + 200, ground + 40, 200);
		// A single water block 400 east, one below ground, must make the classifier call that
		// column ocean. It is replaced by grass before the spawning part, so only the classifier
		// sees it.
		BlockPos pool = new BlockPos(AREA_X + 400, ground - 1, 0);
		level.setBlockAndUpdate(pool, Blocks.WATER.defaultBlockState());
		assertEquals(TornadoNaturalBiomes.Suitability.OCEAN, TornadoNaturalSpawnTerrain.classify(level, pool.getX() + 0.5, 0.5));
		level.setBlockAndUpdate(pool, Blocks.GRASS_BLOCK.defaultBlockState());
		try {
			player.teleportTo(AREA_X + 0.5, ground, 0.5);
			// Doubling the frequency shortens the calm time a storm needs; the setting is global.
			JaldeLioSettings.get().spawnFrequencyMultiplier = 2.0f;
			GameTestSupport.command("/weather clear");
			// Calm time near the player adds up; under clear skies it is far too short for a storm.
			GameTestSupport.tick(2000);
			assertEquals(List.of(), storms(level, near), "storms under clear skies");
			GameTestSupport.command("/weather thunder");
			GameTestSupport.command("/gamerule gales_storms:tornado_storms false");
			// 400 ticks of thunder with the rule off must bring no storm.
			GameTestSupport.tick(400);
			assertEquals(List.of(), storms(level, near), "storms while tornado_storms is off");

			GameTestSupport.command("/gamerule gales_storms:tornado_storms true");
			List<TornadoEntity> storms = List.of();
			// Polls every 20 ticks for up to 600 ticks, stopping at the first storm found.
			for (int tick = 0; tick < 600 && storms.isEmpty(); tick += 20) {
				GameTestSupport.tick(20);
				storms = storms(level, near);
			}
			assertEquals(1, storms.size(), "a thunderstorm brings a storm near the player");
			TornadoEntity storm = storms.getFirst();
			// Chebyshev distance from the player under 8 chunks of 16 blocks plus 24, that is 152
			// blocks.
			assertTrue(Math.max(Math.abs(storm.getX() - player.getX()), Math.abs(storm.getZ() - player.getZ())) < 8 * 16 + 24,
				"storm at " + storm.position());
			assertEquals(ground, storm.getBlockY(), "storm on the ground");
		} finally {
			GameTestSupport.quietNaturalSpawns();
			GameTestSupport.command("/gamerule gales_storms:tornado_storms true");
			GameTestSupport.command("/weather clear");
			storms(level, near).forEach(TornadoEntity::discard);
			GameTestSupport.command("/gales clear clouds");
		}
	}

	@Test
	void whirlwindsFormOnTheNetherFloor() {
		ServerLevel overworld = GameTestSupport.overworld();
		ServerLevel nether = GameTestSupport.game().server().getLevel(ServerLevel.NETHER);
		ServerPlayer player = GameTestSupport.game().player();
		int ground = nether.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(AREA_X, 0, 0)).getY();
		// The box spans the nether's full height, since the floor's y is not fixed.
		AABB near = new AABB(AREA_X - 200, nether.getMinY(), -200, AREA_X + 200, nether.getMaxY(), 200);
		try {
			player.teleportTo(nether, AREA_X + 0.5, ground, 0.5, Set.of(), 0, 0, false);
			JaldeLioSettings.get().spawnFrequencyMultiplier = 2.0f;
			// Calm time near the player must reach 24,000 ticks at this frequency.
			List<TornadoEntity> storms = List.of();
			// Up to 26,000 ticks in 200-tick steps, a margin past the 24,000 needed.
			for (int tick = 0; tick < 26_000 && storms.isEmpty(); tick += 200) {
				GameTestSupport.tick(200);
				storms = storms(nether, near);
			}
			assertEquals(1, storms.size(), "a whirlwind forms in the nether");
			assertEquals(ground, storms.getFirst().getBlockY(), "on the nether floor");
		} finally {
			GameTestSupport.quietNaturalSpawns();
			storms(nether, near).forEach(TornadoEntity::discard);
			// Brings the player back to the overworld surface so later tests start there.
			player.teleportTo(overworld, AREA_X + 0.5, overworld.getHeight(Heightmap.Types.MOTION_BLOCKING, AREA_X, 0), 0.5, Set.of(), 0, 0, false);
		}
	}

	private static List<TornadoEntity> storms(ServerLevel level, AABB box) {
		// Only living tornadoes inside the box count.
		return level.getEntities(ModEntities.TORNADO, box, TornadoEntity::isAlive);
	}
}
