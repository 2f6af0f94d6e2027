/*
 * Checks how mobs react to a stationary tornado and to hail. Exposed mobs flee or seek cover,
 * while mobs already under a roof hold still. Villagers hide, head home and calm down once the
 * storm is gone. Mobs without gravity, mobs too far away and mobs with no cover in reach stay put.
 * Each test takes its own z band around X, reads the surface there, builds small stone roofs,
 * spawns mobs and steps the shared player away. tickUntil drives the game against a wall-clock
 * limit. Finally blocks clear winds or weather, discard the mobs and remove the roofs.
 */
package net.jaldelio.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import net.jaldelio.GameTestSupport;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.Test;

class MobStormReactionTest {
	/**
	 * Shared base x; the tests differ by z (0, -40, 40, -45, 80) so their roofs and mobs stay
	 * apart.
	 */
	private static final int X = 4000;

	@Test
	void mobsInTheOpenFleeAStormAndMobsUnderCoverHoldStill() {
		ServerLevel level = GameTestSupport.overworld();
		int y = surface(level, X, 0);
		// A 5 by 5 stone roof three blocks up, centred 14 east of the storm site; the cat starts
		// under it.
		roof(level, X + 14, 0, y + 3, Blocks.STONE.defaultBlockState());
		// This chicken starts in the open 14 blocks south of the storm, so fleeing shows up as
		// growing z.
		Mob chicken = spawn(level, EntityType.CHICKEN, X + 0.5, y, 14.5);
		Mob cat = spawn(level, EntityType.CAT, X + 14.5, y, 0.5);
		// A second roof centred 17 north spans z -19 to -15. The hider starts at -13.5, just south
		// of its edge, and has to move to get under it.
		roof(level, X, -17, y + 3, Blocks.STONE.defaultBlockState());
		Mob hider = spawn(level, EntityType.CHICKEN, X + 0.5, y, -13.5);
		try {
			summonStationaryStorm(level, y);
			// Under the roof canSeeSky is false at the chicken's block.
			assertTrue(tickUntil(() -> !level.canSeeSky(hider.blockPosition()), 15000), "the chicken runs under a roof: " + hider.position());
			assertTrue(tickUntil(() -> chicken.getZ() > 20.5, 15000), "the chicken runs from the storm: z " + chicken.getZ());
			GameTestSupport.tick(20);
			// Twenty ticks later the chicken must be past 22.5 rather than 20.5, so it keeps going
			// once clear.
			assertTrue(chicken.getZ() > 22.5, "and keeps running: z " + chicken.getZ());
			assertEquals(X + 14.5, cat.getX(), 0.01, "the cat under its roof holds still");
			assertEquals(0.5, cat.getZ(), 0.01);
			// Hunkering down means both staying under cover and having no path in progress.
			assertFalse(level.canSeeSky(hider.blockPosition()) || hider.getNavigation().isInProgress(), "and hunkers down there: " + hider.position());
		} finally {
			GameTestSupport.command("/gales clear winds");
			chicken.discard();
			cat.discard();
			hider.discard();
			// Air replaces both roofs so the ground is open again for later runs.
			roof(level, X + 14, 0, y + 3, Blocks.AIR.defaultBlockState());
			roof(level, X, -17, y + 3, Blocks.AIR.defaultBlockState());
		}
	}

