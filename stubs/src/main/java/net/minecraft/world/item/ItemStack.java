// Stand-in for Minecraft's ItemStack: an item, a count, damage, enchantments and a data component map.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack();
    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    /**
     * Enchantments are kept in their own field, outside the component map, unlike Minecraft, which
     * stores them under the enchantments data component; getEnchantments hands out this live
     * object.
     */
    private final ItemEnchantments enchantments = new ItemEnchantments();

    private ItemStack() {
        this.item = null;
        this.count = 0;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
        if (this.item != null) {
            components.putAll(this.item.components());
        }
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item instanceof AirItem || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return getItem().builtInRegistryHolder();
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(Holder<Item> holder) {
        return getItem() == holder.value();
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().builtInRegistryHolder().is(tag);
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void consume(int amount, @Nullable LivingEntity user) {
        if (user == null || !(user instanceof Player player && player.getAbilities().instabuild)) {
            shrink(amount);
        }
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        // A damageable item never stacks here, whereas Minecraft lets an undamaged damageable item
        // stack when its max stack size is above 1.
        return getMaxStackSize() > 1 && !isDamageableItem();
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        copy.enchantments.copyFrom(enchantments);
        return copy;
    }

    // Data components
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, @Nullable T value) {
        return value == null ? (T) components.remove(type) : (T) components.put(type, value);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    @Nullable
    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) {
        T value = getOrDefault(type, fallback);
        return set(type, updater.apply(value));
    }

    // Damage
    public boolean isDamageableItem() {
        // The unbreakable component is not checked here, unlike Minecraft, where an unbreakable
        // item is not damageable.
        return !isEmpty() && getMaxDamage() > 0;
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        return Mth.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(int value) {
        set(DataComponents.DAMAGE, Mth.clamp(value, 0, getMaxDamage()));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public boolean nextDamageWillBreak() {
        return isDamageableItem() && getDamageValue() >= getMaxDamage() - 1;
    }

    // Wears the stack by `amount`; an exhausted stack breaks (shrinks). Instant-build players are spared.
    public void hurtAndBreak(int amount, @Nullable LivingEntity owner, @Nullable EquipmentSlot slot) {
        if (!isDamageableItem() || amount <= 0) {
            return;
        }
        if (owner instanceof Player player && player.getAbilities().instabuild) {
            return;
        }
        // The slot is ignored and Unbreaking is never rolled here, unlike Minecraft, which can
        // cancel the damage through Unbreaking and tells the owner when the item in that slot
        // breaks.
        int next = getDamageValue() + amount;
        if (next >= getMaxDamage()) {
            shrink(1);
            setDamageValue(0);
        } else {
            setDamageValue(next);
        }
    }

    public void hurtAndBreak(int amount, LivingEntity owner, InteractionHand hand) {
        hurtAndBreak(amount, owner, hand.asEquipmentSlot());
    }

    public boolean isBarVisible() {
        return !isEmpty() && getItem().isBarVisible(this);
    }

    public int getBarWidth() {
        return getItem().getBarWidth(this);
    }

    public int getBarColor() {
        return getItem().getBarColor(this);
    }

    // Enchantments
    public void enchant(Holder<Enchantment> enchantment, int level) {
        enchantments.set(enchantment, level);
    }

    public ItemEnchantments getEnchantments() {
        return enchantments;
    }

    public boolean isEnchanted() {
        return !enchantments.isEmpty();
    }

    // Use
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty();
        }
        return a.getItem() == b.getItem()
                && a.components.equals(b.components) && a.enchantments.equals(b.enchantments);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || (a.getCount() == b.getCount() && isSameItemSameComponents(a, b));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
