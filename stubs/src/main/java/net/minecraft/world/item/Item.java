// Stand-in for Minecraft's Item: a kind of item with its properties and use hooks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final int DEFAULT_MAX_STACK_SIZE = 64;
    public static final int MAX_BAR_WIDTH = 13;
    @Nullable
    private final ResourceKey<Item> id;
    private final boolean blockDescriptionPrefix;
    private final Map<DataComponentType<?>, Object> components;

    public Item(Properties properties) {
        this.id = properties.id;
        this.blockDescriptionPrefix = properties.blockDescriptionPrefix;
        Map<DataComponentType<?>, Object> defaults = new LinkedHashMap<>(properties.components);
        // Only the stack size gets a default. The game's items also start with defaults such as
        // rarity, repair cost, enchantments and the item name.
        defaults.putIfAbsent(DataComponents.MAX_STACK_SIZE, DEFAULT_MAX_STACK_SIZE);
        this.components = Map.copyOf(defaults);
    }

    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public int getDefaultMaxStackSize() {
        return (Integer) components.get(DataComponents.MAX_STACK_SIZE);
    }

    // Default components (stack size, durability, Properties.component): every new stack starts with them.
    public Map<DataComponentType<?>, Object> components() {
        return components;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, net.minecraft.world.entity.LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean isBarVisible(ItemStack stack) {
        return stack.isDamaged();
    }

    public int getBarWidth(ItemStack stack) {
        return Mth.clamp(Math.round(MAX_BAR_WIDTH - stack.getDamageValue() * (float) MAX_BAR_WIDTH / stack.getMaxDamage()), 0, MAX_BAR_WIDTH);
    }

    public int getBarColor(ItemStack stack) {
        int max = stack.getMaxDamage();
        float left = Math.max(0.0F, (max - (float) stack.getDamageValue()) / max);
        int red = Math.round(255 * Math.min(1.0F, 2.0F * (1.0F - left)));
        int green = Math.round(255 * Math.min(1.0F, 2.0F * left));
        return 0xFF000000 | red << 16 | green << 8;
    }

    protected String descriptionPrefix() {
        return blockDescriptionPrefix ? "block" : "item";
    }

    public String getDescriptionId() {
        // Without an id this gives an "unregistered" key. The game's Item constructor throws when
        // Properties.setId was never called, so such an item cannot exist there.
        if (id == null) {
            return descriptionPrefix() + ".unregistered";
        }
        return descriptionPrefix() + "." + id.identifier().getNamespace() + "." + id.identifier().getPath();
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        // The stack is ignored, so a stack's item-name component has no effect here. The game
        // takes the name from the stack's components.
        return getName();
    }

    @Override
    public String toString() {
        return id != null ? id.identifier().toString() : BuiltInRegistries.ITEM.getKey(this) + "";
    }

    public static class Properties {
        @Nullable
        ResourceKey<Item> id;
        boolean blockDescriptionPrefix;
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.DAMAGE, 0);
            return component(DataComponents.MAX_STACK_SIZE, 1);
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }

        public Properties useItemDescriptionPrefix() {
            this.blockDescriptionPrefix = false;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
