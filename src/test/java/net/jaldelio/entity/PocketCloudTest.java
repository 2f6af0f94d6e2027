package net.jaldelio.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Pocket clouds: summoned, thrown in bottles, ridden, sheared and spawned naturally, in the area x = 8000, z = 0. */
class PocketCloudTest {
	private static final int X = 8000;
	private static final AABB AREA = new AABB(X - 64, -64, -64, X + 64, 320, 64);

	@AfterEach
	void cleanUp() {
		ServerPlayer player = GameTestSupport.game().player();
		player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
		player.setGameMode(ServerPlayer.GameType.SURVIVAL);
		GameTestSupport.command("/gales clear clouds");
		stand(0);
		player.setHealth(player.getMaxHealth());
		level().getEntities(EntityTypeTest.forClass(ItemEntity.class), AREA, e -> true).forEach(ItemEntity::discard);
	}

	@Test
	void summonedCloudRisesAsBlocksSettlesAndDissolvesWithoutTrace() {
		int ground = stand(0);
		assertEquals(List.of("Summoned pocket cloud"), GameTestSupport.command("/gales pocket_cloud"));
		stand(40);
		PocketCloudEntity cloud = onlyCloud();
		GameTestSupport.tick(6);
		List<BlockPos> rising = cloudBlocks();
		assertFalse(rising.isEmpty());
		int risingBottom = rising.stream().mapToInt(BlockPos::getY).min().orElseThrow();
		assertTrue(risingBottom > ground && risingBottom < ground + 10, "rising blocks at " + risingBottom);
		assertTrue(cloudDisplays() > 0);
		GameTestSupport.tick(25);
		assertTrue(cloud.isMaterialized());
		List<BlockPos> settled = cloudBlocks();
		assertEquals(rising.size(), settled.size());
		assertEquals(ground + 10, settled.stream().mapToInt(BlockPos::getY).min().orElseThrow());
		assertEquals(0, cloudDisplays());
		for (int t = 0; t < 2600 && !cloud.isRemoved(); t += 20) {
			GameTestSupport.tick(20);
		}
		assertTrue(cloud.isRemoved());
		assertEquals(List.of(), cloudBlocks());
		assertEquals(0, cloudDisplays());
	}

	private static ServerLevel level() {
		return GameTestSupport.overworld();
	}

	/** Puts the player on the ground dx blocks east of the area's centre; returns the ground height. */
	private static int stand(int dx) {
		ServerPlayer player = GameTestSupport.game().player();
		int y = level().getHeight(Heightmap.Types.MOTION_BLOCKING, X + dx, 0);
		player.teleportTo(X + dx + 0.5, y, 0.5);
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
		for (BlockPos pos : BlockPos.betweenClosed(X - 16, 60, -16, X + 48, 100, 16)) {
			if (level().getBlockState(pos).is(ModBlocks.CLOUD_BLOCK)) {
				found.add(pos.immutable());
			}
		}
		return found;
	}

	private static int cloudDisplays() {
		return level().getEntities(VanillaEntities.BLOCK_DISPLAY, PocketCloudDisplayMarker::isPocketCloud).size();
	}
}