	@Test
	void villagersShelterFromAStormAndCalmDownWhenItIsGone() {
		ServerLevel level = GameTestSupport.overworld();
		int y = surface(level, X, -40);
		// Home is 18 east and 3.5 north of the villager and is set as its HOME memory, giving the
		// hide activity a place to walk to.
		BlockPos home = new BlockPos(X + 18, y, -24);
		Villager villager = (Villager) spawn(level, EntityType.VILLAGER, X + 0.5, y, -20.5);
		villager.getBrain().setMemory(MemoryModuleType.HOME, GlobalPos.of(level.dimension(), home));
		try {
			summonStationaryStorm(level, y);
			assertTrue(tickUntil(() -> villager.getBrain().isActive(Activity.HIDE), 15000), "the villager hides");
			// orElse(false) counts a missing memory as not panicking.
			assertEquals(true, villager.getBrain().getMemory(MemoryModuleType.IS_PANICKING).orElse(false));
			assertEquals(home, villager.getBrain().getMemory(MemoryModuleType.WALK_TARGET).orElseThrow().getTarget().currentBlockPosition());
			double before = villager.distanceToSqr(home.getCenter());
			GameTestSupport.tick(20);
			// The check is on squared distance. From 18.5 blocks away (342.25) it must fall below
			// 333.25, so the villager must get about a quarter block closer in 20 ticks.
			assertTrue(villager.distanceToSqr(home.getCenter()) < before - 9.0, "the villager heads home");

			GameTestSupport.command("/gales clear winds");
			// Five ticks after the storm is cleared, the brain must have left HIDE for IDLE and
			// dropped the panic memory.
			GameTestSupport.tick(5);
			assertFalse(villager.getBrain().isActive(Activity.HIDE));
			assertTrue(villager.getBrain().isActive(Activity.IDLE));
			assertFalse(villager.getBrain().hasMemoryValue(MemoryModuleType.IS_PANICKING));
		} finally {
			GameTestSupport.command("/gales clear winds");
			villager.discard();
		}
	}

	@Test
	void mobsInTheOpenTakeCoverFromHail() {
		ServerLevel level = GameTestSupport.overworld();
		int y = surface(level, X, 40);
		roof(level, X + 11, 40, y + 3, Blocks.STONE.defaultBlockState());
		// The player stands at the centre of the roof, 11 blocks east of the wolf.
		GameTestSupport.game().player().teleportTo(X + 11.5, y, 40.5);
		Mob wolf = spawn(level, EntityType.WOLF, X + 0.5, y, 40.5);
		try {
			// getLast is the command's final reply line, which must confirm the hail weather.
			assertEquals("Set the weather to rain with hail for 60 seconds", GameTestSupport.command("/weather rain hail 60").getLast());
			assertTrue(tickUntil(() -> !level.canSeeSky(wolf.blockPosition()), 15000), "the wolf gets under the roof: " + wolf.position());
			double cover = wolf.getX();
			GameTestSupport.tick(20);
			assertFalse(level.canSeeSky(wolf.blockPosition()), "and stays there");
			// A one-block tolerance lets the wolf shuffle but not leave the cover it found.
			assertEquals(cover, wolf.getX(), 1.0, "hunkered down where it found cover");
		} finally {
			GameTestSupport.command("/weather clear");
			wolf.discard();
			roof(level, X + 11, 40, y + 3, Blocks.AIR.defaultBlockState());
		}
	}

	@Test
	void floatingMobsAndMobsOutOfReachIgnoreAStorm() {
		ServerLevel level = GameTestSupport.overworld();
		int y = surface(level, X, -45);
		Mob runner = spawn(level, EntityType.CHICKEN, X + 0.5, y, 14.5);
		Mob floating = spawn(level, EntityType.CHICKEN, X - 13.5, y, 0.5);
		// Without gravity this chicken is expected not to run from the storm.
		floating.setNoGravity(true);
		// About 45 blocks north of the storm, expected to be out of reach, while the runner 14
		// south is within it.
		Mob far = spawn(level, EntityType.CAT, X + 0.5, y, -44.5);
		try {
			summonStationaryStorm(level, y);
			// The runner moving proves the storm is active, so the other two standing still is a
			// real result and not a storm that never formed.
			assertTrue(tickUntil(() -> runner.getZ() > 20.5, 15000), "the storm is up and scares mobs nearby");
			GameTestSupport.tick(20);
			assertEquals(X - 13.5, floating.getX(), 0.01, "a mob without gravity does not run");
			assertEquals(-44.5, far.getZ(), 0.01, "a mob beyond the storm's reach does not run");
		} finally {
			GameTestSupport.command("/gales clear winds");
			runner.discard();
			floating.discard();
			far.discard();
		}
	}

