/*
 * Drives tornado behaviour through the castwind command. A storm starts, wanders and fades; it
 * traps and releases mobs and players, throws debris, burns and freezes. It also keeps to the
 * floor in the nether and the end, kills with its wall-hit line, brings breezes and wind charges,
 * and blocks sleep. Tests run around HOME_X and record each mob and block they add in spawned and
 * placed. cleanUp runs after every test: it clears winds, resets rules to defaults, undoes those
 * lists and restores the player. summon takes the live tornado nearest the player, so tests move
 * the player before each summon.
 */
package net.jaldelio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.jaldelio.GameTestSupport;
import net.jaldelio.damage.ModDamageTypes;
import net.jaldelio.debris.TornadoDebrisDisplayMarker;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TornadoStormTest {
	private static final int HOME_X = 2000;
	/**
	 * Mobs added by the current test, discarded in cleanUp.
	 */
	private final List<Entity> spawned = new ArrayList<>();
	/**
	 * Every position written by place, repeats included, reset in cleanUp.
	 */
	private final List<BlockPos> placed = new ArrayList<>();

	@AfterEach
	void cleanUp() {
		GameTestSupport.command("/gales clear winds");
		// Ticks twice so the clear takes hold before the rules and the world are reset.
		GameTestSupport.tick(2);
		for (String rule : List.of("tornado_storms", "tornado_debris", "tornado_debris_damage", "tornado_burn_flammables", "tornado_freeze_water")) {
			GameTestSupport.command("/gamerule gales_storms:" + rule + " true");
		}
		GameTestSupport.command("/gamerule gales_storms:tornado_pull players_and_mobs");
		spawned.forEach(Entity::discard);
		ServerLevel level = GameTestSupport.overworld();
		for (BlockPos pos : placed) {
			// The y decides the reset: below 64 becomes grass and the rest air. E.g. water placed
			// at y 63 turns to grass, and leaves at 64 turn to air.
			level.setBlockAndUpdate(pos, pos.getY() < 64 ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState());
		}
		level.getEntities(EntityType.BREEZE, e -> true).forEach(Entity::discard);
		// Item drops within 60 blocks of home, such as those from broken blocks, are removed.
		level.getEntitiesOfClass(ItemEntity.class, area(60), e -> true).forEach(Entity::discard);
		ServerPlayer player = GameTestSupport.game().player();
		player.setNoGravity(false);
		player.removeAllEffects();
		player.setHealth(player.getMaxHealth());
		// Undoes what a test may have done to the player (gravity, effects, health, sleep) and
		// then sends them home.
		player.stopSleeping();
		home(0, 0);
	}

	@Test
	void aStormFormsWandersAndFadesAtTheEndOfItsLife() {
		home(0, 0);
		// A short duration and no initial debris, so the whole life fits in the waits below.
		TornadoEntity storm = summon("whirlwind top_width 3 height 20 duration 10 initial_debris 0");
		Vec3 start = storm.position();
		assertTrue(storm.isStartingUp());
		assertEquals("Whirlwind", storm.getName().getString());
		// Start-up may take up to six seconds of wall time.
		tickUntil(() -> !storm.isStartingUp(), 6000);
		assertFalse(storm.isStartingUp());
		tickUntil(() -> !storm.isAlive(), 16_000);
		assertFalse(storm.isAlive(), "the storm outlived its lifespan");
		// Not stationary, so by the end it has moved more than five blocks from where it started.
		assertTrue(storm.position().distanceTo(start) > 5.0, "the storm never wandered");

		home(0, 0);
		TornadoEntity second = summon("whirlwind stationary");
		tickUntil(() -> !second.isStartingUp(), 6000);
		// A stationary storm keeps the player's block centre on x and sits at surface height.
		assertEquals(HOME_X + 0.5, second.getX(), 1.0E-6);
		assertEquals(surfaceY(HOME_X, 0), second.getY(), 0.01);
		// Turning tornado_storms off makes a live storm start fading on the next tick instead of
		// vanishing at once.
		GameTestSupport.command("/gamerule gales_storms:tornado_storms false");
		GameTestSupport.tick(1);
		assertTrue(second.isFading());
		tickUntil(() -> !second.isAlive(), 5000);
		assertFalse(second.isAlive());
	}

	@Test
	void stormsTrapMobsAndPlayersSpareTheShelteredAndLetGo() {
		GameTestSupport.revokeAdvancement("flying_lessons");
		ServerPlayer player = home(0, 0);
		ServerLevel level = GameTestSupport.overworld();
		Mob caught = mob(0, 0);
		// Three chickens at and next to home fall under the first storm; a fourth, six blocks
		// east, is behind a bedrock wall.
		List<Mob> held = List.of(caught, mob(0, 1), mob(-1, 0));
		Mob sheltered = mob(6, 0);
		// A bedrock wall one block thick, five wide and three high at x + 5, between the storm and
		// the sheltered chicken at x + 6.
		for (int y = 64; y <= 66; y++) {
			for (int z = -2; z <= 2; z++) {
				place(new BlockPos(HOME_X + 5, y, z), Blocks.BEDROCK.defaultBlockState());
			}
		}
		GameTestSupport.command("/gamerule gales_storms:tornado_debris false");
		GameTestSupport.command("/gamerule gales_storms:tornado_burn_flammables false");
		TornadoEntity storm = summon("whirlwind stationary top_width 6 height 30");
		// A second, burning storm 60 blocks east gets its own chicken; summon picks the storm
		// nearest the player, so the player moves there first.
		home(60, 0);
		Mob burning = mob(60, 0);
		summon("whirlwind burn stationary top_width 6 height 30");
		home(0, 0);
		tickUntil(() -> !storm.isStartingUp(), 6000);
		GameTestSupport.tick(60);
		// Waits for all three at once: the player above 68, the captive above 65.5 and the burn
		// storm's captive on fire.
		tickUntil(() -> player.getY() > 68.0 && caught.getY() > 65.5 && burning.getRemainingFireTicks() > 0, 10_000);
		assertTrue(caught.isNoGravity() && caught.isNoAi(), "the mob was not trapped");
		assertTrue(caught.getY() > 65.5, "the trapped mob did not rise: " + caught.getY());
		assertTrue(player.getY() > 68.0, "the player was not lifted: " + player.getY());
		assertFalse(sheltered.isNoGravity() || sheltered.isNoAi(), "the sheltered mob was trapped");
		assertTrue(burning.getRemainingFireTicks() > 0, "the burn storm's captive did not burn");
		// The plain storm's captives must stay unburnt even with a burn storm 60 blocks away.
		assertTrue(held.stream().allMatch(mob -> mob.isAlive() && mob.getRemainingFireTicks() == 0), "another storm's captive burned");

		// Wind Charged must free the held player within two ticks and grant Flying Lessons; the
		// advancement is revoked again right away.
		player.addEffect(new MobEffectInstance(MobEffects.WIND_CHARGED, 200));
		GameTestSupport.tick(2);
		assertFalse(player.isNoGravity(), "the wind-charged player did not break free");
		assertTrue(GameTestSupport.advancement("flying_lessons").isDone(), "no Flying Lessons for the escape");
		GameTestSupport.revokeAdvancement("flying_lessons");

		GameTestSupport.command("/gales clear winds");
		// Three ticks after the clear, captives must have gravity and AI back.
		GameTestSupport.tick(3);
		assertFalse(caught.isNoGravity() || caught.isNoAi(), "the released mob did not get gravity and AI back");
		assertFalse(player.isNoGravity());
		assertTrue(level.getEntities(ModEntities.TORNADO, e -> true).isEmpty());
	}

	@Test
	void stormsBreakBlocksAndTheirDebrisHurts() {
		home(0, 0);
		ServerLevel level = GameTestSupport.overworld();
		// A 4 by 7 patch of leaves just west of home for the storm to break.
		for (int x = -5; x <= -2; x++) {
			for (int z = -3; z <= 3; z++) {
				place(new BlockPos(HOME_X + x, 64, z), Blocks.OAK_LEAVES.defaultBlockState());
			}
		}
		Mob target = mob(0, 0);
		// mobs_only pull leaves the player free. Debris damage stays off while the pellets are
		// made, so they can be counted before any hit.
		GameTestSupport.command("/gamerule gales_storms:tornado_pull mobs_only");
		GameTestSupport.command("/gamerule gales_storms:tornado_debris_damage false");
		TornadoEntity storm = summon("whirlwind stationary top_width 6 height 30 duration 60 initial_debris 20");
		tickUntil(() -> !storm.isStartingUp(), 6000);
		// initial_debris 20 must yield exactly twenty pellets.
		assertEquals(20, storm.getDebrisPellets().size());
		GameTestSupport.command("/gamerule gales_storms:tornado_debris_damage true");
		tickUntil(() -> hurtBy(target, ModDamageTypes.TORNADO_DEBRIS), 8000);
		assertTrue(hurtBy(target, ModDamageTypes.TORNADO_DEBRIS), "no debris pellet hit the mob");
		// At least one placed leaf block must be gone.
		long left = placed.stream().filter(pos -> level.getBlockState(pos).is(Blocks.OAK_LEAVES)).count();
		assertTrue(left < placed.size(), "the storm broke nothing");

		// Pellets come with block displays marked as debris; turning debris off must remove both
		// within two ticks.
		assertFalse(level.getEntities(EntityType.BLOCK_DISPLAY, TornadoDebrisDisplayMarker::isDebris).isEmpty(), "the pellets have no display proxies");
		GameTestSupport.command("/gamerule gales_storms:tornado_debris false");
		GameTestSupport.tick(2);
		assertTrue(storm.getDebrisPellets().isEmpty(), "debris stayed with tornado_debris off");
		assertTrue(level.getEntities(EntityType.BLOCK_DISPLAY, TornadoDebrisDisplayMarker::isDebris).isEmpty(), "display proxies outlived their pellets");
	}

	@Test
	void burnStormsSetFiresAndChillStormsFreezeWater() {
		home(0, 0);
		ServerLevel level = GameTestSupport.overworld();
		for (int x = -5; x <= 5; x++) {
			for (int z = -5; z <= 5; z++) {
				for (int y = 64; y <= 66; y++) {
					// Three layers of planks in a checkerboard, outside Manhattan distance 2 of
					// home, so the centre stays open. E.g. (3, 1) gets planks, while (1, 1) and
					// (2, 1) do not.
					if (Math.abs(x) + Math.abs(z) > 2 && (x + z) % 2 == 0) {
						place(new BlockPos(HOME_X + x, y, z), Blocks.OAK_PLANKS.defaultBlockState());
					}
				}
			}
		}
		GameTestSupport.command("/gamerule gales_storms:tornado_pull neither");
		TornadoEntity burn = summon("whirlwind burn stationary top_width 6 height 30");
		// Waits up to ten seconds of wall time for any fire to appear in the box count scans.
		tickUntil(() -> count(level, Blocks.FIRE, 0) > 0, 10_000);
		assertTrue(count(level, Blocks.FIRE, 0) > 0, "the burn storm lit nothing");
		// The burn storm is discarded directly, and its planks and drops are removed before the
		// freezing part.
		burn.discard();
		for (BlockPos pos : new ArrayList<>(placed)) {
			level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
		}
		level.getEntitiesOfClass(ItemEntity.class, area(60), e -> true).forEach(Entity::discard);

		List<BlockPos> flowing = new ArrayList<>();
		for (int x = -4; x <= 4; x++) {
			for (int z = -4; z <= 4; z++) {
				BlockPos pos = new BlockPos(HOME_X + 40 + x, 63, z);
				// A 9 by 9 pool at y 63 around HOME_X + 40. Cells where (x + z) % 3 == 0, such as
				// (1, 2) or (-3, 0), get level-2 flowing water; the rest get source water.
				place(pos, (x + z) % 3 == 0 ? Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 2) : Blocks.WATER.defaultBlockState());
				if ((x + z) % 3 == 0) {
					flowing.add(pos);
				}
			}
		}
		home(40, 0);
		GameTestSupport.command("/gamerule gales_storms:tornado_freeze_water false");
		TornadoEntity chill = summon("whirlwind chill stationary top_width 6 height 30");
		tickUntil(() -> !chill.isStartingUp(), 6000);
		GameTestSupport.tick(10);
		// With freezing off, ten ticks must make no ice; ten ticks after turning it on, some must
		// appear.
		assertEquals(0, count(level, Blocks.ICE, 40), "water froze with tornado_freeze_water off");
		GameTestSupport.command("/gamerule gales_storms:tornado_freeze_water true");
		GameTestSupport.tick(10);
		assertTrue(count(level, Blocks.ICE, 40) > 0, "the chill storm froze no water");
		GameTestSupport.tick(40);
		// Forty more ticks and the flowing cells must still not be ice.
		assertTrue(flowing.stream().noneMatch(pos -> level.getBlockState(pos).is(Blocks.ICE)), "flowing water froze");
	}

	@Test
	void aNetherStormHoldsItsCaptiveAndStormsKeepToTheFloorBeyondTheOverworld() {
		ServerPlayer player = GameTestSupport.game().player();
		ServerLevel nether = GameTestSupport.game().server().getLevel(Level.NETHER);
		int floor = nether.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, HOME_X, 0);
		// Given a height six above the floor, resolveTraversalY must come back down to the floor.
		assertEquals(floor, TornadoTraversal.resolveTraversalY(nether, HOME_X, 0, floor + 6.0), "floated over a lower floor");
		ServerLevel end = GameTestSupport.game().server().getLevel(Level.END);
		// In the end, the resolved height must equal the surface at that column.
		assertEquals(end.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, HOME_X, 0), TornadoTraversal.resolveTraversalY(end, HOME_X, 0),
			"fell through the end islands");
		BlockPos ledge = new BlockPos(HOME_X + 20, floor + 10, 0);
		nether.setBlockAndUpdate(ledge, Blocks.NETHERRACK.defaultBlockState());
		TornadoEntity onLedge = new TornadoEntity(ModEntities.TORNADO, nether);
		onLedge.setPos(ledge.getX() + 0.5, ledge.getY() + 1.0, 0.5);
		// A netherrack block 10 above the floor and 20 east. A tornado standing on it must have
		// its column bottom at the block's top rather than reach down to the floor.
		assertEquals(ledge.getY() + 1.0, TornadoFunnelGeometry.resolveColumn(nether, onLedge).bottomY(), "the funnel reached past the ledge");
		nether.setBlockAndUpdate(ledge, Blocks.AIR.defaultBlockState());

		Mob chicken = EntityType.CHICKEN.create(nether, EntitySpawnReason.COMMAND);
		chicken.setPos(HOME_X + 0.5, floor, 0.5);
		nether.addFreshEntity(chicken);
		spawned.add(chicken);
		GameTestSupport.command("/gamerule gales_storms:tornado_pull mobs_only");
		try {
			player.teleportTo(nether, HOME_X + 0.5, floor, 0.5, Set.of(), 0, 0, false);
			GameTestSupport.command("/gales castwind whirlwind stationary top_width 6 height 30");
			// Waits until the chicken has lost its AI and risen more than 1.5 above the floor.
			tickUntil(() -> chicken.isNoAi() && chicken.getY() > floor + 1.5, 10_000);
			assertTrue(chicken.isNoAi() && chicken.isNoGravity(), "the nether storm trapped nothing");
			GameTestSupport.tick(5);
			GameTestSupport.command("/gales clear winds");
			GameTestSupport.tick(3);
			assertFalse(chicken.isNoAi() || chicken.isNoGravity(), "the nether captive stayed frozen");
		} finally {
			// The player goes back to the overworld surface even if an assertion fails.
			player.teleportTo(GameTestSupport.overworld(), HOME_X + 0.5, surfaceY(HOME_X, 0), 0.5, Set.of(), 0, 0, false);
		}
	}

	@Test
	void aWallHitKillsWithTheStormsDeathLine() {
		ServerPlayer player = home(0, 0);
		GameTestSupport.command("/gamerule gales_storms:tornado_debris false");
		TornadoEntity storm = summon("whirlwind stationary top_width 6 height 30");
		tickUntil(() -> !storm.isStartingUp(), 8000);
		int before = player.receivedMessages().size();
		// At one health, the wall collision is expected to kill and send the storm's death line.
		player.setHealth(1.0F);
		// Releases the player from the storm as a wall collision with velocity (2, 0, 2); only
		// chat lines naming the crash are kept.
		TornadoInteractionScheduler.releaseFromWallCollision(player, storm, new Vec3(2.0, 0.0, 2.0));
		List<String> lines = player.receivedMessages().subList(before, player.receivedMessages().size()).stream()
			.map(message -> message.getString()).filter(line -> line.contains("crashed into a wall")).toList();
		assertEquals(List.of("Player crashed into a wall while spinning in a whirlwind"), lines);
		// The storm stays alive after killing its captive.
		assertTrue(storm.isAlive());
	}

	@Test
	void breezesSpawnOnceAndWindChargesDropAlongThePath() {
		home(0, 0);
		ServerLevel level = GameTestSupport.overworld();
		List<TornadoEntity> storms = new ArrayList<>();
		GameTestSupport.command("/gamerule gales_storms:tornado_pull neither");
		// Forty small storms on an 8 by 5 grid, 10 blocks apart, spanning x - 40 to x + 30 and z
		// -20 to 20; the test needs only some of them to bring breezes.
		for (int i = 0; i < 40; i++) {
			GameTestSupport.game().player().teleportTo(HOME_X - 40 + (i % 8) * 10 + 0.5, 64, (i / 8) * 10 - 20 + 0.5);
			storms.add(summon("whirlwind top_width 2 height 20 duration 60 initial_debris 0"));
		}
		home(0, 0);
		tickUntil(() -> storms.stream().noneMatch(TornadoEntity::isStartingUp), 8000);
		int breezes = level.getEntities(EntityType.BREEZE, e -> true).size();
		assertTrue(breezes > 0, "no storm brought breezes");
		tickUntil(() -> !level.getEntitiesOfClass(ItemEntity.class, area(90), item -> item.getItem().is(Items.WIND_CHARGE)).isEmpty(), 8000);
		assertFalse(level.getEntitiesOfClass(ItemEntity.class, area(90), item -> item.getItem().is(Items.WIND_CHARGE)).isEmpty(),
			"no wind charge dropped");
		// The breeze count is unchanged after the wait for wind charges, so no storm spawned
		// breezes a second time.
		assertEquals(breezes, level.getEntities(EntityType.BREEZE, e -> true).size(), "breezes spawned more than once");
	}

	@Test
	void noSleepingWhileAStormCanReachTheBed() {
		ServerPlayer player = home(0, 0);
		// The bed is one block east of home. The storm is summoned at home, then the player moves
		// 40 blocks away before using the bed.
		BlockPos bed = new BlockPos(HOME_X + 1, 64, 0);
		place(bed, Blocks.RED_BED.defaultBlockState());
		summon("whirlwind stationary");
		player.teleportTo(HOME_X + 40.5, 64, 0.5);
		useBed(player, bed);
		assertFalse(player.isSleeping(), "slept with a storm in reach");
		GameTestSupport.command("/gales clear winds");
		useBed(player, bed);
		assertTrue(player.isSleeping());
	}

	/** Stone on the player's orbit ahead and behind, leaving the player's own column open. */
	private static void useBed(ServerPlayer player, BlockPos bed) {
		// Right-clicks the top face of the bed with an empty hand through the server game mode.
		player.gameMode.useItemOn(player, player.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
			new BlockHitResult(Vec3.atCenterOf(bed), Direction.UP, bed, false));
	}

	private static boolean hurtBy(Mob mob, net.minecraft.resources.ResourceKey<net.minecraft.world.damagesource.DamageType> type) {
		// True if any combat tracker entry for the mob has a source of the given damage type.
		return mob.getCombatTracker().getEntries().stream().anyMatch(entry -> entry.source().is(type));
	}

	/**
	 * Counts matching blocks in a 25 by 21 by 25 box: x within 12 of HOME_X + dx, y 60 to 80, z
	 * -12 to 12.
	 */
	private static long count(ServerLevel level, net.minecraft.world.level.block.Block block, int dx) {
		long n = 0;
		for (BlockPos pos : BlockPos.betweenClosed(HOME_X + dx - 12, 60, -12, HOME_X + dx + 12, 80, 12)) {
			if (level.getBlockState(pos).is(block)) {
				n++;
			}
		}
		return n;
	}

	private Mob mob(int dx, int dz) {
		ServerLevel level = GameTestSupport.overworld();
		Mob mob = EntityType.CHICKEN.create(level, EntitySpawnReason.COMMAND);
		// The mob stands block-centred on the surface of its column and is recorded for cleanUp.
		mob.setPos(HOME_X + dx + 0.5, surfaceY(HOME_X + dx, dz), dz + 0.5);
		level.addFreshEntity(mob);
		spawned.add(mob);
		return mob;
	}

	private void place(BlockPos pos, BlockState state) {
		GameTestSupport.overworld().setBlockAndUpdate(pos, state);
		placed.add(pos);
	}

	private static TornadoEntity summon(String args) {
		List<String> reply = GameTestSupport.command("/gales castwind " + args);
		// Fails, showing the whole reply, if the first line does not start with Summoned.
		assertTrue(reply.getFirst().startsWith("Summoned"), reply.toString());
		ServerPlayer player = GameTestSupport.game().player();
		// The live tornado nearest the player by squared distance is taken as the new one;
		// orElseThrow fails if there is none.
		return GameTestSupport.overworld().getEntities(ModEntities.TORNADO, TornadoEntity::isAlive).stream()
			.min((a, b) -> Double.compare(a.distanceToSqr(player), b.distanceToSqr(player))).orElseThrow();
	}

	private static ServerPlayer home(int dx, int dz) {
		ServerPlayer player = GameTestSupport.game().player();
		// TornadoTrapImmunity is cleared on every move home, cleanUp's included.
		TornadoTrapImmunity.clear(player.getUUID());
		player.teleportTo(HOME_X + dx + 0.5, surfaceY(HOME_X + dx, dz), dz + 0.5);
		return player;
	}

	private static double surfaceY(int x, int z) {
		// Surface height ignoring leaves, so placed leaves do not raise it.
		return GameTestSupport.overworld().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
	}

	private static AABB area(double radius) {
		// A square of the given radius on x and z around home, covering y -64 to 320.
		return new AABB(HOME_X - radius, -64, -radius, HOME_X + radius, 320, radius);
	}

	/** Storms keep wall-clock time, so tick until the condition holds or the time runs out. */
	private static void tickUntil(BooleanSupplier condition, long maxMillis) {
		// Returns nothing; callers check the condition again themselves, so a timeout shows up as
		// a failed assertion.
		long end = System.currentTimeMillis() + maxMillis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			GameTestSupport.tick(1);
		}
	}
}
