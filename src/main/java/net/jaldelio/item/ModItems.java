/*
 * Registers the mod's items in the gales_storms namespace through static field initializers, which
 * run when the class loads. register() then adds a creative tab and hooks into several vanilla
 * tabs. The dedicatedCreativeTab setting is read each time a tab's contents are built, and the
 * listeners check it in opposite ways, so the mod's items go either into the mod's own tab or into
 * the vanilla tabs, never both.
 */
package net.jaldelio.item;

import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.jaldelio.block.CloudVariant;
import net.jaldelio.block.ModBlocks;
import net.jaldelio.config.JaldeLioSettings;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ModItems {
	/**
	 * The tab has no entries of its own; all its contents are added by the output listener in
	 * register().
	 */
	public static final ResourceKey<CreativeModeTab> GALES_STORMS_TAB = ResourceKey.create(
			Registries.CREATIVE_MODE_TAB,
			Identifier.fromNamespaceAndPath("gales_storms", "main")
	);
	/**
	 * Static fields are registered in declaration order when the class first loads, so any
	 * reference to ModItems triggers all of these registrations.
	 */
	public static final Item WIND_BAG = register(
			"wind_bag",
			WindBagItem::new,
			new Item.Properties().stacksTo(1)
	);
	/**
	 * Both variant items place the shared cloud block; the variant is stored on the item and
	 * applied when it is placed.
	 */
	public static final Item RAIN_CLOUD_BLOCK = registerVariantCloudItem("rain_cloud_block", CloudVariant.RAIN);
	public static final Item HAIL_CLOUD_BLOCK = registerVariantCloudItem("hail_cloud_block", CloudVariant.HAIL);
	public static final Item BOTTLED_CLOUD = register(
			"bottled_cloud",
			props -> new BottledCloudItem(props, CloudVariant.NORMAL),
			new Item.Properties().stacksTo(16)
	);
	public static final Item BOTTLED_RAIN_CLOUD = register(
			"bottled_rain_cloud",
			props -> new BottledCloudItem(props, CloudVariant.RAIN),
			new Item.Properties().stacksTo(16)
	);
	public static final Item BOTTLED_HAIL_CLOUD = register(
			"bottled_hail_cloud",
			props -> new BottledCloudItem(props, CloudVariant.HAIL),
			new Item.Properties().stacksTo(16)
	);
	/** Seeds that plant {@link ModBlocks#BEANSTALK_CROP}. */
	public static final Item ANCIENT_SEEDS = register(
			"ancient_seeds",
			props -> new BlockItem(ModBlocks.BEANSTALK_CROP, props),
			new Item.Properties()
	);


	private ModItems() {
	}

	/**
	 * Built directly because VariantCloudBlockItem needs both a block and a variant, which the
	 * one-argument factory of register does not supply.
	 */
	private static Item registerVariantCloudItem(String path, CloudVariant variant) {
		ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("gales_storms", path));
		Item item = new VariantCloudBlockItem(ModBlocks.CLOUD_BLOCK, new Item.Properties().setId(itemKey), variant);
		return Registry.register(BuiltInRegistries.ITEM, itemKey, item);
	}

	private static Item register(String path, Function<Item.Properties, Item> factory, Item.Properties settings) {
		ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("gales_storms", path));
		// The id is set on the properties before the factory runs, so the item is constructed with
		// its registry key already present.
		Item item = factory.apply(settings.setId(itemKey));
		return Registry.register(BuiltInRegistries.ITEM, itemKey, item);
	}

	public static void register() {
		Registry.register(
				BuiltInRegistries.CREATIVE_MODE_TAB,
				GALES_STORMS_TAB,
				CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
						.title(Component.translatable("itemGroup.gales_storms"))
						.icon(() -> new ItemStack(WIND_BAG))
						.build()
		);

		CreativeModeTabEvents.modifyOutputEvent(GALES_STORMS_TAB).register(tabOutput -> {
			// The setting is read each time the tab is built, not at registration, so a changed
			// setting takes effect on the next rebuild.
			if (!JaldeLioSettings.get().dedicatedCreativeTab) {
				return;
			}
			appendAllModItems(tabOutput);
		});

		CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.NATURAL_BLOCKS).register(tabOutput -> {
			if (JaldeLioSettings.get().dedicatedCreativeTab) {
				return;
			}
			var cloudItem = ModBlocks.CLOUD_BLOCK.asItem();
			// Each insertion anchors on the item inserted before it, so the cloud blocks end up in
			// this order after snow blocks.
			tabOutput.insertAfter(Items.SNOW_BLOCK, cloudItem);
			tabOutput.insertAfter(cloudItem, RAIN_CLOUD_BLOCK);
			tabOutput.insertAfter(RAIN_CLOUD_BLOCK, HAIL_CLOUD_BLOCK);
			tabOutput.insertAfter(Items.PITCHER_POD, ANCIENT_SEEDS);
			tabOutput.insertAfter(ANCIENT_SEEDS, ModBlocks.BEANSTALK.asItem());
			tabOutput.insertAfter(ModBlocks.BEANSTALK.asItem(), ModBlocks.BEANSTALK_LEAVES.asItem());
		});

		CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS).register(tabOutput -> {
			if (JaldeLioSettings.get().dedicatedCreativeTab) {
				return;
			}
			// Both calls use insertBefore and the second anchors on the first, so the final order
			// is wind sponge, gusted sponge, end crystal.
			tabOutput.insertBefore(Items.END_CRYSTAL, ModBlocks.GUSTED_SPONGE);
			tabOutput.insertBefore(ModBlocks.GUSTED_SPONGE, ModBlocks.WIND_SPONGE);
		});

		CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES).register(tabOutput -> {
			if (JaldeLioSettings.get().dedicatedCreativeTab) {
				return;
			}
			tabOutput.insertAfter(Items.WIND_CHARGE, WIND_BAG);
			tabOutput.insertAfter(WIND_BAG, BOTTLED_CLOUD);
			tabOutput.insertAfter(BOTTLED_CLOUD, BOTTLED_RAIN_CLOUD);
			tabOutput.insertAfter(BOTTLED_RAIN_CLOUD, BOTTLED_HAIL_CLOUD);
		});
	}

	/**
	 * Items appear in the dedicated tab in exactly this order: blocks first, then seeds, sponges
	 * and tools.
	 */
	private static void appendAllModItems(CreativeModeTab.Output tabOutput) {
		tabOutput.accept(ModBlocks.CLOUD_BLOCK);
		tabOutput.accept(RAIN_CLOUD_BLOCK);
		tabOutput.accept(HAIL_CLOUD_BLOCK);
		tabOutput.accept(ModBlocks.BEANSTALK);
		tabOutput.accept(ModBlocks.BEANSTALK_LEAVES);
		tabOutput.accept(ANCIENT_SEEDS);
		tabOutput.accept(ModBlocks.GUSTED_SPONGE);
		tabOutput.accept(ModBlocks.WIND_SPONGE);
		tabOutput.accept(WIND_BAG);
		tabOutput.accept(BOTTLED_CLOUD);
		tabOutput.accept(BOTTLED_RAIN_CLOUD);
		tabOutput.accept(BOTTLED_HAIL_CLOUD);
	}
}
