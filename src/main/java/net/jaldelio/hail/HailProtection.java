/*
 * Decides whether a hail hit is absorbed instead of dealt as damage. A hit is stopped when the
 * entity is immune, wears any head-armor item, or is a player raising a shield while looking up.
 * tryMitigate returns the outcome, and for helmet and shield blocks it also wears the item by an
 * amount scaled from the pellet's damage. Callers treat any outcome other than NONE as a blocked
 * hit.
 */
package net.jaldelio.hail;

import net.jaldelio.config.HailConfig;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Helmets and upward shields block hail; the blocking item loses durability.
 */
public final class HailProtection {
    private HailProtection() {
    }

    public enum Outcome {
        NONE,
        BLOCKED_BY_HELMET,
        BLOCKED_BY_SHIELD
    }

    public static Outcome tryMitigate(ServerLevel level, LivingEntity target, HailPellet pellet) {
        // Immune entities report BLOCKED_BY_HELMET even without a helmet, and no item loses
        // durability.
        if (HailEntityRules.isImmune(target)) {
            return Outcome.BLOCKED_BY_HELMET;
        }

        ItemStack helmet = target.getItemBySlot(EquipmentSlot.HEAD);
        // The helmet is checked before the shield, so a player with both only wears down the
        // helmet.
        if (!helmet.isEmpty() && helmet.is(ItemTags.HEAD_ARMOR)) {
            damageArmor(target, helmet, EquipmentSlot.HEAD, pellet);
            return Outcome.BLOCKED_BY_HELMET;
        }

        if (target instanceof Player player && isShieldingUpward(player)) {
            // The hand in use decides which equipment slot is passed to hurtAndBreak.
            var hand = player.getUsedItemHand();
            var slot = hand == InteractionHand.MAIN_HAND
                    ? EquipmentSlot.MAINHAND
                    : EquipmentSlot.OFFHAND;
            damageArmor(player, player.getUseItem(), slot, pellet);
            return Outcome.BLOCKED_BY_SHIELD;
        }

        return Outcome.NONE;
    }

    private static boolean isShieldingUpward(Player player) {
        if (!player.isUsingItem()) {
            return false;
        }
        if (!player.getUseItem().is(Items.SHIELD)) {
            return false;
        }
        // Pitch is negative when looking up, so the player must look above the configured
        // threshold.
        return player.getXRot() < HailConfig.HAIL_SHIELD_LOOK_UP_PITCH;
    }

    private static void damageArmor(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HailPellet pellet) {
        if (stack.isEmpty() || !stack.isDamageableItem()) {
            return;
        }

        // At least 1 point is lost; for example, damage 3.0 with a multiplier of 0.5 rounds 1.5 up
        // to 2.
        int durabilityLoss = Math.max(1, Math.round(pellet.damage() * HailConfig.HAIL_ARMOR_DURABILITY_MULTIPLIER));
        stack.hurtAndBreak(durabilityLoss, entity, slot);
    }
}
