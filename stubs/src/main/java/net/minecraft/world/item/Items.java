// Stand-in for Minecraft's Items: the vanilla items the mod and the stand-ins name, registered as minecraft:<id>.
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", AirItem::new, new Item.Properties());
    public static final Item ANDESITE = registerBlock(Blocks.ANDESITE);
    public static final Item AZALEA_LEAVES = registerBlock(Blocks.AZALEA_LEAVES);
    public static final Item BAMBOO = registerBlock(Blocks.BAMBOO);
    public static final Item BAMBOO_BLOCK = registerBlock(Blocks.BAMBOO_BLOCK);
    public static final Item BARRIER = registerBlock(Blocks.BARRIER);
    public static final Item BASALT = registerBlock(Blocks.BASALT);
    public static final Item BEDROCK = registerBlock(Blocks.BEDROCK);
    public static final Item BIRCH_LEAVES = registerBlock(Blocks.BIRCH_LEAVES);
    public static final Item BLACKSTONE = registerBlock(Blocks.BLACKSTONE);
    public static final Item BLUE_ICE = registerBlock(Blocks.BLUE_ICE);
    public static final Item BRICKS = registerBlock(Blocks.BRICKS);
    public static final Item CALCITE = registerBlock(Blocks.CALCITE);
    public static final Item CHERRY_LEAVES = registerBlock(Blocks.CHERRY_LEAVES);
    public static final Item CHEST = registerBlock(Blocks.CHEST);
    public static final Item CLAY = registerBlock(Blocks.CLAY);
    public static final Item COARSE_DIRT = registerBlock(Blocks.COARSE_DIRT);
    public static final Item COBBLED_DEEPSLATE = registerBlock(Blocks.COBBLED_DEEPSLATE);
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item CRIMSON_FUNGUS = registerBlock(Blocks.CRIMSON_FUNGUS);
    public static final Item CRIMSON_NYLIUM = registerBlock(Blocks.CRIMSON_NYLIUM);
    public static final Item CRIMSON_ROOTS = registerBlock(Blocks.CRIMSON_ROOTS);
    public static final Item DARK_OAK_LEAVES = registerBlock(Blocks.DARK_OAK_LEAVES);
    public static final Item DEEPSLATE = registerBlock(Blocks.DEEPSLATE);
    public static final Item DIORITE = registerBlock(Blocks.DIORITE);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item DRIPSTONE_BLOCK = registerBlock(Blocks.DRIPSTONE_BLOCK);
    public static final Item END_PORTAL_FRAME = registerBlock(Blocks.END_PORTAL_FRAME);
    public static final Item FERN = registerBlock(Blocks.FERN);
    public static final Item FLOWERING_AZALEA_LEAVES = registerBlock(Blocks.FLOWERING_AZALEA_LEAVES);
    public static final Item GLASS = registerBlock(Blocks.GLASS);
    public static final Item GLASS_PANE = registerBlock(Blocks.GLASS_PANE);
    public static final Item GRANITE = registerBlock(Blocks.GRANITE);
    public static final Item GRASS_BLOCK = registerBlock(Blocks.GRASS_BLOCK);
    public static final Item GRAVEL = registerBlock(Blocks.GRAVEL);
    public static final Item HANGING_ROOTS = registerBlock(Blocks.HANGING_ROOTS);
    public static final Item HAY_BLOCK = registerBlock(Blocks.HAY_BLOCK);
    public static final Item ICE = registerBlock(Blocks.ICE);
    public static final Item JUNGLE_LEAVES = registerBlock(Blocks.JUNGLE_LEAVES);
    public static final Item LARGE_FERN = registerBlock(Blocks.LARGE_FERN);
    public static final Item LEAF_LITTER = registerBlock(Blocks.LEAF_LITTER);
    public static final Item MAGMA_BLOCK = registerBlock(Blocks.MAGMA_BLOCK);
    public static final Item MANGROVE_LEAVES = registerBlock(Blocks.MANGROVE_LEAVES);
    public static final Item MOSS_BLOCK = registerBlock(Blocks.MOSS_BLOCK);
    public static final Item MUD = registerBlock(Blocks.MUD);
    public static final Item MYCELIUM = registerBlock(Blocks.MYCELIUM);
    public static final Item NETHERRACK = registerBlock(Blocks.NETHERRACK);
    public static final Item NETHER_BRICKS = registerBlock(Blocks.NETHER_BRICKS);
    public static final Item NETHER_SPROUTS = registerBlock(Blocks.NETHER_SPROUTS);
    public static final Item NETHER_WART_BLOCK = registerBlock(Blocks.NETHER_WART_BLOCK);
    public static final Item OAK_LEAVES = registerBlock(Blocks.OAK_LEAVES);
    public static final Item PACKED_ICE = registerBlock(Blocks.PACKED_ICE);
    public static final Item PACKED_MUD = registerBlock(Blocks.PACKED_MUD);
    public static final Item PALE_OAK_LEAVES = registerBlock(Blocks.PALE_OAK_LEAVES);
    public static final Item PINK_PETALS = registerBlock(Blocks.PINK_PETALS);
    public static final Item PODZOL = registerBlock(Blocks.PODZOL);
    public static final Item POLISHED_BLACKSTONE = registerBlock(Blocks.POLISHED_BLACKSTONE);
    public static final Item RED_NETHER_BRICKS = registerBlock(Blocks.RED_NETHER_BRICKS);
    public static final Item RED_SAND = registerBlock(Blocks.RED_SAND);
    public static final Item RED_SANDSTONE = registerBlock(Blocks.RED_SANDSTONE);
    public static final Item ROOTED_DIRT = registerBlock(Blocks.ROOTED_DIRT);
    public static final Item SAND = registerBlock(Blocks.SAND);
    public static final Item SANDSTONE = registerBlock(Blocks.SANDSTONE);
    public static final Item SCAFFOLDING = registerBlock(Blocks.SCAFFOLDING);
    public static final Item SHORT_GRASS = registerBlock(Blocks.SHORT_GRASS);
    public static final Item SMOOTH_BASALT = registerBlock(Blocks.SMOOTH_BASALT);
    public static final Item SNOW = registerBlock(Blocks.SNOW);
    public static final Item SNOW_BLOCK = registerBlock(Blocks.SNOW_BLOCK);
    public static final Item SOUL_SAND = registerBlock(Blocks.SOUL_SAND);
    public static final Item SOUL_SOIL = registerBlock(Blocks.SOUL_SOIL);
    public static final Item SPAWNER = registerBlock(Blocks.SPAWNER);
    public static final Item SPONGE = registerBlock(Blocks.SPONGE);
    public static final Item SPRUCE_LEAVES = registerBlock(Blocks.SPRUCE_LEAVES);
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item STONE_BRICKS = registerBlock(Blocks.STONE_BRICKS);
    public static final Item STRIPPED_BAMBOO_BLOCK = registerBlock(Blocks.STRIPPED_BAMBOO_BLOCK);
    public static final Item TALL_GRASS = registerBlock(Blocks.TALL_GRASS);
    public static final Item TERRACOTTA = registerBlock(Blocks.TERRACOTTA);
    public static final Item TINTED_GLASS = registerBlock(Blocks.TINTED_GLASS);
    public static final Item TUFF = registerBlock(Blocks.TUFF);
    public static final Item TWISTING_VINES = registerBlock(Blocks.TWISTING_VINES);
    public static final Item WARPED_FUNGUS = registerBlock(Blocks.WARPED_FUNGUS);
    public static final Item WARPED_NYLIUM = registerBlock(Blocks.WARPED_NYLIUM);
    public static final Item WARPED_ROOTS = registerBlock(Blocks.WARPED_ROOTS);
    public static final Item WARPED_WART_BLOCK = registerBlock(Blocks.WARPED_WART_BLOCK);
    public static final Item WEEPING_VINES = registerBlock(Blocks.WEEPING_VINES);
    public static final Item WET_SPONGE = registerBlock(Blocks.WET_SPONGE);
    /**
     * These non-block items are plain Items with no extra components, unlike Minecraft, where
     * bread carries food, shears, shields, tridents, maces and ender pearls use their own item
     * classes, and the pitcher pod places a block.
     */
    public static final Item BREAD = register("bread", Item::new, new Item.Properties());
    public static final Item FEATHER = register("feather", Item::new, new Item.Properties());
    public static final Item ENDER_PEARL = register("ender_pearl", Item::new, new Item.Properties().stacksTo(16));
    public static final Item END_CRYSTAL = register("end_crystal", Item::new, new Item.Properties());
    public static final Item FIREWORK_ROCKET = register("firework_rocket", Item::new, new Item.Properties());
    public static final Item PITCHER_POD = register("pitcher_pod", Item::new, new Item.Properties());
    public static final Item WIND_CHARGE = register("wind_charge", Item::new, new Item.Properties());
    // Named by the perennial cloud chest loot tables.
    public static final Item BREEZE_ROD = register("breeze_rod", Item::new, new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", Item::new, new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", Item::new, new Item.Properties());
    public static final Item DIAMOND = register("diamond", Item::new, new Item.Properties());
    public static final Item STRING = register("string", Item::new, new Item.Properties());
    public static final Item SHEARS = register("shears", Item::new, new Item.Properties().durability(238));
    public static final Item SHIELD = register("shield", Item::new, new Item.Properties().durability(336));
    public static final Item TRIDENT = register("trident", Item::new, new Item.Properties().durability(250));
    public static final Item MACE = register("mace", Item::new, new Item.Properties().durability(500));
    public static final Item ELYTRA = register("elytra", Item::new, new Item.Properties().durability(432));
    /**
     * Only durability is set here, whereas Minecraft's iron helmet also carries armor attributes
     * and is equippable in the head slot.
     */
    public static final Item IRON_HELMET = register("iron_helmet", Item::new, new Item.Properties().durability(165));
    public static final Item BONE_MEAL = register("bone_meal", BoneMealItem::new, new Item.Properties());

    static {
        // Only the iron helmet is bound to the head armor tag, whereas in Minecraft this tag comes
        // from data and lists every helmet.
        BuiltInRegistries.ITEM.bindTag(ItemTags.HEAD_ARMOR, IRON_HELMET);
    }

    private Items() {
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }

    // A block item named after its block (block.minecraft.<id> as its description).
    private static Item registerBlock(Block block) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, BuiltInRegistries.BLOCK.getKey(block));
        Item item = new BlockItem(block, new Item.Properties().setId(key).useBlockDescriptionPrefix());
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    public static void bootstrap() {
        // Touching the class registers every item.
    }
}
