// Stand-in for Minecraft's BaseContainerBlockEntity: a block entity holding a list of item slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract List<ItemStack> getItems();

    protected abstract void setItems(List<ItemStack> items);

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : this.getItems()) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return this.getItems().get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        // A slot out of range throws here; Minecraft's removeItem returns an empty stack for it.
        ItemStack stack = this.getItems().get(slot);
        if (stack.isEmpty() || count <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = stack.split(count);
        this.setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = this.getItems().get(slot);
        this.getItems().set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // The stack is not capped to the container's stack limit here, as Minecraft's setItem
        // does.
        this.getItems().set(slot, stack);
        this.setChanged();
    }

    @Override
    public void setChanged() {
        super.setChanged();
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < this.getItems().size(); i++) {
            this.getItems().set(i, ItemStack.EMPTY);
        }
    }
}
