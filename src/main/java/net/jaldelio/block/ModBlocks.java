/*
 * Creates and registers the mod's blocks in static field initialisers, so they enter the
 * registries when the class first initialises, which calling the empty register method triggers.
 * register adds a block together with a block item under the same gales_storms id.
 * registerBlockOnly adds only the block and is used for the beanstalk crop and the beanstalk
 * plant, which have no item.
 */
package net.jaldelio.block;

import java.util.function.Function;

import net.jaldelio.item.BeanstalkLeavesBlockItem;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class ModBlocks {
	/**
	 * Copies every sponge property and adds random ticking.
	 */
	public static final Block WIND_SPONGE = register("wind_sponge", WindSpongeBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.SPONGE).randomTicks());
	public static final Block GUSTED_SPONGE = register("gusted_sponge", GustedSpongeBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.WET_SPONGE));
	/**
	 * A strength of -1 makes the cloud unbreakable by mining, and noOcclusion keeps neighbouring
	 * faces rendering.
	 */
	public static final Block CLOUD_BLOCK = register(
		"cloud_block",
		CloudBlock::new,
		BlockBehaviour.Properties.of()
			.mapColor(MapColor.SNOW)
			.noOcclusion()
			.strength(-1.0F)
			.sound(CloudBlockSounds.CLOUD)
	);
	/**
	 * Registered without an item; it has no collision, breaks instantly and receives random ticks.
	 */
	public static final Block BEANSTALK_CROP = registerBlockOnly(
		"beanstalk_crop",
		BeanstalkCropBlock::new,
		BlockBehaviour.Properties.of()
			.mapColor(MapColor.PLANT)
			.noCollision()
			.instabreak()
			.sound(SoundType.CROP)
			.randomTicks()
	);
	public static final Block BEANSTALK_PLANT = registerBlockOnly(
		"beanstalk_plant",
		BeanstalkPlantBlock::new,
		beanstalkProperties()
	);
	/**
	 * Adds random ticks on top of the shared beanstalk properties; beanstalkProperties builds a
	 * new object on each call, so this addition does not reach BEANSTALK_PLANT.
	 */
	public static final Block BEANSTALK = register("beanstalk", BeanstalkBlock::new, beanstalkProperties().randomTicks());
	public static final Block BEANSTALK_LEAVES = register(
		"beanstalk_leaves",
		BeanstalkLeavesBlock::new,
		BlockBehaviour.Properties.of()
			.mapColor(MapColor.PLANT)
			.noOcclusion()
			.instabreak()
			.sound(SoundType.GRASS)
			.pushReaction(PushReaction.DESTROY)
	);

	private static BlockBehaviour.Properties beanstalkProperties() {
		// Wood-like settings: hardness 2, blast resistance 3, can be set alight by lava, and
		// destroyed when pushed by a piston.
		return BlockBehaviour.Properties.of()
			.mapColor(MapColor.WOOD)
			.strength(2.0F, 3.0F)
			.sound(SoundType.WOOD)
			.ignitedByLava()
			.pushReaction(PushReaction.DESTROY);
	}

	private ModBlocks() {
	}

	private static Block register(String name, Function<BlockBehaviour.Properties, Block> blockFactory, BlockBehaviour.Properties settings) {
		// The block and the item share one id, and useBlockDescriptionPrefix makes the item take
		// the block's translated name.
		ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("gales_storms", name));
		ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("gales_storms", name));

		// The properties receive the block's id before the factory constructs the block.
		Block block = blockFactory.apply(settings.setId(blockKey));
		// Only beanstalk_leaves gets the specialised item, and the cast holds because that name is
		// registered with BeanstalkLeavesBlock::new.
		BlockItem blockItem = name.equals("beanstalk_leaves")
			? new BeanstalkLeavesBlockItem((BeanstalkLeavesBlock) block, new Item.Properties().setId(itemKey).useBlockDescriptionPrefix())
			: new BlockItem(block, new Item.Properties().setId(itemKey).useBlockDescriptionPrefix());
		Registry.register(BuiltInRegistries.ITEM, itemKey, blockItem);

		// Returns the registered block so the caller can store it in a static field.
		return Registry.register(BuiltInRegistries.BLOCK, blockKey, block);
	}

	/** Registers a block without a BlockItem. */
	private static Block registerBlockOnly(String name, Function<BlockBehaviour.Properties, Block> blockFactory, BlockBehaviour.Properties settings) {
		ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("gales_storms", name));
		// As in register, the id is set on the properties before construction, but no item key or
		// item is created.
		Block block = blockFactory.apply(settings.setId(blockKey));
		return Registry.register(BuiltInRegistries.BLOCK, blockKey, block);
	}

	public static void register() {
	}
}
