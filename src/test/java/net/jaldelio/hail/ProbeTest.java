package net.jaldelio.hail;

import java.util.List;

import net.jaldelio.GameTestSupport;
import net.jaldelio.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ProbeTest {
	@Test
	void probe() {
		ServerLevel level = GameTestSupport.overworld();
		var player = GameTestSupport.game().player();
		BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(10000, 0, 0));
		player.teleportTo(10000.5, top.getY(), 0.5);
		for (int i = 0; i < 8; i++) {
			BlockPos support = top.offset((i % 4) * 4 - 6, 6, (i / 4) * 6 - 3);
			level.setBlockAndUpdate(support, Blocks.STONE.defaultBlockState());
			ItemStack stack = new ItemStack(ModItems.RAIN_CLOUD_BLOCK);
			player.setItemInHand(InteractionHand.MAIN_HAND, stack);
			var r = player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND,
				new BlockHitResult(Vec3.atCenterOf(support), Direction.EAST, support, false));
			System.out.println("PROBE place " + r + " " + level.getBlockState(support.east()) + " rainAt=" + level.isRainingAt(top.offset((i % 4) * 4 - 5, 0, (i / 4) * 6 - 3)));
		}
		long start = System.currentTimeMillis();
		int bolts = 0;
		for (int t = 0; t < 3000; t++) {
			GameTestSupport.tick(1);
			List<LightningBolt> list = level.getEntities(EntityTypeTest.forClass(LightningBolt.class), player.getBoundingBox().inflate(40), b -> b.tickCount == 0 || true);
			if (!list.isEmpty() && t % 1 == 0) { bolts++; if (bolts < 5) System.out.println("PROBE bolt t=" + t + " at " + list.get(0).position()); }
		}
		System.out.println("PROBE ms=" + (System.currentTimeMillis() - start) + " boltTicks=" + bolts + " variant=" + level.getBlockState(top.offset(-5, 6, -3)));
	}
}
