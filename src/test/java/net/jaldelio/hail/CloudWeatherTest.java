/*
 * Uses the player to place cloud blocks from items, then checks the weather they make. Rain clouds
 * make it rain below them, bring lightning nearby and spare a mob standing on one from a bolt's
 * damage. Hail clouds drop hail displays and later turn back to the NORMAL variant. A stationary
 * tornado over water makes it rain inside it. Each test stands the player at its own z, clears the
 * weather first so that any rain comes from the clouds or the tornado, and removes the cloud
 * blocks in its finally block.
 */
package net.jaldelio.hail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.jaldelio.GameTestSupport;
import net.jaldelio.block.CloudBlock;
import net.jaldelio.block.CloudVariant;
import net.jaldelio.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CloudWeatherTest {
	@Test
	void aRainCloudRainsBelowItAndStrikesButSparesWhoStandsOnIt() {
		ServerLevel level = GameTestSupport.overworld();
		BlockPos top = HailWeatherTest.standAt(level, -60);
		List<BlockPos> placed = new ArrayList<>();
		List<LivingEntity> mobs = new ArrayList<>();
		try {
			// With the world weather cleared, rain measured below can come only from the clouds.
			HailWeatherTest.endWeather(level);
			for (int i = 0; i < 8; i++) {
				// i % 4 gives four supports 5 blocks apart at dx -8, -3, 2, 7, and i / 4 gives two
				// rows at dz -4 and 4, six blocks up; for example, i = 5 puts the support at dx
				// -3, dz 4.
				placed.add(placeCloudBeside(level, top.offset((i % 4) * 5 - 8, 6, (i / 4) * 8 - 4), ModItems.RAIN_CLOUD_BLOCK));
			}
			// Same x and z as the first cloud, but at ground height.
			BlockPos under = new BlockPos(placed.getFirst().getX(), top.getY(), placed.getFirst().getZ());
			assertTrue(level.isRainingAt(under));
			assertEquals(Biome.Precipitation.RAIN, level.precipitationAt(under));
			// Twenty blocks along z lies outside the grid of clouds, so it must stay dry.
			assertFalse(level.isRainingAt(top.offset(0, 0, 20)));

			AABB area = new AABB(top).inflate(24.0);
			boolean struck = false;
			// Polls one tick at a time for up to 4000 ticks, stopping at the first lightning bolt
			// within 24 blocks.
			for (int t = 0; t < 4000 && !struck; t++) {
				GameTestSupport.tick(1);
				struck = !level.getEntities(EntityTypeTest.forClass(LightningBolt.class), area, bolt -> true).isEmpty();
			}
			assertTrue(struck, "no lightning from the rain clouds");

			// A bolt between a mob on a rain cloud and a mob on the grass hurts only the second.
			BlockPos cloud = placeCloudOn(level, top.offset(0, 0, 12), ModItems.RAIN_CLOUD_BLOCK);
			placed.add(cloud);
			LivingEntity onCloud = spawnVillager(level, cloud.above(), mobs);
			LivingEntity onGrass = spawnVillager(level, cloud.east(2), mobs);
			LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
			// The bolt lands at x + 1.5, one block from each mob: the cloud mob is at x + 0.5 and
			// the grass mob at x + 2.5.
			bolt.setPos(cloud.getX() + 1.5, cloud.getY(), cloud.getZ() + 0.5);
			level.addFreshEntity(bolt);
			GameTestSupport.tick(2);
			// Both catch fire (1 damage); only the one on the grass takes the bolt's 5.
			assertTrue(onGrass.getHealth() <= onGrass.getMaxHealth() - 5.0F, "the bolt hurt nobody");
			assertTrue(onCloud.getHealth() > onCloud.getMaxHealth() - 5.0F, "the bolt hurt the mob on the rain cloud");
		} finally {
			// The mobs are discarded even when an assertion fails, so none are left for later
			// tests.
			mobs.forEach(LivingEntity::discard);
			removeClouds(level, top);
			HailWeatherTest.endWeather(level);
		}
	}

	@Test
	void placedHailCloudsHailThenTurnBackToPlainClouds() {
		ServerLevel level = GameTestSupport.overworld();
		BlockPos top = HailWeatherTest.standAt(level, -120);
		List<BlockPos> clouds = new ArrayList<>();
		try {
			HailWeatherTest.endWeather(level);
			for (int i = 0; i < 6; i++) {
				// Six supports three blocks apart, from dx -8 to 7 in a row at dz 10, ten blocks
				// up; each cloud goes one block east of its support.
				clouds.add(placeCloudBeside(level, top.offset(i * 3 - 8, 10, 10), ModItems.HAIL_CLOUD_BLOCK));
			}
			GameTestSupport.tick(5);
			assertFalse(HailWeatherTest.hailDisplays(level).isEmpty(), "the hail clouds drop no hail");
			// Each cloud hails for 50 to 180 seconds of its own, then reverts.
			int t = 0;
			// Steps 20 ticks at a time, for at most 3700 ticks, just over the 3600 ticks that 180
			// seconds make, and stops once any cloud is no longer HAIL.
			while (t < 3700 && clouds.stream().allMatch(cloud -> variant(level, cloud) == CloudVariant.HAIL)) {
				GameTestSupport.tick(20);
				t += 20;
			}
			assertTrue(clouds.stream().anyMatch(cloud -> variant(level, cloud) == CloudVariant.NORMAL), "no hail cloud reverted");
			// 1000 ticks is 50 seconds, the shortest hail time, so a cloud that reverts sooner
			// fails the test.
			assertTrue(t >= 1000, "hail ended after " + t + " ticks");
		} finally {
			removeClouds(level, top);
			HailWeatherTest.endWeather(level);
		}
	}

	private static CloudVariant variant(ServerLevel level, BlockPos pos) {
		// The block at pos must still be a cloud block, because getValue fails on a state without
		// this property.
		return level.getBlockState(pos).getValue(CloudBlock.VARIANT);
	}

	@Test
	void itRainsInsideAWaterTornado() {
		ServerLevel level = GameTestSupport.overworld();
		BlockPos top = HailWeatherTest.standAt(level, -200);
		try {
			HailWeatherTest.endWeather(level);
			// Replaces the ground layer under a 25 by 25 square around the spot with water.
			for (BlockPos pos : BlockPos.betweenClosed(top.offset(-12, -1, -12), top.offset(12, -1, 12))) {
				level.setBlockAndUpdate(pos, Blocks.WATER.defaultBlockState());
			}
			// The weather was cleared, so nothing rains here before the tornado forms.
			assertFalse(level.isRainingAt(top));
			GameTestSupport.command("/gales castwind tornado stationary");
			GameTestSupport.tick(5);
			// Three blocks up is inside the tornado; 40 blocks east is outside it and must stay
			// dry.
			assertTrue(level.isRainingAt(top.above(3)), "no rain inside the water tornado");
			assertFalse(level.isRainingAt(top.offset(40, 0, 0)));
		} finally {
			GameTestSupport.command("/gales clear winds");
			// Puts grass back over the whole square, whatever was there before.
			for (BlockPos pos : BlockPos.betweenClosed(top.offset(-12, -1, -12), top.offset(12, -1, 12))) {
				level.setBlockAndUpdate(pos, Blocks.GRASS_BLOCK.defaultBlockState());
			}
			HailWeatherTest.endWeather(level);
		}
	}

	/** The player places the cloud against the east face of a stone block set up in the air. */
	private static BlockPos placeCloudBeside(ServerLevel level, BlockPos support, Item item) {
		// The stone gives the click a face to target, and removing it afterward leaves the cloud
		// floating at support.east().
		level.setBlockAndUpdate(support, Blocks.STONE.defaultBlockState());
		use(level, item, support, Direction.EAST);
		level.setBlockAndUpdate(support, Blocks.AIR.defaultBlockState());
		return support.east();
	}

	private static BlockPos placeCloudOn(ServerLevel level, BlockPos top, Item item) {
		// Clicking the top face of the block under top places the cloud at top itself.
		use(level, item, top.below(), Direction.UP);
		return top;
	}

	private static void use(ServerLevel level, Item item, BlockPos clicked, Direction face) {
		ServerPlayer player = GameTestSupport.game().player();
		ItemStack stack = new ItemStack(item);
		// The player holds the stack while using it, and the hand is emptied afterward so the next
		// use starts with an empty hand.
		player.setItemInHand(InteractionHand.MAIN_HAND, stack);
		player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND,
			new BlockHitResult(Vec3.atCenterOf(clicked), face, clicked, false));
		player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
	}

	private static LivingEntity spawnVillager(ServerLevel level, BlockPos pos, List<LivingEntity> mobs) {
		LivingEntity villager = EntityType.VILLAGER.create(level, EntitySpawnReason.COMMAND);
		// Centres the villager on the block.
		villager.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
		level.addFreshEntity(villager);
		mobs.add(villager);
		return villager;
	}

	private static void removeClouds(ServerLevel level, BlockPos top) {
		// The box reaches 16 blocks out in x and z and from one below to twelve above, which
		// covers every cloud these tests place (dx -8 to 8, dz -4 to 12, up to 10 above).
		for (BlockPos pos : BlockPos.betweenClosed(top.offset(-16, -1, -16), top.offset(16, 12, 16))) {
			if (level.getBlockState(pos).getBlock() instanceof CloudBlock) {
				level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
			}
		}
	}
}
