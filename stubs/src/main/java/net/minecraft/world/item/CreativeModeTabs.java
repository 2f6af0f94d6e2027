// Stand-in for Minecraft's CreativeModeTabs: the vanilla tab keys; the tabs register (with the stand-in's items) when this class loads.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> COLORED_BLOCKS = key("colored_blocks");
    public static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS = key("natural_blocks");
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = key("functional_blocks");
    public static final ResourceKey<CreativeModeTab> REDSTONE_BLOCKS = key("redstone_blocks");
    public static final ResourceKey<CreativeModeTab> HOTBAR = key("hotbar");
    public static final ResourceKey<CreativeModeTab> SEARCH = key("search");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> COMBAT = key("combat");
    public static final ResourceKey<CreativeModeTab> FOOD_AND_DRINKS = key("food_and_drinks");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = key("ingredients");
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = key("spawn_eggs");
    public static final ResourceKey<CreativeModeTab> OP_BLOCKS = key("op_blocks");
    public static final ResourceKey<CreativeModeTab> INVENTORY = key("inventory");

    static {
        // Only eleven tabs are registered, so no tab sits under the HOTBAR, SEARCH and INVENTORY
        // keys. The game also registers those three special tabs, with their own types and layout.
        register(BUILDING_BLOCKS, "buildingBlocks", CreativeModeTab.Row.TOP, 0, () -> new ItemStack(Items.BRICKS), (params, output) -> {
            output.accept(Items.STONE);
            output.accept(Items.STONE_BRICKS);
            output.accept(Items.GRANITE);
            output.accept(Items.DIORITE);
            output.accept(Items.ANDESITE);
            output.accept(Items.DEEPSLATE);
            output.accept(Items.COBBLED_DEEPSLATE);
            output.accept(Items.TUFF);
            output.accept(Items.BRICKS);
            output.accept(Items.PACKED_MUD);
            output.accept(Items.SANDSTONE);
            output.accept(Items.RED_SANDSTONE);
            output.accept(Items.NETHER_BRICKS);
            output.accept(Items.RED_NETHER_BRICKS);
            output.accept(Items.BLACKSTONE);
            output.accept(Items.POLISHED_BLACKSTONE);
            output.accept(Items.BAMBOO_BLOCK);
            output.accept(Items.STRIPPED_BAMBOO_BLOCK);
        });
        register(COLORED_BLOCKS, "coloredBlocks", CreativeModeTab.Row.TOP, 1, () -> new ItemStack(Items.TERRACOTTA), (params, output) -> {
            output.accept(Items.TERRACOTTA);
            output.accept(Items.GLASS);
            output.accept(Items.TINTED_GLASS);
            output.accept(Items.GLASS_PANE);
        });
        register(NATURAL_BLOCKS, "natural", CreativeModeTab.Row.TOP, 2, () -> new ItemStack(Items.GRASS_BLOCK), (params, output) -> {
            output.accept(Items.GRASS_BLOCK);
            output.accept(Items.PODZOL);
            output.accept(Items.MYCELIUM);
            output.accept(Items.DIRT);
            output.accept(Items.COARSE_DIRT);
            output.accept(Items.ROOTED_DIRT);
            output.accept(Items.MUD);
            output.accept(Items.CLAY);
            output.accept(Items.GRAVEL);
            output.accept(Items.SAND);
            output.accept(Items.RED_SAND);
            output.accept(Items.ICE);
            output.accept(Items.PACKED_ICE);
            output.accept(Items.BLUE_ICE);
            output.accept(Items.SNOW_BLOCK);
            output.accept(Items.SNOW);
            output.accept(Items.MOSS_BLOCK);
            output.accept(Items.CALCITE);
            output.accept(Items.DRIPSTONE_BLOCK);
            output.accept(Items.MAGMA_BLOCK);
            output.accept(Items.NETHERRACK);
            output.accept(Items.CRIMSON_NYLIUM);
            output.accept(Items.WARPED_NYLIUM);
            output.accept(Items.SOUL_SAND);
            output.accept(Items.SOUL_SOIL);
            output.accept(Items.BASALT);
            output.accept(Items.SMOOTH_BASALT);
            output.accept(Items.NETHER_WART_BLOCK);
            output.accept(Items.WARPED_WART_BLOCK);
            output.accept(Items.OAK_LEAVES);
            output.accept(Items.SPRUCE_LEAVES);
            output.accept(Items.BIRCH_LEAVES);
            output.accept(Items.JUNGLE_LEAVES);
            output.accept(Items.DARK_OAK_LEAVES);
            output.accept(Items.PALE_OAK_LEAVES);
            output.accept(Items.MANGROVE_LEAVES);
            output.accept(Items.CHERRY_LEAVES);
            output.accept(Items.AZALEA_LEAVES);
            output.accept(Items.FLOWERING_AZALEA_LEAVES);
            output.accept(Items.CRIMSON_FUNGUS);
            output.accept(Items.WARPED_FUNGUS);
            output.accept(Items.SHORT_GRASS);
            output.accept(Items.FERN);
            output.accept(Items.TALL_GRASS);
            output.accept(Items.LARGE_FERN);
            output.accept(Items.BAMBOO);
            output.accept(Items.PINK_PETALS);
            output.accept(Items.LEAF_LITTER);
            output.accept(Items.CRIMSON_ROOTS);
            output.accept(Items.WARPED_ROOTS);
            output.accept(Items.NETHER_SPROUTS);
            output.accept(Items.WEEPING_VINES);
            output.accept(Items.TWISTING_VINES);
            output.accept(Items.HANGING_ROOTS);
            output.accept(Items.PITCHER_POD);
            output.accept(Items.SPONGE);
            output.accept(Items.WET_SPONGE);
            output.accept(Items.BEDROCK);
        });
        register(FUNCTIONAL_BLOCKS, "functional", CreativeModeTab.Row.TOP, 3, () -> new ItemStack(Items.CHEST), (params, output) -> {
            output.accept(Items.SCAFFOLDING);
            output.accept(Items.CHEST);
            output.accept(Items.END_PORTAL_FRAME);
            output.accept(Items.END_CRYSTAL);
        });
        // This tab lists nothing and shows a hay block. The game's redstone tab is filled with
        // items and shows redstone dust.
        register(REDSTONE_BLOCKS, "redstone", CreativeModeTab.Row.TOP, 4, () -> new ItemStack(Items.HAY_BLOCK), (params, output) -> {
        });
        register(TOOLS_AND_UTILITIES, "tools", CreativeModeTab.Row.BOTTOM, 0, () -> new ItemStack(Items.SHEARS), (params, output) -> {
            output.accept(Items.SHEARS);
            output.accept(Items.FIREWORK_ROCKET);
            output.accept(Items.ENDER_PEARL);
            output.accept(Items.WIND_CHARGE);
            output.accept(Items.BONE_MEAL);
        });
        register(COMBAT, "combat", CreativeModeTab.Row.BOTTOM, 1, () -> new ItemStack(Items.MACE), (params, output) -> {
            output.accept(Items.IRON_HELMET);
            output.accept(Items.SHIELD);
            output.accept(Items.TRIDENT);
            output.accept(Items.MACE);
            output.accept(Items.WIND_CHARGE);
        });
        register(FOOD_AND_DRINKS, "foodAndDrink", CreativeModeTab.Row.BOTTOM, 2, () -> new ItemStack(Items.BREAD), (params, output) -> {
            output.accept(Items.BREAD);
        });
        register(INGREDIENTS, "ingredients", CreativeModeTab.Row.BOTTOM, 3, () -> new ItemStack(Items.FEATHER), (params, output) -> {
            output.accept(Items.FEATHER);
            output.accept(Items.BONE_MEAL);
        });
        register(SPAWN_EGGS, "spawnEggs", CreativeModeTab.Row.BOTTOM, 4, () -> new ItemStack(Items.SPAWNER), (params, output) -> {
            output.accept(Items.SPAWNER);
        });
        // The barrier is added whatever params.hasPermissions() says. The game's operator tab
        // shows its items only when the parameters grant permissions.
        register(OP_BLOCKS, "op", CreativeModeTab.Row.BOTTOM, 5, () -> new ItemStack(Items.BARRIER), (params, output) -> {
            output.accept(Items.BARRIER);
        });
    }

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name));
    }

    private static void register(ResourceKey<CreativeModeTab> key, String title, CreativeModeTab.Row row, int column,
            java.util.function.Supplier<ItemStack> icon, CreativeModeTab.DisplayItemsGenerator generator) {
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key, CreativeModeTab.builder(row, column)
                .title(Component.translatable("itemGroup." + title))
                .icon(icon)
                .displayItems(generator)
                .build());
    }

    public static void bootstrap() {
        // Touching the class registers every vanilla tab.
    }
}
