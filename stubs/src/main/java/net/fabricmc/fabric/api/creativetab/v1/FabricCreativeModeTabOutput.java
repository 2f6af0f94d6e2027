// Stand-in for Fabric API's FabricCreativeModeTabOutput: a tab's item list that listeners may add to or insert into.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class FabricCreativeModeTabOutput implements CreativeModeTab.Output {
    private final List<ItemStack> displayStacks;

    public FabricCreativeModeTabOutput(List<ItemStack> displayStacks) {
        this.displayStacks = new ArrayList<>(displayStacks);
    }

    public List<ItemStack> getDisplayStacks() {
        return displayStacks;
    }

    @Override
    public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        // Fabric keeps search-tab-only stacks for the search tab; this stub has no search list and
        // drops them.
        if (visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY) {
            displayStacks.add(stack);
        }
    }

    public void prepend(ItemLike... items) {
        displayStacks.addAll(0, stacks(items));
    }

    public void insertAfter(ItemLike after, ItemLike... items) {
        insert(indexOf(after) + 1, stacks(items));
    }

    public void insertAfter(ItemStack after, ItemStack... stacks) {
        insert(indexOf(after) + 1, Arrays.asList(stacks));
    }

    public void insertBefore(ItemLike before, ItemLike... items) {
        insert(indexOf(before), stacks(items));
    }

    public void insertBefore(ItemStack before, ItemStack... stacks) {
        insert(indexOf(before), Arrays.asList(stacks));
    }

    // An anchor that is missing puts the new stacks at the end.
    private void insert(int index, List<ItemStack> stacks) {
        if (index < 0 || index > displayStacks.size()) {
            displayStacks.addAll(stacks);
        } else {
            displayStacks.addAll(index, stacks);
        }
    }

    private int indexOf(ItemLike item) {
        for (int i = 0; i < displayStacks.size(); i++) {
            if (displayStacks.get(i).is(item.asItem())) {
                return i;
            }
        }
        return -2;
    }

    private int indexOf(ItemStack stack) {
        for (int i = 0; i < displayStacks.size(); i++) {
            if (ItemStack.isSameItemSameComponents(displayStacks.get(i), stack)) {
                return i;
            }
        }
        return -2;
    }

    private static List<ItemStack> stacks(ItemLike... items) {
        List<ItemStack> stacks = new ArrayList<>(items.length);
        for (ItemLike item : items) {
            stacks.add(new ItemStack(item));
        }
        return stacks;
    }
}
