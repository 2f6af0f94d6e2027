/*
 * Drives pocket clouds through /gales commands, thrown bottles, player actions and game ticks. It
 * inspects them in three ways: by scanning a fixed box for cloud blocks, by counting block display
 * entities that carry the pocket-cloud marker, and by listing cloud entities inside AREA. After
 * each test, the player gets an empty hand, survival mode, zero rotation and full health, and
 * stands on the ground at the centre. Clouds are cleared and dropped items in AREA are discarded.
 * Tests rely on stand both for the ground height and to clear motion and fall distance between
 * steps.
 */
package net.jaldelio.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.jaldelio.GameTestSupport;
import net.jaldelio.block.CloudBlock;
import net.jaldelio.block.CloudVariant;
import net.jaldelio.block.ModBlocks;
import net.jaldelio.compat.VanillaEntities;
import net.jaldelio.config.JaldeLioSettings;
import net.jaldelio.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Pocket clouds: summoned, thrown in bottles, ridden, sheared and spawned naturally, in the area x = 8000, z = 0. */
class PocketCloudTest {
	private static final int X = 8000;
	/**
	 * 128 blocks across in x and z around the centre, and from y -64 to 320 in height.
	 */
	private static final AABB AREA = new AABB(X - 64, -64, -64, X + 64, 320, 64);

	@AfterEach
	void cleanUp() {
		ServerPlayer player = GameTestSupport.game().player();
		player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
		player.setGameMode(ServerPlayer.GameType.SURVIVAL);
		player.setYRot(0.0F);
		player.setXRot(0.0F);
		GameTestSupport.command("/gales clear clouds");
		// Clouds are cleared before the player is put back on the ground, so no cloud lifts them
		// afterwards.
		stand(0);
		player.setHealth(player.getMaxHealth());
		level().getEntities(EntityTypeTest.forClass(ItemEntity.class), AREA, e -> true).forEach(ItemEntity::discard);
	}

	@Test
	void summonedCloudRisesAsBlocksSettlesAndDissolvesWithoutTrace() {
		int ground = stand(0);
		assertEquals(List.of("Summoned pocket cloud"), GameTestSupport.command("/gales pocket_cloud"));
		// Moving 40 blocks east keeps the player off the rising cloud.
		stand(40);
		PocketCloudEntity cloud = onlyCloud();
		// After 6 ticks the cloud is still rising: its bottom block is above the ground and below
		// ground + 10, and display entities exist.
		GameTestSupport.tick(6);
		List<BlockPos> rising = cloudBlocks();
		assertFalse(rising.isEmpty());
		int risingBottom = rising.stream().mapToInt(BlockPos::getY).min().orElseThrow();
		assertTrue(risingBottom > ground && risingBottom < ground + 10, "rising blocks at " + risingBottom);
		assertTrue(cloudDisplays() > 0);
		// After 25 more ticks the cloud has settled with the same number of blocks, its bottom
		// exactly at ground + 10, and no displays left.
		GameTestSupport.tick(25);
		assertTrue(cloud.isMaterialized());
		List<BlockPos> settled = cloudBlocks();
		assertEquals(rising.size(), settled.size());
		assertEquals(ground + 10, settled.stream().mapToInt(BlockPos::getY).min().orElseThrow());
		assertEquals(0, cloudDisplays());
		// Sorting by asLong gives a fixed order. Block 1 is then removed by hand, and the fade
		// must still have cleared block 0 once its progress passes 0.5.
		settled.sort(Comparator.comparingLong(BlockPos::asLong));
		level().removeBlock(settled.get(1), false);
		boolean halfFaded = false;
		// Polls every 20 ticks for up to 2600 ticks until the cloud entity is gone.
		for (int t = 0; t < 2600 && !cloud.isRemoved(); t += 20) {
			GameTestSupport.tick(20);
			if (!cloud.isRemoved() && cloud.getFadeProgress() > 0.5F) {
				halfFaded = true;
				assertTrue(level().getBlockState(settled.getFirst()).isAir(), "the fade skipped the first block");
			}
		}
		assertTrue(halfFaded);
		assertTrue(cloud.isRemoved());
		assertEquals(List.of(), cloudBlocks());
		assertEquals(0, cloudDisplays());
	}

