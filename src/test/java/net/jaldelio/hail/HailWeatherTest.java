/*
 * Tests hail weather started with the /weather command on a column at x 10000. The chat replies
 * and the rain or thunder time must match the seconds given. Clearing the weather or switching the
 * hail rule off must stop hail displays. Hail must hurt mobs, break glass and lay snow unless
 * hail_damage and mob_griefing are off. The ice_dodger advancement is granted after an unhurt
 * storm and withheld after a hit. The package-level helpers standAt, endWeather and hailDisplays
 * are shared with the other hail tests, and each test restores rules and weather in its finally
 * block.
 */
package net.jaldelio.hail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.jaldelio.GameTestSupport;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class HailWeatherTest {
	/**
	 * Every test spot uses this x and is kept apart from the others by its own z.
	 */
	private static final int X = 10000;

	@Test
	void hailWeatherLastsTheSecondsTheChatReports() {
		ServerLevel level = GameTestSupport.overworld();
		standAt(level, 0);
		try {
			assertEquals(List.of("Set the weather to rain", "Set the weather to rain with hail for 60 seconds"),
				GameTestSupport.command("/weather rain hail 60"));
			// 60 seconds at 20 ticks a second gives 1200 ticks of rain.
			assertEquals(1200, level.getRainTime());
			GameTestSupport.tick(80);
			assertTrue(level.isRainingScheduled());
			assertFalse(hailDisplays(level).isEmpty(), "no hail falls around the player");

			assertEquals(List.of("Set the weather to rain & thunder", "Set the weather to thunder with hail for 600 seconds"),
				GameTestSupport.command("/weather thunder hail"));
			assertEquals(12000, level.getThunderTime());
			assertTrue(level.isThunderingScheduled());

			// Clearing the weather ends the hail at once, while the rain is still fading out.
			GameTestSupport.command("/weather clear");
			assertTrue(level.isRaining());
			assertTrue(hailDisplays(level).isEmpty());
			GameTestSupport.tick(10);
			assertTrue(hailDisplays(level).isEmpty());

			// With the rule off, a fresh 60-second hail shows no displays after 60 ticks.
			GameTestSupport.command("/gamerule gales_storms:hail false");
			GameTestSupport.command("/weather rain hail 60");
			GameTestSupport.tick(60);
			assertTrue(hailDisplays(level).isEmpty(), "hail falls with the hail rule off");
		} finally {
			// Switches hail back on even when an assertion fails.
			GameTestSupport.command("/gamerule gales_storms:hail true");
			endWeather(level);
		}
	}

	@Test
	void hailHurtsBreaksGlassAndLaysSnow() {
		ServerLevel level = GameTestSupport.overworld();
		BlockPos top = standAt(level, 60);
		List<LivingEntity> golems = new ArrayList<>();
		try {
			// A glass roof five blocks up, 29 blocks in x by 12 in z: 348 blocks, the figure the
			// glass checks compare against.
			for (int dx = -14; dx <= 14; dx++) {
				for (int dz = -14; dz <= -3; dz++) {
					level.setBlockAndUpdate(top.offset(dx, 5, dz), Blocks.GLASS.defaultBlockState());
				}
			}
			// Golems stand three blocks apart over dx -12 to 12 and dz 3 to 14, clear of the roof:
			// 9 by 4, 36 golems.
			for (int dx = -12; dx <= 12; dx += 3) {
				for (int dz = 3; dz <= 14; dz += 3) {
					LivingEntity golem = EntityType.IRON_GOLEM.create(level, EntitySpawnReason.COMMAND);
					golem.setPos(top.getX() + dx + 0.5, top.getY(), top.getZ() + dz + 0.5);
					level.addFreshEntity(golem);
					golems.add(golem);
				}
			}
			GameTestSupport.command("/weather thunder hail 60");
			// Ticks up to 300 times and stops once a hurt golem, broken glass and snow are all
			// seen.
			for (int t = 0; t < 300 && !(hurt(golems) && count(level, top, Blocks.GLASS) < 348 && count(level, top, Blocks.SNOW) > 0); t++) {
				GameTestSupport.tick(1);
			}
			assertTrue(hurt(golems), "hail hurt no mob");
			assertTrue(count(level, top, Blocks.GLASS) < 348, "hail broke no glass");
			assertTrue(count(level, top, Blocks.SNOW) > 0, "hail laid no snow");

			// With hail_damage and mob_griefing off, hail neither hurts nor lays snow.
			GameTestSupport.command("/gamerule gales_storms:hail_damage false");
			GameTestSupport.command("/gamerule minecraft:mob_griefing false");
			// The golems are healed and the snow cleared, so the next 100 ticks start from
			// nothing.
			for (LivingEntity golem : golems) {
				golem.setHealth(golem.getMaxHealth());
			}
			replace(level, top, Blocks.SNOW, Blocks.AIR.defaultBlockState());
			GameTestSupport.tick(100);
			assertFalse(hurt(golems), "hail hurt a mob with hail_damage off");
			assertEquals(0, count(level, top, Blocks.SNOW));
		} finally {
			GameTestSupport.command("/gamerule gales_storms:hail_damage true");
			GameTestSupport.command("/gamerule minecraft:mob_griefing true");
			endWeather(level);
			golems.forEach(LivingEntity::discard);
			// Removes the glass and snow in the same box the counts use.
			replace(level, top, Blocks.GLASS, Blocks.AIR.defaultBlockState());
			replace(level, top, Blocks.SNOW, Blocks.AIR.defaultBlockState());
		}
	}

	@Test
	void comingThroughAHailstormUnhurtAwardsIceDodgerAndAHitSpoilsIt() {
		ServerLevel level = GameTestSupport.overworld();
		standAt(level, 180);
		ServerPlayer player = GameTestSupport.game().player();
		try {
			// With hail_damage off, the storm cannot hurt the player, so ending it should grant
			// ice_dodger.
			GameTestSupport.command("/gamerule gales_storms:hail_damage false");
			GameTestSupport.command("/weather rain hail 60");
			GameTestSupport.tick(60);
			// The award is checked only after the weather ends.
			endWeather(level);
			assertTrue(GameTestSupport.advancement("ice_dodger").isDone(), "no award after an unhurt hailstorm");

			GameTestSupport.revokeAdvancement("ice_dodger");
			GameTestSupport.command("/gamerule gales_storms:hail_damage true");
			GameTestSupport.command("/weather thunder hail 300");
			// Ticks up to 3000 times until the player first loses health.
			for (int t = 0; t < 3000 && player.getHealth() == player.getMaxHealth(); t++) {
				GameTestSupport.tick(1);
			}
			assertTrue(player.getHealth() < player.getMaxHealth(), "the hail never hit the player");
			endWeather(level);
			// After a hit, ending the storm must not grant the award.
			assertFalse(GameTestSupport.advancement("ice_dodger").isDone(), "awarded though the hail hit the player");
		} finally {
			GameTestSupport.command("/gamerule gales_storms:hail_damage true");
			endWeather(level);
			GameTestSupport.revokeAdvancement("ice_dodger");
		}
	}

	static BlockPos standAt(ServerLevel level, int z) {
		// The MOTION_BLOCKING heightmap gives the position just above the highest blocking block,
		// so top is the air block the player stands in.
		BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(X, 0, z));
		// Adding 0.5 centres the player on the block.
		GameTestSupport.game().player().teleportTo(X + 0.5, top.getY(), z + 0.5);
		return top;
	}

	/** Clear weather at once, and the player healed of any hail or lightning that hit it. */
	static void endWeather(ServerLevel level) {
		// /weather clear alone leaves rain fading, as the first test shows with isRaining still
		// true, so the rain and thunder levels are also set to zero below.
		GameTestSupport.command("/weather clear");
		// Health is restored and fire put out, so a hit in one test does not carry into the next.
		GameTestSupport.game().player().setHealth(GameTestSupport.game().player().getMaxHealth());
		GameTestSupport.game().player().setRemainingFireTicks(0);
		level.setRainLevel(0.0F);
		level.setThunderLevel(0.0F);
		GameTestSupport.tick(1);
	}

	static List<Display.BlockDisplay> hailDisplays(ServerLevel level) {
		// Searches 48 blocks around the player's box and keeps only the displays HailDisplayMarker
		// accepts.
		AABB around = GameTestSupport.game().player().getBoundingBox().inflate(48.0);
		return level.getEntities(EntityTypeTest.forClass(Display.BlockDisplay.class), around, HailDisplayMarker::isHail);
	}

	private static boolean hurt(List<LivingEntity> mobs) {
		// True as soon as any one mob has lost health.
		return mobs.stream().anyMatch(mob -> mob.getHealth() < mob.getMaxHealth());
	}

	/**
	 * Counts within 20 blocks in x and z and from two below to six above top, a box that holds the
	 * roof five blocks up and the snow at ground level.
	 */
	private static int count(ServerLevel level, BlockPos top, net.minecraft.world.level.block.Block block) {
		int n = 0;
		for (BlockPos pos : BlockPos.betweenClosed(top.offset(-20, -2, -20), top.offset(20, 6, 20))) {
			n += level.getBlockState(pos).is(block) ? 1 : 0;
		}
		return n;
	}

	private static void replace(ServerLevel level, BlockPos top, net.minecraft.world.level.block.Block block, BlockState with) {
		// The same box as count, so whatever is counted can also be cleared.
		for (BlockPos pos : BlockPos.betweenClosed(top.offset(-20, -2, -20), top.offset(20, 6, 20))) {
			if (level.getBlockState(pos).is(block)) {
				level.setBlockAndUpdate(pos, with);
			}
		}
	}
}
