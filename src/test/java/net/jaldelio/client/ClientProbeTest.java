package net.jaldelio.client;

import java.util.HashMap;
import java.util.Map;

import net.jaldelio.GameTestSupport;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.Test;

class ClientProbeTest {
	@Test
	void probe() {
		ServerPlayer player = GameTestSupport.game().player();
		ServerLevel level = GameTestSupport.overworld();
		BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(16000, 0, 0));
		player.teleportTo(16000.5, ground.getY(), 0.5);
		GameTestSupport.tick(2);
		Minecraft mc = Minecraft.getInstance();
		long p0 = mc.level.particleCount();
		int s0 = mc.getSoundManager().playedSounds().size();
		System.out.println("PROBE rain " + mc.level.getRainLevel(1f) + " thunder " + mc.level.getThunderLevel(1f));
		for (int dx = -6; dx <= 6; dx++) for (int dz = -6; dz <= 6; dz++) {
			if ((dx + dz) % 2 == 0) level.setBlock(ground.offset(dx, 0, dz), net.minecraft.world.level.block.Blocks.OAK_LEAVES.defaultBlockState(), 3);
			else level.setBlock(ground.offset(dx, 0, dz), net.minecraft.world.level.block.Blocks.SHORT_GRASS.defaultBlockState(), 3);
		}
		System.out.println("PROBE " + GameTestSupport.command("/gales castwind tornado stationary"));
		player.teleportTo(16020.5, ground.getY(), 0.5);
		for (int i = 0; i < 10; i++) {
			GameTestSupport.tick(20);
			for (net.jaldelio.entity.TornadoEntity t : mc.level.getEntities(net.jaldelio.entity.ModEntities.TORNADO, player.getBoundingBox().inflate(100), e -> true))
				System.out.println("PROBE t startup " + t.getStartupProgress() + " leaf " + t.getLeafDebrisPacked() + " surf " + t.getSurfaceDebrisPacked() + " break " + t.getBreakStrengthsPacked() + " fade " + t.getFadeProgress());
		}
		Map<String, Integer> types = new HashMap<>();
		for (ClientLevel.ParticleRecord r : mc.level.particles()) {
			types.merge(String.valueOf(r.options().getType()), 1, Integer::sum);
		}
		System.out.println("PROBE particles " + (mc.level.particleCount() - p0) + " " + types);
		System.out.println("PROBE sounds " + mc.getSoundManager().playedSounds().subList(s0, mc.getSoundManager().playedSounds().size()));
		System.out.println("PROBE active " + mc.getSoundManager().activeSounds());
		System.out.println("PROBE rain " + mc.level.getRainLevel(1f) + " thunder " + mc.level.getThunderLevel(1f));
		System.out.println("PROBE renderStates " + mc.getEntityRenderDispatcher().renderStates());
		System.out.println("PROBE " + GameTestSupport.command("/gales clear winds"));
		GameTestSupport.tick(60);
		System.out.println("PROBE active " + mc.getSoundManager().activeSounds());
		System.out.println("PROBE rain " + mc.level.getRainLevel(1f) + " thunder " + mc.level.getThunderLevel(1f));
	}
}
