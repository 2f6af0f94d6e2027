// Stand-in for Minecraft's Blocks: the vanilla blocks named here, registered as "minecraft:<id>" as the class initialises.
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class Blocks {
    public static final Block AIR = register("air", AirBlock::new, Properties.of().replaceable().noCollision().noLootTable().air());
    /**
     * Vanilla stone-type blocks also set a note-block instrument in their properties, which every
     * stone entry here leaves out, so properties built in this stub carry less than the vanilla
     * ones.
     */
    public static final Block STONE = register("stone", Block::new,
            Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block GRANITE = register("granite", Block::new,
            Properties.of().mapColor(MapColor.DIRT).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block DIORITE = register("diorite", Block::new,
            Properties.of().mapColor(MapColor.QUARTZ).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block ANDESITE = register("andesite", Block::new,
            Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    /**
     * Grass block and mycelium are plain Block here, while vanilla uses dedicated classes that
     * spread onto dirt and decay under cover. Their randomTicks() flag is kept, but no spreading
     * code is attached to them in this stub.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new,
            Properties.of().mapColor(MapColor.GRASS).randomTicks().strength(0.6F).sound(SoundType.GRASS));
    public static final Block DIRT = register("dirt", Block::new,
            Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block COARSE_DIRT = register("coarse_dirt", Block::new,
            Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block PODZOL = register("podzol", Block::new,
            Properties.of().mapColor(MapColor.PODZOL).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block ROOTED_DIRT = register("rooted_dirt", Block::new,
            Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.ROOTED_DIRT));
    public static final Block MUD = register("mud", Block::new,
            Properties.of().mapColor(MapColor.TERRACOTTA_CYAN).strength(0.5F).sound(SoundType.MUD));
    public static final Block PACKED_MUD = register("packed_mud", Block::new,
            Properties.of().mapColor(MapColor.DIRT).strength(1.0F, 3.0F).sound(SoundType.PACKED_MUD));
    public static final Block MYCELIUM = register("mycelium", Block::new,
            Properties.of().mapColor(MapColor.COLOR_PURPLE).randomTicks().strength(0.6F).sound(SoundType.GRASS));
    public static final Block MOSS_BLOCK = register("moss_block", Block::new,
            Properties.of().mapColor(MapColor.COLOR_GREEN).strength(0.1F).sound(SoundType.MOSS)
                .pushReaction(PushReaction.DESTROY));
    public static final Block FARMLAND = register("farmland", FarmBlock::new,
            Properties.of().mapColor(MapColor.DIRT).randomTicks().strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block COBBLESTONE = register("cobblestone", Block::new,
            Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F, 6.0F));
    public static final Block BEDROCK = register("bedrock", Block::new,
            Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block BARRIER = register("barrier", Block::new,
            Properties.of().strength(-1.0F, 3600001.0F).noLootTable().noOcclusion());
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", Block::new,
            Properties.of().mapColor(MapColor.COLOR_GREEN).sound(SoundType.GLASS).lightLevel(state -> 1)
                .strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block WATER = register("water", p -> new LiquidBlock(() -> Fluids.WATER, p),
            Properties.of().mapColor(MapColor.WATER).replaceable().noCollision().strength(100.0F)
                .pushReaction(PushReaction.DESTROY).noLootTable().liquid().sound(SoundType.EMPTY));
    public static final Block LAVA = register("lava", p -> new LiquidBlock(() -> Fluids.LAVA, p),
            Properties.of().mapColor(MapColor.FIRE).replaceable().noCollision().randomTicks().strength(100.0F)
                .lightLevel(state -> 15).pushReaction(PushReaction.DESTROY).noLootTable().liquid().sound(SoundType.EMPTY));
    /**
     * Sand, red sand and gravel are plain Block here, whereas vanilla uses falling-block classes.
     * Code that expects these blocks to drop under gravity will not see that behaviour from this
     * stub.
     */
    public static final Block SAND = register("sand", Block::new,
            Properties.of().mapColor(MapColor.SAND).strength(0.5F).sound(SoundType.SAND));
    public static final Block RED_SAND = register("red_sand", Block::new,
            Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(0.5F).sound(SoundType.SAND));
    public static final Block GRAVEL = register("gravel", Block::new,
            Properties.of().mapColor(MapColor.STONE).strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block CLAY = register("clay", Block::new,
            Properties.of().mapColor(MapColor.CLAY).strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block SANDSTONE = register("sandstone", Block::new,
            Properties.of().mapColor(MapColor.SAND).requiresCorrectToolForDrops().strength(0.8F));
    public static final Block RED_SANDSTONE = register("red_sandstone", Block::new,
            Properties.of().mapColor(MapColor.COLOR_ORANGE).requiresCorrectToolForDrops().strength(0.8F));
    public static final Block OAK_LOG = register("oak_log", Block::new,
            Properties.of().mapColor(MapColor.WOOD).strength(2.0F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block OAK_PLANKS = register("oak_planks", Block::new,
            Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava());
    /**
     * Vanilla slabs, fences, doors, trapdoors, buttons and pressure plates use their own classes,
     * whose shapes change with block state such as slab half, fence connections or door facing.
     * Here each is a ShapedBlock with one fixed box. Stairs are a plain full Block instead of
     * vanilla's stair class.
     */
    public static final Block OAK_SLAB = register("oak_slab", p -> new ShapedBlock(Block.column(16.0, 0.0, 8.0), p),
            Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block OAK_STAIRS = register("oak_stairs", Block::new,
            Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block OAK_FENCE = register("oak_fence", p -> new ShapedBlock(Block.column(4.0, 0.0, 24.0), p),
            Properties.of().mapColor(MapColor.WOOD).forceSolidOn().strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block OAK_DOOR = register("oak_door", p -> new ShapedBlock(Block.box(0.0, 0.0, 0.0, 16.0, 16.0, 3.0), p),
            Properties.of().mapColor(MapColor.WOOD).strength(3.0F).noOcclusion().ignitedByLava()
                .pushReaction(PushReaction.DESTROY).sound(SoundType.WOOD));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", p -> new ShapedBlock(Block.column(16.0, 0.0, 3.0), p),
            Properties.of().mapColor(MapColor.WOOD).strength(3.0F).noOcclusion().ignitedByLava().sound(SoundType.WOOD));
    public static final Block OAK_BUTTON = register("oak_button", p -> new ShapedBlock(Block.box(5.0, 0.0, 6.0, 11.0, 2.0, 10.0), p),
            Properties.of().noCollision().strength(0.5F).pushReaction(PushReaction.DESTROY).sound(SoundType.WOOD));
    public static final Block OAK_PRESSURE_PLATE = register("oak_pressure_plate", p -> new ShapedBlock(Block.column(14.0, 0.0, 1.0), p),
            Properties.of().mapColor(MapColor.WOOD).forceSolidOn().noCollision().strength(0.5F).ignitedByLava()
                .pushReaction(PushReaction.DESTROY).sound(SoundType.WOOD));
    public static final Block OAK_LEAVES = register("oak_leaves", LeavesBlock::new,
            Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion()
                .ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", LeavesBlock::new,
            Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion()
                .ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block BIRCH_LEAVES = register("birch_leaves", LeavesBlock::new,
            Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion()
                .ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", LeavesBlock::new,
            Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion()
                .ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block ACACIA_LEAVES = register("acacia_leaves", LeavesBlock::new,
            Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion()
                .ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block CHERRY_LEAVES = register("cherry_leaves", LeavesBlock::new,
            Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.CHERRY_LEAVES).noOcclusion()
                .ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", LeavesBlock::new,
            Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion()
                .ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block PALE_OAK_LEAVES = register("pale_oak_leaves", LeavesBlock::new,
            Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion()
                .ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block MANGROVE_LEAVES = register("mangrove_leaves", LeavesBlock::new,
            Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion()
                .ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block AZALEA_LEAVES = register("azalea_leaves", LeavesBlock::new,
            Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.AZALEA_LEAVES).noOcclusion()
                .ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", LeavesBlock::new,
            Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.AZALEA_LEAVES).noOcclusion()
                .ignitedByLava().pushReaction(PushReaction.DESTROY));
    /**
     * Sponge and wet sponge are plain Block here, unlike vanilla, whose sponge soaks up nearby
     * water and whose wet sponge dries in hot dimensions.
     */
    public static final Block SPONGE = register("sponge", Block::new,
            Properties.of().mapColor(MapColor.COLOR_YELLOW).strength(0.6F).sound(SoundType.GRASS));
    public static final Block WET_SPONGE = register("wet_sponge", Block::new,
            Properties.of().mapColor(MapColor.COLOR_YELLOW).strength(0.6F).sound(SoundType.GRASS));
    public static final Block GLASS = register("glass", TransparentBlock::new,
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block TINTED_GLASS = register("tinted_glass", TintedGlassBlock::new,
            Properties.of().mapColor(MapColor.COLOR_GRAY).strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block GLASS_PANE = register("glass_pane", IronBarsBlock::new,
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    /**
     * Each stained glass and stained glass pane receives its colour as a String here, while the
     * vanilla constructors take a DyeColor value.
     */
    public static final Block WHITE_STAINED_GLASS = register("white_stained_glass", p -> new StainedGlassBlock("white", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block ORANGE_STAINED_GLASS = register("orange_stained_glass", p -> new StainedGlassBlock("orange", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block MAGENTA_STAINED_GLASS = register("magenta_stained_glass", p -> new StainedGlassBlock("magenta", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block LIGHT_BLUE_STAINED_GLASS = register("light_blue_stained_glass", p -> new StainedGlassBlock("light_blue", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block YELLOW_STAINED_GLASS = register("yellow_stained_glass", p -> new StainedGlassBlock("yellow", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block LIME_STAINED_GLASS = register("lime_stained_glass", p -> new StainedGlassBlock("lime", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block PINK_STAINED_GLASS = register("pink_stained_glass", p -> new StainedGlassBlock("pink", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block GRAY_STAINED_GLASS = register("gray_stained_glass", p -> new StainedGlassBlock("gray", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block LIGHT_GRAY_STAINED_GLASS = register("light_gray_stained_glass", p -> new StainedGlassBlock("light_gray", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block CYAN_STAINED_GLASS = register("cyan_stained_glass", p -> new StainedGlassBlock("cyan", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block PURPLE_STAINED_GLASS = register("purple_stained_glass", p -> new StainedGlassBlock("purple", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block BLUE_STAINED_GLASS = register("blue_stained_glass", p -> new StainedGlassBlock("blue", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block BROWN_STAINED_GLASS = register("brown_stained_glass", p -> new StainedGlassBlock("brown", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block GREEN_STAINED_GLASS = register("green_stained_glass", p -> new StainedGlassBlock("green", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block RED_STAINED_GLASS = register("red_stained_glass", p -> new StainedGlassBlock("red", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block BLACK_STAINED_GLASS = register("black_stained_glass", p -> new StainedGlassBlock("black", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block WHITE_STAINED_GLASS_PANE = register("white_stained_glass_pane", p -> new StainedGlassPaneBlock("white", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block ORANGE_STAINED_GLASS_PANE = register("orange_stained_glass_pane", p -> new StainedGlassPaneBlock("orange", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block MAGENTA_STAINED_GLASS_PANE = register("magenta_stained_glass_pane", p -> new StainedGlassPaneBlock("magenta", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block LIGHT_BLUE_STAINED_GLASS_PANE = register("light_blue_stained_glass_pane", p -> new StainedGlassPaneBlock("light_blue", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block YELLOW_STAINED_GLASS_PANE = register("yellow_stained_glass_pane", p -> new StainedGlassPaneBlock("yellow", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block LIME_STAINED_GLASS_PANE = register("lime_stained_glass_pane", p -> new StainedGlassPaneBlock("lime", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block PINK_STAINED_GLASS_PANE = register("pink_stained_glass_pane", p -> new StainedGlassPaneBlock("pink", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block GRAY_STAINED_GLASS_PANE = register("gray_stained_glass_pane", p -> new StainedGlassPaneBlock("gray", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block LIGHT_GRAY_STAINED_GLASS_PANE = register("light_gray_stained_glass_pane", p -> new StainedGlassPaneBlock("light_gray", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block CYAN_STAINED_GLASS_PANE = register("cyan_stained_glass_pane", p -> new StainedGlassPaneBlock("cyan", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block PURPLE_STAINED_GLASS_PANE = register("purple_stained_glass_pane", p -> new StainedGlassPaneBlock("purple", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block BLUE_STAINED_GLASS_PANE = register("blue_stained_glass_pane", p -> new StainedGlassPaneBlock("blue", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block BROWN_STAINED_GLASS_PANE = register("brown_stained_glass_pane", p -> new StainedGlassPaneBlock("brown", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block GREEN_STAINED_GLASS_PANE = register("green_stained_glass_pane", p -> new StainedGlassPaneBlock("green", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block RED_STAINED_GLASS_PANE = register("red_stained_glass_pane", p -> new StainedGlassPaneBlock("red", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block BLACK_STAINED_GLASS_PANE = register("black_stained_glass_pane", p -> new StainedGlassPaneBlock("black", p),
            Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block WHITE_WOOL = register("white_wool", Block::new,
            Properties.of().mapColor(MapColor.SNOW).strength(0.8F).sound(SoundType.WOOL).ignitedByLava());
    public static final Block WHITE_CARPET = register("white_carpet", p -> new ShapedBlock(Block.column(16.0, 0.0, 1.0), p),
            Properties.of().mapColor(MapColor.SNOW).strength(0.1F).sound(SoundType.WOOL).ignitedByLava());
    public static final Block BRICKS = register("bricks", Block::new,
            Properties.of().mapColor(MapColor.COLOR_RED).requiresCorrectToolForDrops().strength(2.0F, 6.0F));
    public static final Block STONE_BRICKS = register("stone_bricks", Block::new,
            Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block TERRACOTTA = register("terracotta", Block::new,
            Properties.of().mapColor(MapColor.COLOR_ORANGE).requiresCorrectToolForDrops().strength(1.25F, 4.2F));
    public static final Block HAY_BLOCK = register("hay_block", Block::new,
            Properties.of().mapColor(MapColor.COLOR_YELLOW).strength(0.5F).sound(SoundType.GRASS));
    /**
     * Short grass, ferns, tall plants, hanging roots, fungi, roots, sprouts and vines are plain
     * Block here. Vanilla gives them plant classes with survival checks, and two-block-tall halves
     * for tall grass and large fern, none of which apply in this stub.
     */
    public static final Block SHORT_GRASS = register("short_grass", Block::new,
            Properties.of().mapColor(MapColor.PLANT).replaceable().noCollision().instabreak().sound(SoundType.GRASS)
                .ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block FERN = register("fern", Block::new,
            Properties.of().mapColor(MapColor.PLANT).replaceable().noCollision().instabreak().sound(SoundType.GRASS)
                .ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block TALL_GRASS = register("tall_grass", Block::new,
            Properties.of().mapColor(MapColor.PLANT).replaceable().noCollision().instabreak().sound(SoundType.GRASS)
                .ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block LARGE_FERN = register("large_fern", Block::new,
            Properties.of().mapColor(MapColor.PLANT).replaceable().noCollision().instabreak().sound(SoundType.GRASS)
                .ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block PINK_PETALS = register("pink_petals", p -> new ShapedBlock(Block.column(16.0, 0.0, 3.0), p),
            Properties.of().mapColor(MapColor.PLANT).noCollision().sound(SoundType.PINK_PETALS)
                .pushReaction(PushReaction.DESTROY));
    public static final Block LEAF_LITTER = register("leaf_litter", p -> new ShapedBlock(Block.column(16.0, 0.0, 1.0), p),
            Properties.of().mapColor(MapColor.COLOR_BROWN).replaceable().noCollision().sound(SoundType.LEAF_LITTER)
                .pushReaction(PushReaction.DESTROY));
    public static final Block HANGING_ROOTS = register("hanging_roots", Block::new,
            Properties.of().mapColor(MapColor.DIRT).replaceable().noCollision().instabreak().sound(SoundType.HANGING_ROOTS)
                .pushReaction(PushReaction.DESTROY));
    public static final Block BAMBOO = register("bamboo", p -> new ShapedBlock(Block.column(6.0, 0.0, 16.0), p),
            Properties.of().mapColor(MapColor.PLANT).forceSolidOn().randomTicks().instabreak().strength(1.0F)
                .sound(SoundType.BAMBOO).noOcclusion().dynamicShape().ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block BAMBOO_BLOCK = register("bamboo_block", Block::new,
            Properties.of().mapColor(MapColor.COLOR_YELLOW).strength(2.0F).sound(SoundType.BAMBOO_WOOD).ignitedByLava());
    public static final Block STRIPPED_BAMBOO_BLOCK = register("stripped_bamboo_block", Block::new,
            Properties.of().mapColor(MapColor.COLOR_YELLOW).strength(2.0F).sound(SoundType.BAMBOO_WOOD).ignitedByLava());
    /**
     * Ice, packed ice, blue ice, frosted ice, powder snow, magma and soul sand are plain Block
     * here. Vanilla's classes for these melt ice, sink entities in powder snow, deal contact
     * damage from magma and feed bubble columns from magma and soul sand. This stub only keeps
     * their friction and speed factors.
     */
    public static final Block ICE = register("ice", Block::new,
            Properties.of().mapColor(MapColor.ICE).friction(0.98F).randomTicks().strength(0.5F).sound(SoundType.GLASS)
                .noOcclusion());
    public static final Block PACKED_ICE = register("packed_ice", Block::new,
            Properties.of().mapColor(MapColor.ICE).friction(0.98F).strength(0.5F).sound(SoundType.GLASS));
    public static final Block BLUE_ICE = register("blue_ice", Block::new,
            Properties.of().mapColor(MapColor.ICE).strength(2.8F).friction(0.989F).sound(SoundType.GLASS));
    public static final Block FROSTED_ICE = register("frosted_ice", Block::new,
            Properties.of().mapColor(MapColor.ICE).friction(0.98F).strength(0.5F).randomTicks().sound(SoundType.GLASS)
                .noOcclusion());
    public static final Block SNOW = register("snow", SnowLayerBlock::new,
            Properties.of().mapColor(MapColor.SNOW).replaceable().forceSolidOff().randomTicks().strength(0.1F)
                .requiresCorrectToolForDrops().sound(SoundType.SNOW).pushReaction(PushReaction.DESTROY));
    public static final Block SNOW_BLOCK = register("snow_block", Block::new,
            Properties.of().mapColor(MapColor.SNOW).requiresCorrectToolForDrops().strength(0.2F).sound(SoundType.SNOW));
    public static final Block POWDER_SNOW = register("powder_snow", Block::new,
            Properties.of().mapColor(MapColor.SNOW).strength(0.25F).sound(SoundType.POWDER_SNOW).noCollision().dynamicShape());
    public static final Block MAGMA_BLOCK = register("magma_block", Block::new,
            Properties.of().mapColor(MapColor.NETHER).requiresCorrectToolForDrops().lightLevel(state -> 3).strength(0.5F));
    public static final Block NETHERRACK = register("netherrack", Block::new,
            Properties.of().mapColor(MapColor.NETHER).requiresCorrectToolForDrops().strength(0.4F).sound(SoundType.NETHERRACK));
    public static final Block SOUL_SAND = register("soul_sand", Block::new,
            Properties.of().mapColor(MapColor.COLOR_BROWN).strength(0.5F).speedFactor(0.4F).sound(SoundType.SOUL_SAND));
    public static final Block SOUL_SOIL = register("soul_soil", Block::new,
            Properties.of().mapColor(MapColor.COLOR_BROWN).strength(0.5F).sound(SoundType.SOUL_SOIL));
    public static final Block BASALT = register("basalt", Block::new,
            Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(1.25F, 4.2F)
                .sound(SoundType.BASALT));
    public static final Block SMOOTH_BASALT = register("smooth_basalt", Block::new,
            Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(1.25F, 4.2F)
                .sound(SoundType.BASALT));
    public static final Block BLACKSTONE = register("blackstone", Block::new,
            Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", Block::new,
            Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(2.0F, 6.0F));
    public static final Block NETHER_BRICKS = register("nether_bricks", Block::new,
            Properties.of().mapColor(MapColor.NETHER).requiresCorrectToolForDrops().strength(2.0F, 6.0F)
                .sound(SoundType.NETHER_BRICKS));
    public static final Block RED_NETHER_BRICKS = register("red_nether_bricks", Block::new,
            Properties.of().mapColor(MapColor.NETHER).requiresCorrectToolForDrops().strength(2.0F, 6.0F)
                .sound(SoundType.NETHER_BRICKS));
    public static final Block NETHER_WART_BLOCK = register("nether_wart_block", Block::new,
            Properties.of().mapColor(MapColor.COLOR_RED).strength(1.0F).sound(SoundType.WART_BLOCK));
    public static final Block WARPED_WART_BLOCK = register("warped_wart_block", Block::new,
            Properties.of().mapColor(MapColor.WARPED_WART_BLOCK).strength(1.0F).sound(SoundType.WART_BLOCK));
    public static final Block CRIMSON_NYLIUM = register("crimson_nylium", Block::new,
            Properties.of().mapColor(MapColor.CRIMSON_NYLIUM).requiresCorrectToolForDrops().strength(0.4F)
                .sound(SoundType.NYLIUM).randomTicks());
    public static final Block WARPED_NYLIUM = register("warped_nylium", Block::new,
            Properties.of().mapColor(MapColor.WARPED_NYLIUM).requiresCorrectToolForDrops().strength(0.4F).sound(SoundType.NYLIUM)
                .randomTicks());
    public static final Block CRIMSON_FUNGUS = register("crimson_fungus", Block::new,
            Properties.of().mapColor(MapColor.NETHER).noCollision().instabreak().sound(SoundType.FUNGUS)
                .pushReaction(PushReaction.DESTROY));
    public static final Block WARPED_FUNGUS = register("warped_fungus", Block::new,
            Properties.of().mapColor(MapColor.COLOR_CYAN).noCollision().instabreak().sound(SoundType.FUNGUS)
                .pushReaction(PushReaction.DESTROY));
    public static final Block CRIMSON_ROOTS = register("crimson_roots", Block::new,
            Properties.of().mapColor(MapColor.NETHER).replaceable().noCollision().instabreak().sound(SoundType.ROOTS)
                .pushReaction(PushReaction.DESTROY));
    public static final Block WARPED_ROOTS = register("warped_roots", Block::new,
            Properties.of().mapColor(MapColor.COLOR_CYAN).replaceable().noCollision().instabreak().sound(SoundType.ROOTS)
                .pushReaction(PushReaction.DESTROY));
    public static final Block NETHER_SPROUTS = register("nether_sprouts", Block::new,
            Properties.of().mapColor(MapColor.COLOR_CYAN).replaceable().noCollision().instabreak()
                .sound(SoundType.NETHER_SPROUTS).pushReaction(PushReaction.DESTROY));
    public static final Block WEEPING_VINES = register("weeping_vines", Block::new,
            Properties.of().mapColor(MapColor.NETHER).randomTicks().noCollision().instabreak().sound(SoundType.WEEPING_VINES)
                .pushReaction(PushReaction.DESTROY));
    public static final Block WEEPING_VINES_PLANT = register("weeping_vines_plant", Block::new,
            Properties.of().mapColor(MapColor.NETHER).randomTicks().noCollision().instabreak().sound(SoundType.WEEPING_VINES)
                .pushReaction(PushReaction.DESTROY));
    public static final Block TWISTING_VINES = register("twisting_vines", Block::new,
            Properties.of().mapColor(MapColor.NETHER).randomTicks().noCollision().instabreak().sound(SoundType.WEEPING_VINES)
                .pushReaction(PushReaction.DESTROY));
    public static final Block TWISTING_VINES_PLANT = register("twisting_vines_plant", Block::new,
            Properties.of().mapColor(MapColor.NETHER).randomTicks().noCollision().instabreak().sound(SoundType.WEEPING_VINES)
                .pushReaction(PushReaction.DESTROY));
    public static final Block TUFF = register("tuff", Block::new,
            Properties.of().mapColor(MapColor.TERRACOTTA_GRAY).sound(SoundType.TUFF).requiresCorrectToolForDrops()
                .strength(1.5F, 6.0F));
    public static final Block CALCITE = register("calcite", Block::new,
            Properties.of().mapColor(MapColor.TERRACOTTA_WHITE).sound(SoundType.CALCITE).requiresCorrectToolForDrops()
                .strength(0.75F));
    public static final Block DRIPSTONE_BLOCK = register("dripstone_block", Block::new,
            Properties.of().mapColor(MapColor.TERRACOTTA_BROWN).sound(SoundType.DRIPSTONE_BLOCK).requiresCorrectToolForDrops()
                .strength(1.5F, 1.0F));
    public static final Block DEEPSLATE = register("deepslate", Block::new,
            Properties.of().mapColor(MapColor.DEEPSLATE).requiresCorrectToolForDrops().strength(3.0F, 6.0F)
                .sound(SoundType.DEEPSLATE));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", Block::new,
            Properties.of().mapColor(MapColor.DEEPSLATE).requiresCorrectToolForDrops().strength(3.5F, 6.0F)
                .sound(SoundType.DEEPSLATE));
    public static final Block END_STONE = register("end_stone", Block::new,
            Properties.of().mapColor(MapColor.SAND).requiresCorrectToolForDrops().strength(3.0F, 9.0F));
    public static final Block FIRE = register("fire", FireBlock::new,
            Properties.of().mapColor(MapColor.FIRE).replaceable().noCollision().instabreak().lightLevel(state -> 15)
                .sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY));
    public static final Block SOUL_FIRE = register("soul_fire", SoulFireBlock::new,
            Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE).replaceable().noCollision().instabreak().lightLevel(state -> 10)
                .sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY));
    public static final Block CAMPFIRE = register("campfire", p -> new CampfireBlock(true, 1, p),
            Properties.of().mapColor(MapColor.PODZOL).strength(2.0F).sound(SoundType.WOOD)
                .lightLevel(state -> state.getValue(CampfireBlock.LIT) ? 15 : 0).noOcclusion().ignitedByLava());
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", p -> new CampfireBlock(false, 2, p),
            Properties.of().mapColor(MapColor.PODZOL).strength(2.0F).sound(SoundType.WOOD)
                .lightLevel(state -> state.getValue(CampfireBlock.LIT) ? 10 : 0).noOcclusion().ignitedByLava());
    public static final Block FURNACE = register("furnace", FurnaceBlock::new,
            Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.5F)
                .lightLevel(state -> state.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0));
    public static final Block CHEST = register("chest", ChestBlock::new,
            Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block SPAWNER = register("spawner", SpawnerBlock::new,
            Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(5.0F).sound(SoundType.METAL)
                .noOcclusion());
    public static final Block BELL = register("bell", BellBlock::new,
            Properties.of().mapColor(MapColor.GOLD).forceSolidOn().strength(5.0F).sound(SoundType.ANVIL)
                .pushReaction(PushReaction.DESTROY));
    public static final Block SCAFFOLDING = register("scaffolding", ScaffoldingBlock::new,
            Properties.of().mapColor(MapColor.SAND).noCollision().sound(SoundType.SCAFFOLDING).dynamicShape()
                .pushReaction(PushReaction.DESTROY));
    /**
     * The bed is built with BedBlock::new from properties alone, whereas vanilla's bed constructor
     * also takes its DyeColor.
     */
    public static final Block RED_BED = register("red_bed", BedBlock::new,
            Properties.of().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()
                .pushReaction(PushReaction.DESTROY));

    static {
        // Vanilla fills block tags from data-pack JSON when resources load, and each vanilla tag
        // lists many more blocks, for example every log type under LOGS. This stub binds fixed
        // tags as the class initialises, holding only the blocks declared above.
        bind(BlockTags.BASE_STONE_OVERWORLD, STONE, GRANITE, DIORITE, ANDESITE, TUFF, DEEPSLATE);
        bind(BlockTags.CAMPFIRES, CAMPFIRE, SOUL_CAMPFIRE);
        bind(BlockTags.DIRT, DIRT, GRASS_BLOCK, PODZOL, COARSE_DIRT, MYCELIUM, ROOTED_DIRT, MOSS_BLOCK, MUD);
        bind(BlockTags.DOORS, OAK_DOOR);
        bind(BlockTags.WOODEN_DOORS, OAK_DOOR);
        bind(BlockTags.FENCES, OAK_FENCE);
        bind(BlockTags.WOODEN_FENCES, OAK_FENCE);
        bind(BlockTags.FIRE, FIRE, SOUL_FIRE);
        bind(BlockTags.ICE, ICE, PACKED_ICE, BLUE_ICE, FROSTED_ICE);
        bind(BlockTags.LEAVES, OAK_LEAVES, SPRUCE_LEAVES, BIRCH_LEAVES, JUNGLE_LEAVES, ACACIA_LEAVES, CHERRY_LEAVES, DARK_OAK_LEAVES, PALE_OAK_LEAVES, MANGROVE_LEAVES, AZALEA_LEAVES, FLOWERING_AZALEA_LEAVES);
        bind(BlockTags.LOGS, OAK_LOG);
        bind(BlockTags.LOGS_THAT_BURN, OAK_LOG);
        bind(BlockTags.PLANKS, OAK_PLANKS);
        bind(BlockTags.SAND, SAND, RED_SAND);
        bind(BlockTags.SNOW, SNOW, SNOW_BLOCK, POWDER_SNOW);
        bind(BlockTags.TERRACOTTA, TERRACOTTA);
        bind(BlockTags.WOODEN_BUTTONS, OAK_BUTTON);
        bind(BlockTags.WOODEN_PRESSURE_PLATES, OAK_PRESSURE_PLATE);
        bind(BlockTags.WOODEN_SLABS, OAK_SLAB);
        bind(BlockTags.WOODEN_STAIRS, OAK_STAIRS);
        bind(BlockTags.WOODEN_TRAPDOORS, OAK_TRAPDOOR);
        bind(BlockTags.WOOL, WHITE_WOOL);
        bind(BlockTags.WOOL_CARPETS, WHITE_CARPET);
        // Vanilla calls FireBlock.bootStrap from the game's own bootstrap, not from Blocks.
        // Vanilla's Blocks static initialiser instead adds every possible block state to
        // Block.BLOCK_STATE_REGISTRY and initialises its cache, a step this stub does not take.
        FireBlock.bootStrap();
    }

    private Blocks() {
    }

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }

    private static void bind(TagKey<Block> tag, Block... blocks) {
        BuiltInRegistries.BLOCK.bindTag(tag, blocks);
    }
}
