package net.jaldelio.worldgen;

import java.util.List;

import net.jaldelio.GameTestSupport;
import net.jaldelio.block.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.Test;

class ScratchProbeTest {
	@Test
	void probe() {
		GameTestSupport.game();
		ServerLevel level = GameTestSupport.overworld();
		var player = GameTestSupport.game().player();
		for (int i = 0; i < 25; i++) {
			int x = 11200 + (i % 5) * 384; int z = -900 + (i / 5) * 384;
			player.teleportTo(x, 64, z);
			List<String> lines = GameTestSupport.command("/gales perennial_cloud locate");
			System.out.println("PROBE " + x + " " + lines);
			String s = lines.getFirst();
			String[] c = s.substring(s.indexOf('[') + 1, s.indexOf(']')).split(", ");
			BlockPos at = new BlockPos(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]));
			level.getChunkAt(at);
			int clouds = 0, chests = 0, spawners = 0;
			for (BlockPos p : BlockPos.betweenClosed(at.offset(-40, -20, -40), at.offset(40, 30, 40))) {
				var st = level.getBlockState(p);
				if (st.is(ModBlocks.CLOUD_BLOCK)) clouds++;
				if (st.is(Blocks.CHEST)) { chests++; ChestBlockEntity ch = (ChestBlockEntity) level.getBlockEntity(p);
					StringBuilder sb = new StringBuilder();
					for (int k = 0; k < ch.getContainerSize(); k++) if (!ch.getItem(k).isEmpty()) sb.append(ch.getItem(k)).append(' ');
					System.out.println("PROBE chest " + p + " " + sb); }
				if (st.is(Blocks.SPAWNER)) { spawners++; System.out.println("PROBE spawner " + p.immutable() + " " + level.getBlockEntity(p)); }
			}
			System.out.println("PROBE clouds=" + clouds + " chests=" + chests + " spawners=" + spawners);
		}
	}
}
