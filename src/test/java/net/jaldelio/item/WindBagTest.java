/*
 * Exercises the wind bag in a running game. An uncharged bag does nothing, while a charged one
 * summons a tamed gale owned by the user that drains the charge and is recalled by a second use. A
 * held bag gains charge beside a furnace drying a gusted sponge and near a storm. Two advancements
 * are granted: one for use during a raid, one for charging while a storm holds the player. Each
 * test moves the shared player to its own spot east of AREA_X. Each finally block clears winds,
 * empties the hand and undoes any rule or advancement change.
 */
package net.jaldelio.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.jaldelio.GameTestSupport;
import net.jaldelio.block.ModBlocks;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.Test;

class WindBagTest {
	/**
	 * Base x for this class's test spots; each test adds its own offset (60, 70, 400 or 500) so
	 * storms and furnaces stay apart.
	 */
	private static final int AREA_X = 6000;

	@Test
	void aChargedBagSummonsAnOwnedTamedGaleAndRecallsItAnEmptyOneDoesNothing() {
		ServerPlayer player = standAt(AREA_X + 60, -10);
		ItemStack bag = new ItemStack(ModItems.WIND_BAG);
		player.setItemInHand(InteractionHand.MAIN_HAND, bag);
		try {
			// PASS means the use was not consumed: with no charge, nothing is summoned.
			assertEquals(InteractionResult.PASS, use(player));
			assertTrue(gales().isEmpty(), "an empty bag summons nothing");

			// Charge is set on the stack read back from the hand, the same stack use() acts on.
			WindBagCharge.setCharge(player.getMainHandItem(), WindBagCharge.MAX_CHARGE);
			assertTrue(use(player).consumesAction());
			List<TornadoEntity> gales = gales();
			assertEquals(1, gales.size());
			TornadoEntity gale = gales.getFirst();
			assertTrue(gale.isTamedGale());
			assertEquals(player.getUUID(), gale.getTamedGaleOwnerId());
			assertEquals("Tamed Gale", gale.getName().getString());
			// 41 ticks is a little over two seconds of game time for the gale to draw from the
			// bag, so the charge must have fallen below full.
			GameTestSupport.tick(41);
			assertTrue(WindBagCharge.getCharge(player.getMainHandItem()) < WindBagCharge.MAX_CHARGE, "the gale drains the bag");

			// A second use while the gale exists recalls it instead of summoning another.
			assertTrue(use(player).consumesAction());
			assertTrue(gale.isFading(), "using the bag again recalls the gale");
			// Fading takes several ticks, so the game is stepped one tick at a time for up to ten
			// seconds of wall time, stopping once the gale is removed.
			long until = System.currentTimeMillis() + 10_000L;
			while (!gale.isRemoved() && System.currentTimeMillis() < until) {
				GameTestSupport.tick(1);
			}
			assertTrue(gale.isRemoved());
		} finally {
			GameTestSupport.command("/gales clear winds");
			player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
		}
	}