	@Test
	void hailSheltersOnlyWhenOnAndOnlyMobsWithCoverWithinReach() {
		ServerLevel level = GameTestSupport.overworld();
		int y = surface(level, X, 80);
		roof(level, X + 11, 80, y + 3, Blocks.STONE.defaultBlockState());
		GameTestSupport.game().player().teleportTo(X + 11.5, y, 80.5);
		Mob wolf = spawn(level, EntityType.WOLF, X + 0.5, y, 80.5);
		Mob villager = spawn(level, EntityType.VILLAGER, X + 0.5, y, 82.5);
		Mob farFromCover = spawn(level, EntityType.WOLF, X - 20.5, y, 80.5);
		try {
			// With the hail rule off, hail weather is still set, but the wolf must not move in 40
			// ticks.
			GameTestSupport.command("/gamerule gales_storms:hail false");
			GameTestSupport.command("/weather rain hail 60");
			GameTestSupport.tick(40);
			assertEquals(X + 0.5, wolf.getX(), 0.01, "no hail, no hurry");

			GameTestSupport.command("/gamerule gales_storms:hail true");
			// The weather command is issued again once the rule is back on.
			GameTestSupport.command("/weather rain hail 60");
			assertTrue(tickUntil(() -> !level.canSeeSky(wolf.blockPosition()), 15000), "the wolf gets under the roof");
			// The villager beside the wolf stays where it was placed, so the hail reaction leaves
			// villagers alone.
			assertEquals(X + 0.5, villager.getX(), 0.01, "villagers are left to their own ways");
			// At 20.5 west of X, the roof at X + 11 is over 31 blocks away, expected to be outside
			// the search for cover.
			assertEquals(X - 20.5, farFromCover.getX(), 0.01, "no cover within reach: it stays");
		} finally {
			GameTestSupport.command("/gamerule gales_storms:hail true");
			GameTestSupport.command("/weather clear");
			wolf.discard();
			villager.discard();
			farFromCover.discard();
			roof(level, X + 11, 80, y + 3, Blocks.AIR.defaultBlockState());
		}
	}

	private static int surface(ServerLevel level, int x, int z) {
		// Teleports the player onto the column first, then reads the height there again rather
		// than reusing the first read.
		GameTestSupport.game().player().teleportTo(x + 0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z + 0.5);
		return level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
	}

	/** Summons a storm at the area's centre, then steps the player well out of its reach. */
	private static void summonStationaryStorm(ServerLevel level, int y) {
		GameTestSupport.game().player().teleportTo(X + 0.5, y, 0.5);
		assertTrue(GameTestSupport.command("/gales castwind tornado stationary").getFirst().startsWith("Summoned"));
		// Once the summon is confirmed, the player moves 60 blocks west of the centre, away from
		// the storm's pull but still nearby.
		GameTestSupport.game().player().teleportTo(X - 59.5, y, 0.5);
	}

	private static void roof(ServerLevel level, int cx, int cz, int y, BlockState state) {
		// dx and dz run from -2 to 2, giving a 5 by 5 square of 25 blocks at height y centred on
		// cx, cz; passing air clears the same square.
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				level.setBlockAndUpdate(new BlockPos(cx + dx, y, cz + dz), state);
			}
		}
	}

	private static Mob spawn(ServerLevel level, EntityType<? extends Mob> type, double x, double y, double z) {
		// The mob is placed before addFreshEntity, so it enters the level at the given point.
		Mob mob = type.create(level, EntitySpawnReason.COMMAND);
		mob.setPos(x, y, z);
		level.addFreshEntity(mob);
		return mob;
	}

	/**
	 * Checks the condition before each tick. Returns true as soon as it holds, or false once the
	 * wall-clock deadline passes. A condition that already holds costs no ticks.
	 */
	private static boolean tickUntil(BooleanSupplier done, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			GameTestSupport.tick(1);
		}
		return true;
	}
}
