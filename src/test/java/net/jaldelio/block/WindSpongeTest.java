/*
 * Checks that a wind sponge placed next to a stationary tornado drains it through the sponge's
 * GLOW stages, turns into a gusted sponge, removes the storm and sends a chat line naming "Storm
 * Rangler". It also checks that breaking the sponge part way stops the drain and starts a
 * bottom-up re-form that ends with the storm alive. Before each test, pull is set to neither and
 * destruction to cosmetic. After each test, restore clears winds and sets both rules back to
 * players_and_mobs and limited. stormWithSpongeAt casts the storm at the player's position, then
 * steps the player six blocks east and has them place the sponge.
 */
package net.jaldelio.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.jaldelio.GameTestSupport;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WindSpongeTest {
	/**
	 * Base x for this class's storms; the other test classes use other base x values, so their
	 * storms and blocks stay apart.
	 */
	private static final int AREA_X = 6000;

	@BeforeEach
	void calmStorms() {
		GameTestSupport.command("/gamerule gales_storms:tornado_pull neither");
		GameTestSupport.command("/gamerule gales_storms:tornado_destruction cosmetic");
	}

	@AfterEach
	void restore() {
		// Clears every whirlwind, including one that outlived a failed assertion, before the rules
		// go back to their normal values.
		GameTestSupport.command("/gales clear winds");
		GameTestSupport.command("/gamerule gales_storms:tornado_pull players_and_mobs");
		GameTestSupport.command("/gamerule gales_storms:tornado_destruction limited");
	}

	@Test
	void aSpongeOnTheFloorDrainsAStormIntoAGustedSponge() {
		// Example: the storm is at x 6000.5 and z -19.5, and the sponge sits one block above the
		// ground at x 6003.
		BlockPos sponge = stormWithSpongeAt(AREA_X, -20);
		TornadoEntity storm = level().getEntities(ModEntities.TORNADO, e -> true).getFirst();
		List<WindSpongeBlock.AbsorbGlow> glows = new ArrayList<>();
		List<String> chat = new ArrayList<>();
		int before = player().receivedMessages().size();
		// The loop is capped at 300 ticks and ends once the block is no longer a wind sponge, so
		// GLOW is only read on a state that has it.
		for (int i = 0; i < 300 && level().getBlockState(sponge).is(ModBlocks.WIND_SPONGE); i++) {
			WindSpongeBlock.AbsorbGlow glow = level().getBlockState(sponge).getValue(WindSpongeBlock.GLOW);
			// Adds a glow only when it differs from the last entry, so a run of NONE ticks
			// followed by LOW ticks records [NONE, LOW].
			if (glows.isEmpty() || glows.getLast() != glow) {
				glows.add(glow);
			}
			GameTestSupport.tick(1);
		}
		// Only messages that arrived after the count taken before the loop are kept, so older chat
		// cannot satisfy the "Storm Rangler" check.
		player().receivedMessages().subList(before, player().receivedMessages().size()).forEach(line -> chat.add(line.getString()));
		assertEquals(List.of(WindSpongeBlock.AbsorbGlow.NONE, WindSpongeBlock.AbsorbGlow.LOW, WindSpongeBlock.AbsorbGlow.MEDIUM, WindSpongeBlock.AbsorbGlow.HIGH), glows);
		assertTrue(level().getBlockState(sponge).is(ModBlocks.GUSTED_SPONGE));
		assertTrue(storm.isRemoved());
		assertTrue(level().getEntities(ModEntities.TORNADO, e -> true).isEmpty());
		assertTrue(chat.stream().anyMatch(line -> line.contains("Storm Rangler")), chat.toString());
	}

	@Test
	void breakingTheSpongeMidwayLetsTheStormReform() {
		BlockPos sponge = stormWithSpongeAt(AREA_X + 10, -40);
		TornadoEntity storm = level().getEntities(ModEntities.TORNADO, e -> true).getFirst();
		// 80 ticks give the sponge time to start draining; the next line requires that before the
		// break.
		GameTestSupport.tick(80);
		assertTrue(storm.isSpongeDraining());
		// The block is broken through the player's game mode, and the drain must stop on that same
		// call, with no tick in between.
		assertTrue(player().gameMode.destroyBlock(sponge));
		assertFalse(storm.isSpongeDraining());
		assertTrue(storm.isBottomUpReform());
		// Waits up to ten seconds of wall-clock time, not a tick count, for the re-form to finish.
		long until = System.currentTimeMillis() + 10_000L;
		while (storm.isBottomUpReform() && System.currentTimeMillis() < until) {
			GameTestSupport.tick(1);
		}
		assertFalse(storm.isBottomUpReform(), "the storm has re-formed");
		assertTrue(storm.isAlive());
		assertFalse(storm.isSpongeDraining());
	}

	private static BlockPos stormWithSpongeAt(int x, int z) {
		// The MOTION_BLOCKING height is the first free y above the surface, so below() makes
		// ground the top block itself.
		BlockPos ground = level().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(x, 0, z)).below();
		player().teleportTo(x + 0.5, ground.getY() + 1, z + 0.5);
		// The tornado is cast where the player stands, so the player is moved onto the column
		// first.
		assertTrue(GameTestSupport.command("/gales castwind tornado stationary").getFirst().startsWith("Summoned"));
		player().teleportTo(x + 6.5, ground.getY() + 1, z + 0.5);
		ItemStack stack = new ItemStack(ModBlocks.WIND_SPONGE.asItem());
		player().setItemInHand(InteractionHand.MAIN_HAND, stack);
		// Clicking the UP face of the block three east of the storm puts the sponge on top of it;
		// for ground y 64, the sponge is at (x+3, 65, z).
		BlockPos against = ground.offset(3, 0, 0);
		player().gameMode.useItemOn(player(), level(), stack, InteractionHand.MAIN_HAND,
			new BlockHitResult(Vec3.atCenterOf(against), Direction.UP, against, false));
		BlockPos sponge = against.above();
		assertTrue(level().getBlockState(sponge).is(ModBlocks.WIND_SPONGE));
		return sponge;
	}

	private static ServerPlayer player() {
		return GameTestSupport.game().player();
	}

	private static ServerLevel level() {
		return GameTestSupport.overworld();
	}
}
