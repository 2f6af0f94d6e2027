// Stand-in for Minecraft's ChestBlockEntity: a 27-slot container with an optional loot table.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Minecraft's chest, this stub keeps no opener count, lid animation or opening sounds.
 */
public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    private List<ItemStack> items = new java.util.ArrayList<>(java.util.Collections.nCopies(27, ItemStack.EMPTY));

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
    }

    @Override
    public int getContainerSize() {
        return 27;
    }

    @Override
    protected List<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(List<ItemStack> items) {
        this.items = items;
    }
}
