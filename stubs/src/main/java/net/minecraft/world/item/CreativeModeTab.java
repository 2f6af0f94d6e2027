// Stand-in for Minecraft's CreativeModeTab: a titled tab whose generator lists the items shown in it.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final Row row;
    private final int column;
    private final Type type;
    private final boolean showTitle;
    private final boolean canScroll;
    private final boolean alignedRight;
    private List<ItemStack> displayItems = List.of();

    CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
        this.row = builder.row;
        this.column = builder.column;
        this.type = builder.type;
        this.showTitle = builder.showTitle;
        this.canScroll = builder.canScroll;
        this.alignedRight = builder.alignedRight;
    }

    public static Builder builder(Row row, int column) {
        return new Builder(row, column);
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ItemStack getIconItem() {
        // The icon supplier runs on every call here. The game's tab calls it once and keeps that
        // stack.
        return iconGenerator.get();
    }

    public Row row() {
        return row;
    }

    public int column() {
        return column;
    }

    public Type getType() {
        return type;
    }

    public boolean showTitle() {
        return showTitle;
    }

    public boolean canScroll() {
        return canScroll;
    }

    public boolean isAlignedRight() {
        return alignedRight;
    }

    // Runs the tab's own generator (no add-on edits): the stacks shown in the tab itself.
    public List<ItemStack> generateDisplayItems() {
        List<ItemStack> stacks = new ArrayList<>();
        displayItemsGenerator.accept(new ItemDisplayParameters(true, null), (stack, visibility) -> {
            if (visibility != TabVisibility.SEARCH_TAB_ONLY) {
                stacks.add(stack);
            }
        });
        return stacks;
    }

    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> stacks = new ArrayList<>();
        displayItemsGenerator.accept(parameters, (stack, visibility) -> {
            // Search-tab-only stacks are dropped and no search-tab list is kept. The game keeps
            // such a list and throws when the same stack is added twice, while this stub keeps
            // duplicates.
            if (visibility != TabVisibility.SEARCH_TAB_ONLY) {
                stacks.add(stack);
            }
        });
        setDisplayItems(stacks);
    }

    public void setDisplayItems(List<ItemStack> items) {
        this.displayItems = List.copyOf(items);
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    /**
     * Only the parent-tab list is checked, so a stack added as search-tab-only is never found. The
     * game checks its search-tab list.
     */
    public boolean contains(ItemStack stack) {
        return displayItems.stream().anyMatch(shown -> ItemStack.isSameItemSameComponents(shown, stack));
    }

    @Override
    public String toString() {
        return "CreativeModeTab[" + displayName.getString() + "]";
    }

    public enum Row {
        TOP,
        BOTTOM
    }

    public enum Type {
        CATEGORY,
        INVENTORY,
        HOTBAR,
        SEARCH
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }

    /**
     * Unlike the game's parameters, these carry no set of enabled feature flags.
     */
    public record ItemDisplayParameters(boolean hasPermissions, @Nullable HolderLookup.Provider holders) {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) {
            accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void accept(ItemLike item, TabVisibility visibility) {
            accept(new ItemStack(item), visibility);
        }

        default void accept(ItemLike item) {
            accept(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void acceptAll(Collection<ItemStack> stacks, TabVisibility visibility) {
            stacks.forEach(stack -> accept(stack, visibility));
        }

        default void acceptAll(Collection<ItemStack> stacks) {
            acceptAll(stacks, TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }

    public static class Builder {
        private static final DisplayItemsGenerator EMPTY_GENERATOR = (parameters, output) -> {
        };
        private final Row row;
        private final int column;
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = EMPTY_GENERATOR;
        private boolean canScroll = true;
        private boolean showTitle = true;
        private boolean alignedRight;
        private Type type = Type.CATEGORY;

        public Builder(Row row, int column) {
            this.row = row;
            this.column = column;
        }

        public Builder title(Component title) {
            this.displayName = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public Builder alignedRight() {
            this.alignedRight = true;
            return this;
        }

        public Builder hideTitle() {
            this.showTitle = false;
            return this;
        }

        public Builder noScrollBar() {
            this.canScroll = false;
            return this;
        }

        public Builder type(Type type) {
            this.type = type;
            return this;
        }

        public CreativeModeTab build() {
            // This stub makes no check here. The game's builder throws when a hotbar or inventory
            // tab is given display items.
            return new CreativeModeTab(this);
        }
    }
}
