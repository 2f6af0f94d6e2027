package net.jaldelio.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.jaldelio.GameTestSupport;
import net.jaldelio.compat.VanillaEntities;
import net.jaldelio.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CloudBlockTest {
	private static final int AREA_X = 6000;

	@Test
	void placedRainCloudTurnsTheClusterThenReverts() {
		ServerPlayer player = GameTestSupport.game().player();
		ServerLevel level = GameTestSupport.overworld();
		BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(AREA_X, 0, 0)).below();
		player.teleportTo(AREA_X + 3.5, ground.getY() + 1, 0.5);
		BlockPos first = ground.above();
		place(player, ModBlocks.CLOUD_BLOCK.asItem().getDefaultInstance(), ground, Direction.UP);
		System.out.println("first " + level.getBlockState(first));
		place(player, new ItemStack(ModItems.RAIN_CLOUD_BLOCK), first, Direction.EAST);
		BlockPos second = first.east();
		System.out.println("first " + level.getBlockState(first) + " second " + level.getBlockState(second));
		GameTestSupport.tick(8);
		System.out.println("displays " + level.getEntities(VanillaEntities.BLOCK_DISPLAY, CloudBlockDisplayMarker::isCloudBlock).size());
		player.gameMode.startDestroyBlock(second, Direction.UP);
		System.out.println("after survival break " + level.getBlockState(second));
		long t0 = System.nanoTime();
		int ticks = 0;
		while (level.getBlockState(first).getValue(CloudBlock.VARIANT) == CloudVariant.RAIN && ticks < 600) {
			GameTestSupport.tick(20);
			ticks += 20;
		}
		System.out.println("reverted after " + ticks + " in ms " + (System.nanoTime() - t0) / 1000000 + " " + level.getBlockState(first) + level.getBlockState(second));
	}

	private static void place(ServerPlayer player, ItemStack stack, BlockPos against, Direction face) {
		player.setItemInHand(InteractionHand.MAIN_HAND, stack);
		player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND,
			new BlockHitResult(Vec3.atCenterOf(against), face, against, false));
	}
}