	@Test
	void aHeldBagChargesByAGustedSpongeFurnaceWhosePlumeReachesTheClientAndByAStorm() {
		ServerPlayer player = standAt(AREA_X + 70, -10);
		// The furnace stands three blocks east of the player, near enough to charge the bag in
		// hand.
		BlockPos furnacePos = player.blockPosition().east(3);
		level().setBlockAndUpdate(furnacePos, Blocks.FURNACE.defaultBlockState());
		AbstractFurnaceBlockEntity furnace = (AbstractFurnaceBlockEntity) level().getBlockEntity(furnacePos);
		// Slot 0 is the input and slot 1 the fuel: the gusted sponge smelts while two beanstalks
		// burn.
		furnace.setItem(0, new ItemStack(ModBlocks.GUSTED_SPONGE.asItem()));
		furnace.setItem(1, new ItemStack(ModBlocks.BEANSTALK.asItem(), 2));
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WIND_BAG));
		try {
			// 61 ticks covers three whole seconds, but the check only asks for two seconds' worth.
			// E.g. at 5 per second the charge must be at least 10.
			GameTestSupport.tick(61);
			int charge = WindBagCharge.getCharge(player.getMainHandItem());
			assertTrue(charge >= 2 * WindBagCharging.FURNACE_CHARGE_PER_SECOND, "furnace charge " + charge);
			GameTestSupport.tick(100);
			// The client level is read to prove the plume is visible there, not only on the
			// server.
			ClientLevel client = GameTestSupport.game().client().level;
			long before = client.particleCount();
			GameTestSupport.tick(40);
			// Only particles added in the last 40 ticks are checked. The rise in the running total
			// is capped at the list size, because the list can hold fewer entries than were ever
			// made. E.g. a total going from 500 to 530 with 20 listed entries checks those 20.
			int fresh = (int) Math.min(client.particleCount() - before, client.particles().size());
			// A fresh particle must be within one block of the furnace centre on x and z, and at
			// least 0.9 above its base, near its top face.
			assertTrue(client.particles().subList(client.particles().size() - fresh, client.particles().size()).stream()
				.anyMatch(p -> Math.abs(p.x() - furnacePos.getX() - 0.5) < 1.0 && Math.abs(p.z() - furnacePos.getZ() - 0.5) < 1.0
					&& p.y() >= furnacePos.getY() + 0.9), "the synced furnace keeps its plume");
			assertTrue(furnace.getItem(AbstractFurnaceBlockEntity.SLOT_RESULT).is(ModBlocks.WIND_SPONGE.asItem()), "the gusted sponge dries to a wind sponge");

			// The furnace is removed so only the storm can charge the bag next; pull is set to
			// neither so the storm leaves the player where they stand.
			level().setBlockAndUpdate(furnacePos, Blocks.AIR.defaultBlockState());
			GameTestSupport.command("/gamerule gales_storms:tornado_pull neither");
			GameTestSupport.command("/gales castwind tornado stationary");
			charge = WindBagCharge.getCharge(player.getMainHandItem());
			GameTestSupport.tick(40);
			// Exactly two seconds of storm charge over 40 ticks. E.g. 30 before at 4 per second
			// gives 38.
			assertEquals(charge + 2 * WindBagCharging.CHARGE_PER_SECOND, WindBagCharge.getCharge(player.getMainHandItem()));
		} finally {
			GameTestSupport.command("/gales clear winds");
			GameTestSupport.command("/gamerule gales_storms:tornado_pull players_and_mobs");
			level().setBlockAndUpdate(furnacePos, Blocks.AIR.defaultBlockState());
			player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
		}
	}

	@Test
	void aGaleSummonedInARaidAwardsFriendsCloseEnemiesCloser() {
		ServerPlayer player = standAt(AREA_X + 400, -10);
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WIND_BAG));
		WindBagCharge.setCharge(player.getMainHandItem(), WindBagCharge.MAX_CHARGE);
		try {
			// A raid omen lasting two ticks; after three ticks it has run out, so the raid is
			// under way before the bag is used.
			player.addEffect(new MobEffectInstance(MobEffects.RAID_OMEN, 2));
			GameTestSupport.tick(3);
			List<String> lines = awards(player, () -> use(player));
			// Exactly one advancement line is expected, so the summon may grant nothing else.
			assertEquals(List.of("Player has made the advancement [Friends Close, Enemies Closer]"), lines);
		} finally {
			GameTestSupport.command("/gales clear winds");
			player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
			GameTestSupport.revokeAdvancement("friends_close_enemies_closer");
		}
	}

	@Test
	void chargingABagWhileAStormHoldsThePlayerAwardsDaredevil() {
		ServerPlayer player = standAt(AREA_X + 500, -10);
		// Full health lets the player survive the storm's hold long enough for the award.
		player.setHealth(player.getMaxHealth());
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WIND_BAG));
		// Debris is off so no pellets hurt the player during the long wait.
		GameTestSupport.command("/gamerule gales_storms:tornado_debris false");
		try {
			List<String> lines = awards(player, () -> {
				GameTestSupport.command("/gales castwind whirlwind stationary top_width 6 height 30");
				// The storm has to catch the player and the bag has to charge, so up to ninety
				// seconds of wall time are allowed, checked every 20 ticks.
				long until = System.currentTimeMillis() + 90_000L;
				while (!GameTestSupport.advancement("daredevil").isDone() && System.currentTimeMillis() < until) {
					GameTestSupport.tick(20);
				}
			});
			assertTrue(lines.contains("Player has made the advancement [Daredevil]"), lines.toString());
		} finally {
			GameTestSupport.command("/gales clear winds");
			GameTestSupport.command("/gamerule gales_storms:tornado_debris true");
			player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
			GameTestSupport.revokeAdvancement("daredevil");
		}
	}

	/**
	 * Returns the chat lines that mention an advancement, counting only lines that arrived while
	 * action ran. The message count is taken first, so older lines are skipped.
	 */
	private static List<String> awards(ServerPlayer player, Runnable action) {
		int before = player.receivedMessages().size();
		action.run();
		return player.receivedMessages().subList(before, player.receivedMessages().size()).stream()
			.map(Component::getString).filter(line -> line.contains("advancement")).toList();
	}

	private static InteractionResult use(ServerPlayer player) {
		// Uses the held item through the server game mode, the same path as a right-click, and
		// returns its result.
		return player.gameMode.useItem(player, level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
	}

	private static List<TornadoEntity> gales() {
		// Every tornado entity in the overworld, unfiltered.
		return level().getEntities(ModEntities.TORNADO, gale -> true);
	}

	private static ServerPlayer standAt(int x, int z) {
		ServerPlayer player = GameTestSupport.game().player();
		// Top of the motion-blocking heightmap in that column, so the player lands on the surface
		// at the block's centre.
		BlockPos surface = level().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(x, 0, z));
		player.teleportTo(x + 0.5, surface.getY(), z + 0.5);
		return player;
	}

	private static ServerLevel level() {
		return GameTestSupport.overworld();
	}
}
