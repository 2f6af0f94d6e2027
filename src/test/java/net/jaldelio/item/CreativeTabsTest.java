/*
 * Checks where the mod's items appear in the creative inventory. By default they sit in three
 * vanilla tabs beside related vanilla items, and the mod's own tab is empty. With the
 * dedicated-tab setting on and the tabs rebuilt, all twelve items move to the mod's tab and leave
 * the vanilla ones. The items helper reads a tab's display items from the registry, so each check
 * sees the latest build. The setting is global, so the finally block turns it off and rebuilds
 * again.
 */
package net.jaldelio.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.jaldelio.GameTestSupport;
import net.jaldelio.block.ModBlocks;
import net.jaldelio.config.JaldeLioSettings;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class CreativeTabsTest {
	@Test
	void theItemsSitInVanillaTabsOrAllInTheModsOwnTab() {
		// The result is dropped; the call comes first so whatever it sets up is in place before
		// any tab is read.
		GameTestSupport.game();
		List<Item> natural = items(CreativeModeTabs.NATURAL_BLOCKS);
		int snow = natural.indexOf(Items.SNOW_BLOCK);
		// Exact slots, not just membership: the three cloud blocks must be the entries right after
		// snow. E.g. snow at index 40 means indices 41 to 43 are compared. If snow were absent,
		// indexOf gives -1 and indices 0 to 2 would be checked.
		assertEquals(List.of(ModBlocks.CLOUD_BLOCK.asItem(), ModItems.RAIN_CLOUD_BLOCK, ModItems.HAIL_CLOUD_BLOCK),
			natural.subList(snow + 1, snow + 4));
		assertTrue(natural.containsAll(List.of(ModItems.ANCIENT_SEEDS, ModBlocks.BEANSTALK.asItem(), ModBlocks.BEANSTALK_LEAVES.asItem())));
		List<Item> functional = items(CreativeModeTabs.FUNCTIONAL_BLOCKS);
		int crystal = functional.indexOf(Items.END_CRYSTAL);
		// subList's upper bound is exclusive, so the two sponges must sit directly before the end
		// crystal. With the crystal at 20, indices 18 and 19 are compared.
		assertEquals(List.of(ModBlocks.WIND_SPONGE.asItem(), ModBlocks.GUSTED_SPONGE.asItem()), functional.subList(crystal - 2, crystal));
		List<Item> tools = items(CreativeModeTabs.TOOLS_AND_UTILITIES);
		int charge = tools.indexOf(Items.WIND_CHARGE);
		// Four items follow the wind charge, so the window runs from charge + 1 up to, but not
		// including, charge + 5.
		assertEquals(List.of(ModItems.WIND_BAG, ModItems.BOTTLED_CLOUD, ModItems.BOTTLED_RAIN_CLOUD, ModItems.BOTTLED_HAIL_CLOUD),
			tools.subList(charge + 1, charge + 5));
		// With the default setting the mod's tab shows nothing, yet it is still registered and
		// carries its display name.
		assertTrue(items(ModItems.GALES_STORMS_TAB).isEmpty());
		assertEquals("Gales & Storms", BuiltInRegistries.CREATIVE_MODE_TAB.getValue(ModItems.GALES_STORMS_TAB).getDisplayName().getString());

		// The tabs only reflect the changed setting after rebuildTabContents; without the rebuild
		// the old contents would stay.
		JaldeLioSettings.get().dedicatedCreativeTab = true;
		try {
			CreativeModeTabEvents.rebuildTabContents();
			List<Item> own = items(ModItems.GALES_STORMS_TAB);
			// Twelve is the full count in the dedicated tab. The spot checks take items that sat
			// in the natural-blocks and tools tabs above.
			assertEquals(12, own.size());
			assertTrue(own.containsAll(List.of(ModItems.WIND_BAG, ModBlocks.CLOUD_BLOCK.asItem(), ModItems.BOTTLED_HAIL_CLOUD)));
			assertFalse(items(CreativeModeTabs.NATURAL_BLOCKS).contains(ModBlocks.CLOUD_BLOCK.asItem()));
			assertFalse(items(CreativeModeTabs.TOOLS_AND_UTILITIES).contains(ModItems.WIND_BAG));
		} finally {
			// Restores the default and rebuilds so later tests find the items back in the vanilla
			// tabs.
			JaldeLioSettings.get().dedicatedCreativeTab = false;
			CreativeModeTabEvents.rebuildTabContents();
		}
	}

	/**
	 * Maps each displayed stack to its item, keeping the display order and dropping stack sizes.
	 */
	private static List<Item> items(ResourceKey<CreativeModeTab> key) {
		return BuiltInRegistries.CREATIVE_MODE_TAB.getValue(key).getDisplayItems().stream().map(ItemStack::getItem).toList();
	}
}
