// Stand-in for Minecraft's BlockItemIds: the block and item keys of a block-with-item, with per-colour sets.
package net.minecraft.references;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public record BlockItemIds(ResourceKey<Block> block, ResourceKey<Item> item) {
    // The sixteen dye colours, in DyeColor order.
    private static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
        "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};
    public static final Colored STAINED_GLASS = Colored.of("stained_glass");
    public static final Colored STAINED_GLASS_PANE = Colored.of("stained_glass_pane");

    public static BlockItemIds of(Identifier id) {
        return new BlockItemIds(ResourceKey.create(Registries.BLOCK, id), ResourceKey.create(Registries.ITEM, id));
    }

    // One BlockItemIds per dye colour ("<colour>_<suffix>").
    public record Colored(List<BlockItemIds> asList) {
        static Colored of(String suffix) {
            List<BlockItemIds> ids = new ArrayList<>();
            for (String color : COLORS) {
                ids.add(BlockItemIds.of(Identifier.withDefaultNamespace(color + "_" + suffix)));
            }
            return new Colored(List.copyOf(ids));
        }
    }
}