	@Test
	void clearCloudsRemovesRisingAndSettledCloudsWithTheirBlocks() {
		// A hand-placed cloud block 5 above the ground, in the first cloud's path.
		BlockPos placed = new BlockPos(X, stand(0) + 5, 0);
		level().setBlockAndUpdate(placed, ModBlocks.CLOUD_BLOCK.defaultBlockState());
		GameTestSupport.command("/gales pocket_cloud");
		stand(-30);
		// Thirty ticks let the first cloud settle; the second, summoned 30 blocks west, is only 3
		// ticks old at the clear, so it is still rising.
		GameTestSupport.tick(30);
		GameTestSupport.command("/gales pocket_cloud");
		stand(40);
		GameTestSupport.tick(3);
		assertEquals(2, clouds().size());
		assertFalse(cloudBlocks().isEmpty());
		assertEquals(List.of("Removed 2 pocket clouds."), GameTestSupport.command("/gales clear clouds"));
		assertEquals(List.of(), clouds());
		// Only the hand-placed block remains, so neither cloud kept or removed it.
		assertEquals(List.of(placed), cloudBlocks(), "a rising cloud took a cloud block it passed");
		// The placed block is removed before displays are counted.
		level().removeBlock(placed, false);
		assertEquals(0, cloudDisplays());
		assertEquals(List.of("No pocket clouds to remove."), GameTestSupport.command("/gales clear clouds"));
	}

