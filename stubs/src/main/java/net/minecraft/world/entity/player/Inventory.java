// Stand-in for Minecraft's Inventory: a player's 36 item slots and the selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public final Player player;
    private final ItemStack[] items = new ItemStack[INVENTORY_SIZE];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (isHotbarSlot(slot)) {
            this.selected = slot;
        }
    }

    public ItemStack getSelectedItem() {
        return items[selected];
    }

    public ItemStack setSelectedItem(ItemStack stack) {
        ItemStack old = items[selected];
        items[selected] = stack;
        return old;
    }

    @Override
    public int getContainerSize() {
        // Counts only the 36 main slots in this stub; Minecraft's inventory also counts its armor
        // and offhand slots.
        return INVENTORY_SIZE;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = stack.split(count);
        if (stack.isEmpty()) {
            items[slot] = ItemStack.EMPTY;
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        items[slot] = ItemStack.EMPTY;
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.length) {
            items[slot] = stack;
        }
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.length; i++) {
            if (!items[i].isEmpty() && ItemStack.isSameItemSameComponents(items[i], stack)) {
                return i;
            }
        }
        return -1;
    }

    // Merges the stack into matching slots, then free ones; the stack shrinks by what went in.
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        int before = stack.getCount();
        // Merges in slot order from 0 in this stub; Minecraft tries the selected hotbar slot and
        // the offhand first, and sends a damaged stack straight to a free slot.
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            ItemStack slot = items[i];
            if (!slot.isEmpty() && slot.isStackable() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                if (moved > 0) {
                    slot.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            if (free < 0) {
                break;
            }
            int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
            items[free] = stack.copyWithCount(moved);
            stack.shrink(moved);
        }
        if (player.getAbilities().instabuild && !stack.isEmpty()) {
            stack.setCount(0);
        }
        return stack.getCount() < before;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

    public boolean contains(ItemStack stack) {
        return findSlotMatchingItem(stack) >= 0;
    }

    public boolean contains(TagKey<Item> tag) {
        for (ItemStack stack : items) {
            if (!stack.isEmpty() && stack.is(tag)) {
                return true;
            }
        }
        return false;
    }

    public int countItem(Item item) {
        int count = 0;
        for (ItemStack stack : items) {
            if (stack.is(item)) {
                count += stack.getCount();
            }
        }
        return count;
    }
}
