package net.jaldelio.util;

import java.util.List;

import net.jaldelio.GameTestSupport;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.Test;

class TornadoScratchTest {
	@Test
	void explore() throws Exception {
		GameTestSupport.game();
		ServerLevel level = GameTestSupport.overworld();
		ServerPlayer player = GameTestSupport.game().player();
		int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, 2000, 0);
		System.out.println("surface y " + y + " block below " + level.getBlockState(new BlockPos(2000, y - 1, 0)));
		player.teleportTo(2000.5, y, 0.5);
		System.out.println(GameTestSupport.command("/gales castwind whirlwind stationary"));
		List<TornadoEntity> storms = level.getEntities(ModEntities.TORNADO, e -> true);
		TornadoEntity storm = storms.getFirst();
		Chicken chicken = EntityType.CHICKEN.create(level, EntitySpawnReason.COMMAND);
		chicken.setPos(2002.5, y, 0.5);
		level.addFreshEntity(chicken);
		Thread main = Thread.currentThread();
		java.util.Map<String,Integer> hist = new java.util.concurrent.ConcurrentHashMap<>();
		Thread sampler = new Thread(() -> {
			while (true) {
				try { Thread.sleep(20); } catch (InterruptedException e) { return; }
				StackTraceElement[] st = main.getStackTrace();
				StringBuilder sb = new StringBuilder();
				int n = 0;
				for (StackTraceElement el : st) {
					if (n++ >= 14) break;
					sb.append(el.getClassName().replaceAll(".*\\.", "")).append('.').append(el.getMethodName()).append(':').append(el.getLineNumber()).append(" < ");
				}
				hist.merge(sb.toString(), 1, Integer::sum);
			}
		});
		sampler.setDaemon(true);
		sampler.start();
		long start = System.currentTimeMillis();
		int t = 0;
		while (System.currentTimeMillis() - start < 9000) {
			GameTestSupport.tick(1);
			Thread.sleep(5);
			t++;
			if (t % 40 == 0) {
				System.out.printf("t=%d ms=%d storm %s start=%s fade=%s pos=%.1f,%.1f,%.1f pellets=%d name=%s | chicken %.1f,%.1f,%.1f ng=%s noai=%s hp=%.1f | player %.1f,%.1f,%.1f ng=%s hp=%.1f%n",
					t, System.currentTimeMillis() - start, storm.isAlive(), storm.isStartingUp(), storm.isFading(), storm.getX(), storm.getY(), storm.getZ(),
					storm.getDebrisPellets().size(), storm.getName().getString(),
					chicken.getX(), chicken.getY(), chicken.getZ(), chicken.isNoGravity(), chicken.isNoAi(), chicken.getHealth(),
					player.getX(), player.getY(), player.getZ(), player.isNoGravity(), player.getHealth());
			}
		}
		sampler.interrupt();
		hist.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(12).forEach(e -> System.out.println(e.getValue() + " " + e.getKey()));
		System.out.println(GameTestSupport.command("/gales clear winds"));
		GameTestSupport.tick(40);
		System.out.printf("after: chicken %.1f,%.1f,%.1f ng=%s noai=%s | player %.1f ng=%s%n", chicken.getX(), chicken.getY(), chicken.getZ(), chicken.isNoGravity(), chicken.isNoAi(), player.getY(), player.isNoGravity());
	}
}