	@Test
	void thrownRainBottleBecomesARainCloudWhereItLands() {
		ServerPlayer player = GameTestSupport.game().player();
		int ground = stand(0);
		// A yaw of -90 faces east (+x), so the bottle lands east of the centre, and the check
		// below wants an anchor past X + 1.
		player.setYRot(-90.0F);
		player.setXRot(0.0F);
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BOTTLED_RAIN_CLOUD, 2));
		player.gameMode.useItem(player, level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
		// In survival, throwing uses one of the two bottles.
		assertEquals(1, player.getMainHandItem().getCount());
		List<ThrownBottledCloud> bottles = level().getEntities(ModEntities.THROWN_BOTTLED_CLOUD, e -> true);
		assertEquals(1, bottles.size());
		// The player steps 40 blocks west, then the test waits up to 100 ticks for the bottle to
		// be removed.
		stand(-40);
		for (int t = 0; t < 100 && !bottles.getFirst().isRemoved(); t++) {
			GameTestSupport.tick(1);
		}
		PocketCloudEntity cloud = onlyCloud();
		assertEquals(CloudVariant.RAIN, cloud.getVariant());
		assertEquals(ground, cloud.getSpawnY());
		// Round-trips the cloud through its save data, which must keep the shape, the spawn height
		// and the variant.
		TagValueOutput saved = TagValueOutput.createWithoutContext();
		cloud.addAdditionalSaveData(saved);
		PocketCloudEntity loaded = new PocketCloudEntity(ModEntities.POCKET_CLOUD, level());
		loaded.readAdditionalSaveData(TagValueInput.create(saved.buildResult()));
		assertEquals(cloud.getShapeData(), loaded.getShapeData());
		assertEquals(ground, loaded.getSpawnY());
		assertEquals(CloudVariant.RAIN, loaded.getVariant());
		assertTrue(cloud.getAnchorX() > X + 1, "landed at x " + cloud.getAnchorX());
		GameTestSupport.tick(30);
		List<BlockPos> blocks = cloudBlocks();
		assertFalse(blocks.isEmpty());
		assertEquals(CloudVariant.RAIN, level().getBlockState(blocks.getFirst()).getValue(CloudBlock.VARIANT));
		BlockPos under = new BlockPos(blocks.getFirst().getX(), ground, blocks.getFirst().getZ());
		assertTrue(level().isRainingAt(under));
		// The same ground 30 blocks south is not raining, so the rain stays under the cloud.
		assertFalse(level().isRainingAt(under.offset(0, 0, 30)));
	}

	@Test
	void aBottleStopsAtAMobInItsPathAndCreativePlayersKeepIt() {
		ServerPlayer player = GameTestSupport.game().player();
		int ground = stand(0);
		Mob villager = EntityType.VILLAGER.create(level(), EntitySpawnReason.COMMAND);
		// Without AI, the villager stays at x 8003.5 in the bottle's path.
		villager.setNoAi(true);
		villager.snapTo(X + 3.5, ground, 0.5);
		level().addFreshEntity(villager);
		try {
			player.setGameMode(ServerPlayer.GameType.CREATIVE);
			player.setYRot(-90.0F);
			// The player faces east and looks 20 degrees down, so the bottle meets the villager
			// before the ground.
			player.setXRot(20.0F);
			player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BOTTLED_HAIL_CLOUD));
			player.gameMode.useItem(player, level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
			// Creative players keep the bottle, so the count stays at 1.
			assertEquals(1, player.getMainHandItem().getCount());
			GameTestSupport.tick(20);
			PocketCloudEntity cloud = onlyCloud();
			assertEquals(CloudVariant.HAIL, cloud.getVariant());
			// Stopped by the mob, the cloud starts above the ground, about 3 blocks east.
			assertTrue(cloud.getSpawnY() > ground, "cloud starts at " + cloud.getSpawnY());
			assertTrue(Math.abs(cloud.getAnchorX() - (X + 3)) <= 1, "cloud at x " + cloud.getAnchorX());
		} finally {
			villager.discard();
		}
	}

	@Test
	void aPlayerOnARisingCloudIsCarriedUpAndReleased() {
		ServerPlayer player = GameTestSupport.game().player();
		int ground = stand(0);
		Mob villager = EntityType.VILLAGER.create(level(), EntitySpawnReason.COMMAND);
		// The villager stands just beside the player, on the spot where the summoned cloud rises.
		villager.snapTo(X + 1.5, ground, 1.5);
		level().addFreshEntity(villager);
		try {
			GameTestSupport.command("/gales pocket_cloud");
			GameTestSupport.tick(8);
			assertTrue(player.getY() > ground + 3, "player at " + player.getY());
			// While carried, the villager is frozen with no AI and no gravity.
			assertTrue(villager.isNoAi() && villager.isNoGravity(), "the villager is not carried");
			// Firing the stopping event directly must release every rider at once.
			ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(GameTestSupport.game().server());
			assertFalse(villager.isNoAi() || villager.isNoGravity() || player.isNoGravity(), "a stopping server kept riders frozen");
			GameTestSupport.tick(1);
			GameTestSupport.tick(40);
			PocketCloudEntity cloud = onlyCloud();
			assertTrue(cloud.isMaterialized());
			assertFalse(PocketCloudLiftHandler.isCarried(player.getUUID()));
			assertFalse(player.isNoGravity());
			// After 40 ticks the player stands on a cloud block at least 11 above the ground, no
			// longer carried, with gravity and full health back.
			assertTrue(player.getY() >= ground + 11, "player at " + player.getY());
			assertTrue(level().getBlockState(player.blockPosition().below()).is(ModBlocks.CLOUD_BLOCK));
			assertEquals(player.getMaxHealth(), player.getHealth());
			assertTrue(villager.getY() >= ground + 11, "villager at " + villager.getY());
			assertFalse(villager.isNoAi());
			assertFalse(villager.isNoGravity());
		} finally {
			villager.discard();
		}
	}

	@Test
	void shearsCutAVoxelAndDropItWhileABareHandDropsNothing() {
		ServerPlayer player = GameTestSupport.game().player();
		stand(0);
		GameTestSupport.command("/gales pocket_cloud");
		stand(-12);
		GameTestSupport.tick(2);
		PocketCloudEntity cloud = onlyCloud();
		int voxels = cloudBlocks().size();
		// A bare-hand attack and a bare-hand use in survival remove no voxel.
		player.attackEntity(cloud);
		player.useEntity(cloud, InteractionHand.MAIN_HAND);
		GameTestSupport.tick(1);
		assertEquals(voxels, cloudBlocks().size());
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));
		player.useEntity(cloud, InteractionHand.MAIN_HAND);
		GameTestSupport.tick(1);
		// Shears remove one voxel, take one point of damage and drop one cloud block item.
		assertEquals(voxels - 1, cloudBlocks().size());
		assertEquals(1, player.getMainHandItem().getDamageValue());
		assertEquals(List.of(ModBlocks.CLOUD_BLOCK.asItem()), droppedItems());
		player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
		player.setGameMode(ServerPlayer.GameType.CREATIVE);
		// A bare-hand attack in creative removes a voxel but drops nothing, so one item remains on
		// the ground.
		player.attackEntity(cloud);
		GameTestSupport.tick(1);
		assertEquals(voxels - 2, cloudBlocks().size());
		assertEquals(1, droppedItems().size());
		// Thirty ticks later, shearing the same cloud removes nothing more.
		GameTestSupport.tick(30);
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));
		player.useEntity(cloud, InteractionHand.MAIN_HAND);
		GameTestSupport.tick(1);
		assertEquals(voxels - 2, cloudBlocks().size());

		PocketCloudShapeData shape = cloud.getShapeData();
		int column = 0;
		// Finds the first column at least 3 voxels tall. Layer 1 is cleared in it and in its west
		// neighbour, and layer 1 in that column must not count as exterior.
		while (PocketCloudShape.cellHeight(shape, column) < 3) {
			column++;
		}
		int gx = PocketCloudShape.gridX(column);
		int gz = PocketCloudShape.gridZ(column);
		PocketCloudShapeData cut = PocketCloudShape.clearVoxel(PocketCloudShape.clearVoxel(shape, gx, gz, 1), gx - 1, gz, 1);
		assertFalse(PocketCloudShape.isExterior(cut, column, 1), "a cut voxel at the edge counts as solid");
	}

	@Test
	void naturalCloudsAppearNearThePlayerWithTheSpawnMultiplier() {
		ServerPlayer player = GameTestSupport.game().player();
		int ground = stand(0);
		AABB near = player.getBoundingBox().inflate(200);
		List<PocketCloudEntity> clouds = List.of();
		// Doubling the spawn frequency; quietNaturalSpawns in the finally block puts spawning back
		// in its test state.
		JaldeLioSettings.get().spawnFrequencyMultiplier = 2.0f;
		try {
			// Polls every 100 ticks, for up to 12000 ticks, within 200 blocks of the player.
			for (int t = 0; t < 12000 && clouds.isEmpty(); t += 100) {
				GameTestSupport.tick(100);
				clouds = level().getEntities(EntityTypeTest.forClass(PocketCloudEntity.class), near, e -> true);
			}
		} finally {
			GameTestSupport.quietNaturalSpawns();
			GameTestSupport.command("/gales clear winds");
		}
		// Exactly one natural cloud appears, and it starts at the ground height.
		assertEquals(1, clouds.size());
		assertEquals(ground, clouds.getFirst().getSpawnY(), "natural clouds start on the ground");
	}

	private static ServerLevel level() {
		return GameTestSupport.overworld();
	}

	/** Puts the player on the ground dx blocks east of the area's centre; returns the ground height. */
	private static int stand(int dx) {
		ServerPlayer player = GameTestSupport.game().player();
		int y = level().getHeight(Heightmap.Types.MOTION_BLOCKING, X + dx, 0);
		player.teleportTo(X + dx + 0.5, y, 0.5);
		// Motion and fall distance are cleared so the teleport carries neither speed nor a pending
		// fall into the next step.
		player.setDeltaMovement(0, 0, 0);
		player.resetFallDistance();
		return y;
	}

	private static List<PocketCloudEntity> clouds() {
		return level().getEntities(EntityTypeTest.forClass(PocketCloudEntity.class), AREA, e -> true);
	}

	private static PocketCloudEntity onlyCloud() {
		List<PocketCloudEntity> clouds = clouds();
		assertEquals(1, clouds.size());
		return clouds.getFirst();
	}

	private static List<BlockPos> cloudBlocks() {
		List<BlockPos> found = new ArrayList<>();
		// Scans only x from X - 40 to X + 48, y from 60 to 100 and z from -16 to 16. Each position
		// is made immutable because betweenClosed reuses one mutable position.
		for (BlockPos pos : BlockPos.betweenClosed(X - 40, 60, -16, X + 48, 100, 16)) {
			if (level().getBlockState(pos).is(ModBlocks.CLOUD_BLOCK)) {
				found.add(pos.immutable());
			}
		}
		return found;
	}

	private static List<Object> droppedItems() {
		List<Object> items = new ArrayList<>();
		// Returns the item type of each dropped stack in AREA, ignoring stack size.
		for (ItemEntity item : level().getEntities(EntityTypeTest.forClass(ItemEntity.class), AREA, e -> true)) {
			items.add(item.getItem().getItem());
		}
		return items;
	}

	private static int cloudDisplays() {
		// Counts marked block displays across the whole level, not only inside AREA.
		return level().getEntities(VanillaEntities.BLOCK_DISPLAY, PocketCloudDisplayMarker::isPocketCloud).size();
	}
}
