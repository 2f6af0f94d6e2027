/*
 * Checks the mod's advancements in the shared game. A wind charge dropped by a stationary
 * tornado's trail grants Windy Day on the first pickup only. Each criterion trigger in CRITERIA,
 * when granted, produces its advancement's chat announcement. Every listed advancement is revoked
 * before and after each test, so grants left over in the shared game cannot hide or fake an
 * announcement.
 */
package net.jaldelio.advancement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.jaldelio.GameTestSupport;
import net.jaldelio.util.TornadoWindChargeTrail;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdvancementsTest {
	/**
	 * Storm tests run near x = 14000, well apart from the x = 6000 area the block tests use.
	 */
	private static final int AREA_X = 14000;
	/**
	 * Each id names both a criterion trigger and an advancement under gales_storms, so one list
	 * serves for revoking and for granting.
	 */
	private static final List<String> CRITERIA = List.of("flying_lessons", "flying_carousel", "weather_forecast",
		"storm_shelter", "ice_dodger", "windy_day", "under_the_weather", "rainin_dogs_and_cats", "crash_dummy",
		"storm_rangler", "daredevil", "friends_close_enemies_closer");

	@BeforeEach
	@AfterEach
	void revokeAll() {
		CRITERIA.forEach(GameTestSupport::revokeAdvancement);
	}

	@Test
	void windChargeFromAStormTrailAwardsWindyDayOnce() {
		ServerPlayer player = GameTestSupport.game().player();
		ServerLevel level = GameTestSupport.overworld();
		standAt(player, AREA_X, 0);
		GameTestSupport.command("/gales castwind tornado stationary");
		// The storm is summoned at AREA_X, then the player moves 90 blocks east, outside the ±24
		// trail box, so the drops are picked up only by pickUp.
		standAt(player, AREA_X + 90, 0);

		AABB trail = new AABB(AREA_X - 24, -64, -24, AREA_X + 24, 320, 24);
		List<ItemEntity> drops = new ArrayList<>();
		// The wait is bounded by 60 seconds of wall-clock time rather than a tick count, and ends
		// as soon as two drops are inside the box; only items TornadoWindChargeTrail marks as
		// trail drops count.
		long deadline = System.currentTimeMillis() + 60_000L;
		while (drops.size() < 2 && System.currentTimeMillis() < deadline) {
			GameTestSupport.tick(1);
			drops = level.getEntities(EntityType.ITEM, trail, item -> item.getItem().is(Items.WIND_CHARGE)
				&& TornadoWindChargeTrail.isTrailDrop(item.getUUID()));
		}
		// Winds are cleared before asserting so a failed count does not leave a storm running in
		// the shared game.
		GameTestSupport.command("/gales clear winds");
		assertEquals(2, drops.size(), "the storm's trail dropped two wind charges");

		List<String> first = pickUp(player, drops.get(0));
		// The first pickup must announce Windy Day exactly once; the second must show no
		// advancement line at all.
		assertEquals(1, first.stream().filter(line -> line.equals("Player has made the advancement [Windy Day]")).count(), first.toString());
		List<String> second = pickUp(player, drops.get(1));
		assertTrue(second.stream().noneMatch(line -> line.contains("advancement")), second.toString());
	}

	@Test
	void everyCriterionReachesItsAdvancement() {
		ServerPlayer player = GameTestSupport.game().player();
		for (String id : CRITERIA) {
			List<Component> received = player.receivedMessages();
			int before = received.size();
			// The trigger is looked up in the trigger registry by the same gales_storms id and
			// cast to GalesCriterionTrigger; the announcement must carry the advancement's
			// translated title.
			GalesAdvancements.grant(player, (GalesCriterionTrigger) BuiltInRegistries.TRIGGER_TYPES.getValue(id(id)));
			String title = Component.translatable("advancements.gales_storms." + id + ".title").getString();
			assertTrue(received.subList(before, received.size()).stream()
				.anyMatch(line -> line.getString().equals("Player has made the advancement [" + title + "]")), id);
		}
	}

	private static List<String> pickUp(ServerPlayer player, ItemEntity item) {
		List<Component> received = player.receivedMessages();
		int before = received.size();
		player.teleportTo(item.getX(), item.getY(), item.getZ());
		// Runs up to 40 ticks while the item still exists; the assertion below fails if the player
		// has not collected it by then.
		for (int i = 0; i < 40 && item.isAlive(); i++) {
			GameTestSupport.tick(1);
		}
		assertTrue(item.isRemoved(), "picked up");
		return received.subList(before, received.size()).stream().map(Component::getString).toList();
	}

	private static void standAt(ServerPlayer player, int x, int z) {
		// The MOTION_BLOCKING height is the first free y above the column's top block, so the
		// player stands on the surface, centred in the block.
		int y = GameTestSupport.overworld().getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
		player.teleportTo(x + 0.5, y, z + 0.5);
		GameTestSupport.tick(1);
	}

	private static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("gales_storms", path);
	}
}
