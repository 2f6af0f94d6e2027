// Stand-in for Minecraft's EnchantmentHelper: reads enchantment levels off stacks and entities.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.isEmpty() ? 0 : stack.getEnchantments().getLevel(enchantment);
    }

    public static int getEnchantmentLevel(Holder<Enchantment> enchantment, LivingEntity entity) {
        int best = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Every slot is scanned, whereas Minecraft counts only the slots the enchantment
            // applies to.
            best = Math.max(best, getItemEnchantmentLevel(enchantment, entity.getItemBySlot(slot)));
        }
        return best;
    }
}
