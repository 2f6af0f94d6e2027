/*
 * Covers cloud blocks in the shared game near x = 6000. A rain cloud placed against a cloud turns
 * the connected cluster to rain for a timed spell, never overwrites a neighbouring block, resists
 * survival mining and breaks for a creative player, with one display proxy per block that goes
 * when the block does. A cloud column holds a player on top, lets them climb inside and sneak
 * down; a summoned perennial cloud near the player shows every proxy at once; a stray proxy is
 * swept while a placed cloud keeps its own. Proxies are found by the position
 * CloudBlockDisplayMarker stores on them.
 */
package net.jaldelio.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.jaldelio.GameTestSupport;
import net.jaldelio.compat.VanillaEntities;
import net.jaldelio.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Display;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CloudBlockTest {
	private static final int AREA_X = 6000;

	@Test
	void aRainCloudTurnsItsClusterForATimedSpellOnlyCreativeBreaksItAndProxiesShow() {
		ServerPlayer player = player();
		BlockPos ground = level().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(AREA_X, 0, 30)).below();
		player.teleportTo(AREA_X + 3.5, ground.getY() + 1, 30.5);
		BlockPos first = ground.above();
		BlockPos second = first.east();
		// A plain cloud goes on the ground, then a rain cloud on its east face; both blocks must
		// then be rain and joined by their EAST and WEST connection flags.
		place(new ItemStack(ModBlocks.CLOUD_BLOCK.asItem()), ground, Direction.UP);
		place(new ItemStack(ModItems.RAIN_CLOUD_BLOCK), first, Direction.EAST);
		assertEquals(CloudVariant.RAIN, variant(first));
		assertEquals(CloudVariant.RAIN, variant(second));
		assertTrue(level().getBlockState(first).getValue(CloudBlock.EAST) && level().getBlockState(second).getValue(CloudBlock.WEST));
		// After 8 ticks each block must have exactly one display proxy.
		GameTestSupport.tick(8);
		assertEquals(1, displaysAt(first).size());
		assertEquals(1, displaysAt(second).size());

		BlockPos plate = first.north();
		// A pressure plate north of the first cloud must survive a rain cloud used against that
		// face.
		level().setBlockAndUpdate(plate, Blocks.OAK_PRESSURE_PLATE.defaultBlockState());
		place(new ItemStack(ModItems.RAIN_CLOUD_BLOCK), first, Direction.NORTH);
		assertTrue(level().getBlockState(plate).is(Blocks.OAK_PRESSURE_PLATE), "a cloud overwrote the block beside it");
		level().setBlockAndUpdate(plate, Blocks.AIR.defaultBlockState());

		// In survival, starting and finishing the break returns false and the block stays.
		player.gameMode.startDestroyBlock(second, Direction.UP);
		assertFalse(player.gameMode.destroyBlock(second));
		assertTrue(level().getBlockState(second).is(ModBlocks.CLOUD_BLOCK), "survival players cannot break clouds");

		long now = level().getGameTime();
		long expiresAt = ((CloudBlockEntity) level().getBlockEntity(first)).getWeatherExpiresAt();
		// The spell must end between 80 seconds, 1600 ticks less the 8 already run, and 300
		// seconds, 6000 ticks, from now.
		assertTrue(expiresAt >= now + 20 * 80 - 8 && expiresAt <= now + 20 * 300, "spell of " + (expiresAt - now) + " ticks");
		// With the clock moved to 30 ticks before expiry, the cluster is still rain 20 ticks later
		// and back to normal 40 ticks after that, both blocks together.
		level().setGameTime(expiresAt - 30);
		GameTestSupport.tick(20);
		assertEquals(CloudVariant.RAIN, variant(second));
		GameTestSupport.tick(40);
		assertEquals(CloudVariant.NORMAL, variant(first));
		assertEquals(CloudVariant.NORMAL, variant(second));

		// In creative, starting the break alone removes each block; the finally puts the player
		// back in survival for later tests.
		player.setGameMode(ServerPlayer.GameType.CREATIVE);
		try {
			player.gameMode.startDestroyBlock(second, Direction.UP);
			player.gameMode.startDestroyBlock(first, Direction.UP);
		} finally {
			player.setGameMode(ServerPlayer.GameType.SURVIVAL);
		}
		assertTrue(level().getBlockState(first).isAir() && level().getBlockState(second).isAir());
		// One tick after removal, neither block may have a proxy left.
		GameTestSupport.tick(1);
		assertTrue(displaysAt(first).isEmpty() && displaysAt(second).isEmpty());
	}

	@Test
	void aCloudHoldsThoseAboveItIsClimbedFromInsideAndLetsASneakerDown() {
		ServerPlayer player = player();
		BlockPos ground = level().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(AREA_X, 0, 60)).below();
		List<BlockPos> column = List.of(ground.above(), ground.above(2), ground.above(3));
		for (BlockPos pos : column) {
			// The first connection flag is off only for the bottom block and the second only for
			// the top; the other four stay off.
			level().setBlock(pos, CloudBlock.stateForConnections(pos != column.get(0), pos != column.get(2), false, false, false, false), 3);
		}
		try {
			player.teleportTo(AREA_X + 0.5, ground.getY() + 4, 60.5);
			GameTestSupport.tick(10);
			// Standing on top puts the feet exactly at ground + 4, the column's top, within 1e-6.
			assertEquals(ground.getY() + 4, player.getY(), 1.0E-6, "stands on top of the cloud");
			player.teleportTo(AREA_X + 0.5, ground.getY() + 2, 60.5);
			// onClimbable is read right after the teleport, with no tick between.
			assertTrue(player.onClimbable(), "climbs inside the cloud");
			player.teleportTo(AREA_X + 0.5, ground.getY() + 4, 60.5);
			// With sneak held for 60 ticks the player must sink below ground + 3, into the top
			// block.
			player.setShiftKeyDown(true);
			GameTestSupport.tick(60);
			assertTrue(player.getY() < ground.getY() + 3, "sneaks down through the cloud, at " + player.getY());
		} finally {
			player.setShiftKeyDown(false);
			// Sneak is released and the column removed even on failure, so later tests start with
			// neither.
			for (BlockPos pos : column) {
				level().removeBlock(pos, false);
			}
		}
	}

	@Test
	void aPerennialCloudSummonedNearThePlayerShowsItsProxiesAtOnce() {
		ServerPlayer player = player();
		BlockPos surface = level().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(AREA_X + 100, 0, 30));
		boolean sawNear = false;
		// Up to 12 islands are summoned; each time its cloud blocks are found in a 97-wide box 15
		// to 130 above the surface and the centre of their bounds is taken. Nearer than 30 blocks
		// every block must show a proxy, beyond 34 none may, and between the two nothing is
		// checked; the loop ends after the first near island.
		for (int attempt = 0; attempt < 12 && !sawNear; attempt++) {
			player.teleportTo(surface.getX() + 0.5, surface.getY() + 60, surface.getZ() + 0.5);
			assertEquals(List.of("Summoned perennial cloud island"), GameTestSupport.command("/gales perennial_cloud"));
			List<BlockPos> clouds = new ArrayList<>();
			for (BlockPos pos : BlockPos.betweenClosed(surface.offset(-48, 15, -48), surface.offset(48, 130, 48))) {
				if (level().getBlockState(pos).is(ModBlocks.CLOUD_BLOCK)) {
					clouds.add(pos.immutable());
				}
			}
			assertFalse(clouds.isEmpty());
			Vec3 low = Vec3.atLowerCornerOf(clouds.getFirst()), high = low;
			for (BlockPos pos : clouds) {
				low = new Vec3(Math.min(low.x, pos.getX()), Math.min(low.y, pos.getY()), Math.min(low.z, pos.getZ()));
				high = new Vec3(Math.max(high.x, pos.getX()), Math.max(high.y, pos.getY()), Math.max(high.z, pos.getZ()));
			}
			// The 0.5 offset turns block corners into centres: blocks spanning x 10 to 20 give a
			// centre x of 15.5.
			Vec3 center = low.add(high).scale(0.5).add(0.5, 0.5, 0.5);
			boolean near = player.position().distanceTo(center) < 30.0;
			boolean far = player.position().distanceTo(center) > 34.0;
			long shown = clouds.stream().filter(pos -> displaysAt(pos).size() == 1).count();
			if (near) {
				assertEquals(clouds.size(), shown, "every cloud block of a cluster near the player shows its proxy at once");
				sawNear = true;
			} else if (far) {
				assertEquals(0, shown);
			}
			// Each island is removed before the next try, so blocks of different summons are never
			// counted together.
			for (BlockPos pos : clouds) {
				level().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
			}
		}
		// The player returns to the surface with fall distance reset, so the time spent 60 blocks
		// up does not count as a fall.
		player.teleportTo(surface.getX() + 0.5, surface.getY(), surface.getZ() + 0.5);
		player.resetFallDistance();
		assertTrue(sawNear);
		GameTestSupport.tick(1);
	}

	@Test
	void aStrayCloudProxyIsSweptAwayAndAPlacedCloudKeepsItsOwn() {
		ServerPlayer player = player();
		BlockPos ground = level().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(AREA_X, 0, 90)).below();
		player.teleportTo(AREA_X + 3.5, ground.getY() + 1, 90.5);
		BlockPos cloud = ground.above();
		place(new ItemStack(ModBlocks.CLOUD_BLOCK.asItem()), ground, Direction.UP);
		Display.BlockDisplay stray = new Display.BlockDisplay(VanillaEntities.BLOCK_DISPLAY, level());
		// A display marked as the proxy of the block north of the cloud, where no cloud stands, is
		// a proxy with no block.
		CloudBlockDisplayMarker.apply(stray, cloud.north());
		level().addFreshEntity(stray);
		try {
			// After 201 ticks the stray must be gone while the placed cloud still has exactly one
			// proxy.
			GameTestSupport.tick(201);
			assertTrue(stray.isRemoved(), "the stray proxy outlived the sweep");
			assertEquals(1, displaysAt(cloud).size());
		} finally {
			level().removeBlock(cloud, false);
		}
	}

	private static List<Display.BlockDisplay> displaysAt(BlockPos pos) {
		// Matches block displays that carry the cloud marker and whose stored position equals pos.
		return level().getEntities(VanillaEntities.BLOCK_DISPLAY, display -> CloudBlockDisplayMarker.isCloudBlock(display)
			&& pos.equals(CloudBlockDisplayMarker.parsePos(display)));
	}

	private static CloudVariant variant(BlockPos pos) {
		return level().getBlockState(pos).getValue(CloudBlock.VARIANT);
	}

	private static void place(ItemStack stack, BlockPos against, Direction face) {
		ServerPlayer player = player();
		player.setItemInHand(InteractionHand.MAIN_HAND, stack);
		player.gameMode.useItemOn(player, level(), stack, InteractionHand.MAIN_HAND,
			new BlockHitResult(Vec3.atCenterOf(against), face, against, false));
	}

	private static ServerPlayer player() {
		return GameTestSupport.game().player();
	}

	private static ServerLevel level() {
		return GameTestSupport.overworld();
	}
}
