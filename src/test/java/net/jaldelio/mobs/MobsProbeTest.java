package net.jaldelio.mobs;

import java.util.List;

import net.jaldelio.GameTestSupport;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.util.TornadoFunnelGeometry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.Test;

class MobsProbeTest {
	@Test
	void probe() throws Exception {
		GameTestSupport.game();
		ServerLevel level = GameTestSupport.overworld();
		ServerPlayer player = GameTestSupport.game().player();
		int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, 4000, 0);
		player.teleportTo(4000.5, y, 0.5);
		System.out.println("PROBE y=" + y + " " + GameTestSupport.command("/gales castwind tornado stationary"));
		TornadoEntity storm = level.getEntities(ModEntities.TORNADO, e -> true).getFirst();
		// roof at x=4012
		for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++)
			level.setBlockAndUpdate(new BlockPos(4012 + dx, y + 3, dz), Blocks.STONE.defaultBlockState());
		Mob open = EntityType.CHICKEN.create(level, EntitySpawnReason.COMMAND);
		open.setPos(4000.5, y, -10.5);
		level.addFreshEntity(open);
		Mob cat = EntityType.CAT.create(level, EntitySpawnReason.COMMAND);
		cat.setPos(4012.5, y, 0.5);
		level.addFreshEntity(cat);
		long start = System.currentTimeMillis();
		int t = 0;
		while (System.currentTimeMillis() - start < 12000) {
			GameTestSupport.tick(1);
			Thread.sleep(5);
			t++;
			if (t % 20 == 0) {
				var col = TornadoFunnelGeometry.resolveColumn(level, storm);
				System.out.printf("PROBE t=%d start=%s storm %.1f,%.1f,%.1f max=%.1f | open %.2f,%.2f,%.2f | cat %.2f,%.2f,%.2f%n", t, storm.isStartingUp(),
					storm.getX(), storm.getY(), storm.getZ(), TornadoFunnelGeometry.maxTrapRadius(col),
					open.getX(), open.getY(), open.getZ(), cat.getX(), cat.getY(), cat.getZ());
			}
		}
		System.out.println(GameTestSupport.command("/gales clear winds"));
		open.discard(); cat.discard();
	}
}
