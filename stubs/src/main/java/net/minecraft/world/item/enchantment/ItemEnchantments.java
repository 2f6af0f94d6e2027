// Stand-in for Minecraft's ItemEnchantments: the enchantment levels held by a stack.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;

public final class ItemEnchantments {
    private final Map<Object, Integer> levels = new LinkedHashMap<>();
    private final Map<Object, Holder<Enchantment>> holders = new LinkedHashMap<>();

    // Holders of one registry entry are the same enchantment, whichever holder object carries it.
    private static Object identity(Holder<Enchantment> holder) {
        return holder.unwrapKey().<Object>map(k -> k).orElseGet(holder::value);
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(identity(enchantment), 0);
    }

    /**
     * This changes the object in place, whereas Minecraft's ItemEnchantments is immutable and is
     * edited through its Mutable builder.
     */
    public void set(Holder<Enchantment> enchantment, int level) {
        Object id = identity(enchantment);
        if (level <= 0) {
            levels.remove(id);
            holders.remove(id);
        } else {
            levels.put(id, level);
            holders.put(id, enchantment);
        }
    }

    public Set<Holder<Enchantment>> keySet() {
        return Set.copyOf(holders.values());
    }

    public int size() {
        return levels.size();
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    public void copyFrom(ItemEnchantments other) {
        levels.clear();
        holders.clear();
        levels.putAll(other.levels);
        holders.putAll(other.holders);
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof ItemEnchantments enchantments && levels.equals(enchantments.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }
}
