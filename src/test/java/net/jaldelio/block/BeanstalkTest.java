/*
 * Exercises the beanstalk in the shared game near x = 6000. Ancient seeds on farmland grow through
 * random ticks and bone meal until the crop becomes a stalk that reaches its natural height, with
 * leaves in line with it. Breaking a segment drops those above it and their leaves, leaves go only
 * onto stalk sides, the stalk burns as furnace fuel, and a blocked branch does not stay pending. A
 * mob climbs the stalk, steps softly on clouds, and lands unhurt on the stalk but not beside it.
 * The helpers build stalks by setting blocks directly and act through the player's game-mode
 * calls.
 */
package net.jaldelio.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.jaldelio.GameTestSupport;
import net.jaldelio.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BeanstalkTest {
	private static final int AREA_X = 6000;

	@Test
	void ancientSeedsGrowWithRandomTicksAndBoneMealThenEruptIntoAStalkWithLeaves() {
		BlockPos farm = farmland(AREA_X + 20, 10);
		assertTrue(useOn(new ItemStack(ModItems.ANCIENT_SEEDS), farm, Direction.UP).consumesAction());
		BlockPos crop = farm.above();
		assertEquals(0, age(crop));
		// The random tick speed is raised so a growth tick lands within the 150-tick loop; the
		// finally block sets it back to 3 even if the loop throws, because the gamerule stays set
		// in the shared game.
		GameTestSupport.command("/gamerule random_tick_speed 16384");
		try {
			for (int i = 0; i < 150 && age(crop) == 0; i++) {
				GameTestSupport.tick(1);
			}
		} finally {
			GameTestSupport.command("/gamerule random_tick_speed 3");
		}
		assertTrue(age(crop) > 0);
		// Bone meal is used at most eight times, and stops as soon as the block is no longer a
		// crop, that is once it has become a beanstalk.
		for (int i = 0; i < 8 && level().getBlockState(crop).getBlock() instanceof CropBlock; i++) {
			useOn(new ItemStack(Items.BONE_MEAL), crop, Direction.UP);
		}
		assertTrue(level().getBlockState(crop).is(ModBlocks.BEANSTALK), level().getBlockState(crop).toString());
		// After 200 ticks the stalk, counted upward from the crop position by stalkHeight, must
		// lie between BeanstalkGrowth's natural minimum and maximum heights.
		GameTestSupport.tick(200);
		int height = stalkHeight(crop);
		assertTrue(height >= BeanstalkGrowth.MIN_NATURAL_HEIGHT && height <= BeanstalkGrowth.MAX_NATURAL_HEIGHT, "height " + height);
		int leaves = 0;
		// Leaves are searched in a 7 by 7 box up the stalk's height; each one must share the
		// stalk's x or z, so it sits on one of the four straight sides.
		for (BlockPos pos : BlockPos.betweenClosed(crop.offset(-3, 0, -3), crop.offset(3, height, 3))) {
			BlockState state = level().getBlockState(pos);
			if (state.is(ModBlocks.BEANSTALK_LEAVES)) {
				leaves++;
				assertTrue(pos.getX() == crop.getX() || pos.getZ() == crop.getZ());
			}
		}
		assertTrue(leaves > 0);

		// Breaking the second segment leaves only the bottom one, and every segment above drops
		// one beanstalk: a stalk of height 9 must yield 8 items in all, summed over stack sizes
		// near the stalk.
		player().gameMode.destroyBlock(crop.above());
		GameTestSupport.tick(2);
		assertEquals(1, stalkHeight(crop));
		int drops = level().getEntitiesOfClass(ItemEntity.class, new AABB(crop).inflate(4, height + 4, 4),
			item -> item.getItem().is(ModBlocks.BEANSTALK.asItem())).stream().mapToInt(item -> item.getItem().getCount()).sum();
		assertEquals(height - 1, drops, "one beanstalk per mined segment");
	}

	@Test
	void breakingASegmentDropsThoseAboveLeavesGoOnSidesAndTheStalkBurns() {
		// A second six-high stalk two blocks east, with a leaf on its east side, shows that
		// breaking the first stalk leaves the other's leaves alone.
		BlockPos base = surface(AREA_X + 30, 10);
		buildStalk(base, 6);
		BlockPos neighbour = base.east(2);
		buildStalk(neighbour, 6);
		BlockPos neighbourLeaf = neighbour.above(4).east();
		level().setBlockAndUpdate(neighbourLeaf, ModBlocks.BEANSTALK_LEAVES.defaultBlockState().setValue(BeanstalkLeavesBlock.FACING, Direction.EAST));
		ServerPlayer player = player();
		// The player stands three blocks south and faces south at yaw 0; the placed leaf is
		// expected on the side given by player.getDirection().
		player.teleportTo(base.getX() + 0.5, base.getY(), base.getZ() + 3.5);
		player.setYRot(0.0F);
		// Using leaves against a block that is not a stalk must fail.
		assertEquals(InteractionResult.FAIL, useOn(new ItemStack(ModBlocks.BEANSTALK_LEAVES.asItem()), base.below().east(2), Direction.UP));
		// A leaf used against the top segment goes beside it on the player's facing side, not
		// above it, where the block stays air.
		assertTrue(useOn(new ItemStack(ModBlocks.BEANSTALK_LEAVES.asItem()), base.above(5), Direction.UP).consumesAction());
		BlockState leaf = level().getBlockState(base.above(5).relative(player.getDirection()));
		assertTrue(leaf.is(ModBlocks.BEANSTALK_LEAVES));
		assertTrue(level().getBlockState(base.above(6)).isAir());

		// Breaking the third segment leaves two; the segments above drop, and at least three
		// beanstalk item entities must be found nearby.
		player.gameMode.destroyBlock(base.above(2));
		GameTestSupport.tick(2);
		assertEquals(2, stalkHeight(base));
		assertFalse(level().getBlockState(base.above(5).relative(player.getDirection())).is(ModBlocks.BEANSTALK_LEAVES));
		assertTrue(level().getBlockState(neighbourLeaf).is(ModBlocks.BEANSTALK_LEAVES), "the next stalk lost its leaf");
		long drops = level().getEntities(EntityType.ITEM, new AABB(base).inflate(4, 8, 4),
			item -> ((ItemEntity) item).getItem().is(ModBlocks.BEANSTALK.asItem())).size();
		assertTrue(drops >= 3);
		// All items near the stalks are discarded so later item checks in this area start from
		// none.
		level().getEntities(EntityType.ITEM, new AABB(base).inflate(6, 10, 6), item -> true).forEach(item -> item.discard());

		BlockPos furnacePos = base.offset(3, 0, 0);
		level().setBlockAndUpdate(furnacePos, Blocks.FURNACE.defaultBlockState());
		AbstractFurnaceBlockEntity furnace = (AbstractFurnaceBlockEntity) level().getBlockEntity(furnacePos);
		// With dirt, which no smelting recipe takes, the furnace stays unlit even with beanstalk
		// fuel; with gusted sponge it lights and burns the beanstalk, emptying the fuel slot.
		furnace.setItem(0, new ItemStack(Blocks.DIRT.asItem()));
		furnace.setItem(1, new ItemStack(ModBlocks.BEANSTALK.asItem()));
		GameTestSupport.tick(2);
		assertFalse(furnace.isLit(), "no smelting recipe takes dirt");
		furnace.setItem(0, new ItemStack(ModBlocks.GUSTED_SPONGE.asItem()));
		GameTestSupport.tick(2);
		assertTrue(furnace.isLit());
		assertTrue(furnace.getItem(1).isEmpty());
		level().setBlockAndUpdate(furnacePos, Blocks.AIR.defaultBlockState());

		BlockPos segment = neighbour.above(3);
		Direction blocked = null;
		// Leaf placement is random, so seeds 0 to 199 are tried until one leaves an extension
		// pending on some side; the three blocks out on every horizontal side are cleared first so
		// each try starts from air.
		for (long seed = 0; blocked == null && seed < 200; seed++) {
			for (Direction side : Direction.Plane.HORIZONTAL) {
				for (int depth = 1; depth <= 3; depth++) {
					level().setBlockAndUpdate(segment.relative(side, depth), Blocks.AIR.defaultBlockState());
				}
			}
			BeanstalkLeavesPlacement.tryPlaceAround(level(), segment, RandomSource.create(seed));
			for (Direction side : Direction.Plane.HORIZONTAL) {
				if (BeanstalkLeavesPlacement.hasPendingExtension(segment, side)) {
					blocked = side;
				}
			}
		}
		// Stone two blocks out on the pending side, then a wait one tick past LEAF_EXTEND_DELAY,
		// must leave that extension no longer pending.
		level().setBlockAndUpdate(segment.relative(blocked, 2), Blocks.STONE.defaultBlockState());
		GameTestSupport.tick(BeanstalkLeavesPlacement.LEAF_EXTEND_DELAY + 1);
		assertFalse(BeanstalkLeavesPlacement.hasPendingExtension(segment, blocked), "a blocked branch stays pending");
	}

	@Test
	void aMobAtAStalkClimbsStepsSoftlyOnCloudsAndLandsOnStalksUnhurt() {
		BlockPos base = surface(AREA_X + 40, 10);
		// A 12-high stalk with a row of five cloud blocks on its west side, from z - 2 to z + 2,
		// gives the wolf clouds to walk along beside the stalk.
		buildStalk(base, 12);
		for (int dz = -2; dz <= 2; dz++) {
			level().setBlockAndUpdate(base.offset(-1, 0, dz), ModBlocks.CLOUD_BLOCK.defaultBlockState());
		}
		player().teleportTo(base.getX() + 0.5, base.getY(), base.getZ() + 4.5);
		Wolf wolf = EntityType.WOLF.create(level(), EntitySpawnReason.COMMAND);
		// The wolf starts one block up at x - 0.05, on top of the cloud row, and is driven north
		// to south along it for 30 ticks.
		wolf.snapTo(base.getX() - 0.05, base.getY() + 1, base.getZ() - 1.5, 0.0F, 0.0F);
		level().addFreshEntity(wolf);
		try {
			// The marker is the last sound played before the walk, so since() returns only sounds
			// from these ticks; with no earlier sound it is null and since() returns the whole
			// list.
			var marker = level().playedSounds().isEmpty() ? null : level().playedSounds().getLast();
			for (int i = 0; i < 30; i++) {
				wolf.getNavigation().moveTo(base.getX() - 0.05, wolf.getY(), base.getZ() + 2.5, 1.0);
				GameTestSupport.tick(1);
			}
			// A step counts as soft when it is the cloud fall sound at under a fifth of the cloud
			// sound type's volume.
			assertTrue(GameTestSupport.since(level().playedSounds(), marker).stream()
				.anyMatch(sound -> sound.sound().equals(CloudBlockSounds.CLOUD.getFallSound())
					&& sound.volume() < CloudBlockSounds.CLOUD.getVolume() * 0.2F), "soft cloud steps along the stalk");

			// Placed at x - 0.4 against the stalk's west side and sent east through it for 40
			// ticks, the wolf must end more than five blocks above the base, which only climbing
			// the stalk gives.
			wolf.teleportTo(base.getX() - 0.4, base.getY() + 1, base.getZ() + 0.5);
			for (int i = 0; i < 40; i++) {
				wolf.getNavigation().moveTo(base.getX() + 4.5, wolf.getY(), base.getZ() + 0.5, 1.0);
				GameTestSupport.tick(1);
			}
			assertTrue(wolf.getY() > base.getY() + 5);

			wolf.getNavigation().stop();
			wolf.setDeltaMovement(Vec3.ZERO);
			// Dropped 32 blocks onto the stalk top, the wolf must keep full health, while a
			// 20-block drop six blocks east of the stalk must hurt it.
			wolf.teleportTo(base.getX() + 0.5, base.getY() + 32, base.getZ() + 0.5);
			GameTestSupport.tick(60);
			assertEquals(wolf.getMaxHealth(), wolf.getHealth());
			wolf.teleportTo(base.getX() + 6.5, base.getY() + 20, base.getZ() + 0.5);
			GameTestSupport.tick(60);
			assertTrue(wolf.getHealth() < wolf.getMaxHealth());
		} finally {
			// The wolf is discarded even when an assertion fails, so it does not stay in the
			// shared world.
			wolf.discard();
		}
	}

	private static void buildStalk(BlockPos base, int height) {
		for (int i = 0; i < height; i++) {
			// Ages run from 1 at the bottom up to height at the top, and blocks are set straight
			// into the level without any growth.
			level().setBlockAndUpdate(base.above(i), ModBlocks.BEANSTALK.defaultBlockState().setValue(BeanstalkBlock.AGE, i + 1));
		}
	}

	private static int stalkHeight(BlockPos base) {
		int height = 0;
		// Counts beanstalk blocks upward from base and stops at the first that is not one, so a
		// gap ends the count.
		while (BeanstalkGrowth.isBeanstalkBlock(level().getBlockState(base.above(height)))) {
			height++;
		}
		return height;
	}

	private static int age(BlockPos crop) {
		return level().getBlockState(crop).getValue(CropBlock.AGE);
	}

	private static BlockPos surface(int x, int z) {
		// The MOTION_BLOCKING position is the first free block above the column's top, so a stalk
		// built there stands on the ground.
		return level().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(x, 0, z));
	}

	private static BlockPos farmland(int x, int z) {
		// The top block becomes farmland, and the player stands three blocks south of it to use
		// items on it.
		BlockPos farm = surface(x, z).below();
		level().setBlockAndUpdate(farm, Blocks.FARMLAND.defaultBlockState());
		player().teleportTo(x + 0.5, farm.getY() + 1, z + 3.5);
		return farm;
	}

	private static InteractionResult useOn(ItemStack stack, BlockPos against, Direction face) {
		ServerPlayer player = player();
		player.setItemInHand(InteractionHand.MAIN_HAND, stack);
		// Items are used as if the player clicked the centre of the given block on the given face,
		// through the server game mode, so the same rules as real use apply.
		return player.gameMode.useItemOn(player, level(), stack, InteractionHand.MAIN_HAND,
			new BlockHitResult(Vec3.atCenterOf(against), face, against, false));
	}

	private static ServerPlayer player() {
		return GameTestSupport.game().player();
	}

	private static ServerLevel level() {
		return GameTestSupport.overworld();
	}
}
