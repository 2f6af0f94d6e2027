/*
 * Stores a wind bag's charge and state in the stack's custom data component: an int charge kept
 * within 0..MAX_CHARGE, an active gale id held as a string, and three boolean flags. Every writer
 * copies the current tag, changes one key and sets a new CustomData back, so the stack's other
 * keys survive each write. Readers return 0, null or false when the component or key is missing. A
 * bag marked creative-used is filled to MAX_CHARGE the first time it is primed, and its charge bar
 * stays hidden until draining has begun.
 */
package net.jaldelio.item;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class WindBagCharge {
    /**
     * Upper bound for charge; both the getter and the setter clamp to 0..MAX_CHARGE, so a stored
     * 150 reads as 100.
     */
    public static final int MAX_CHARGE = 100;
    private static final String CHARGE_KEY = "WindBagCharge";
    private static final String ACTIVE_GALE_KEY = "ActiveGaleId";
    private static final String CREATIVE_USED_KEY = "CreativeUsed";
    private static final String SURVIVAL_PRIMED_KEY = "SurvivalPrimed";
    private static final String CONSUMPTION_STARTED_KEY = "ConsumptionStarted";

    private WindBagCharge() {
    }

    public static int getCharge(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return 0;
        }
        // Clamping on read means an out-of-range stored value such as -5 still reads as 0.
        return Mth.clamp(data.copyTag().getIntOr(CHARGE_KEY, 0), 0, MAX_CHARGE);
    }

    public static void setCharge(ItemStack stack, int charge) {
        int clamped = Mth.clamp(charge, 0, MAX_CHARGE);
        // copyTag gives a mutable copy, so edits only reach the stack through the set call below,
        // which replaces the whole component.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putInt(CHARGE_KEY, clamped);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static void addCharge(ItemStack stack, int amount) {
        // Negative amounts drain, and the sum is clamped: 1 plus -2 stores 0, and 99 plus 3 stores
        // 100.
        setCharge(stack, getCharge(stack) + amount);
    }

    public static UUID getActiveGale(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return null;
        }
        // A missing key yields the empty string, which is treated as no gale.
        String raw = data.copyTag().getStringOr(ACTIVE_GALE_KEY, "");
        if (raw.isEmpty()) {
            return null;
        }
        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    public static void setActiveGale(ItemStack stack, UUID galeId) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putString(ACTIVE_GALE_KEY, galeId.toString());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static void clearActiveGale(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.remove(ACTIVE_GALE_KEY);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static void markCreativeUsed(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putBoolean(CREATIVE_USED_KEY, true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static boolean isCreativeUsed(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return false;
        }
        return data.copyTag().getBooleanOr(CREATIVE_USED_KEY, false);
    }

    /**
     * Does nothing unless the bag is creative-used and not yet primed; otherwise it fills the bag
     * to MAX_CHARGE and sets SurvivalPrimed, so any later call is a no-op.
     */
    public static void ensureCreativeBagSurvivalCharge(ItemStack stack) {
        if (!isCreativeUsed(stack) || isSurvivalPrimed(stack)) {
            return;
        }
        // setCharge writes its own component, so the tag is read again after it; reusing an older
        // copy would overwrite the new charge.
        setCharge(stack, MAX_CHARGE);
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putBoolean(SURVIVAL_PRIMED_KEY, true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    private static boolean isSurvivalPrimed(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return false;
        }
        return data.copyTag().getBooleanOr(SURVIVAL_PRIMED_KEY, false);
    }

    public static void markConsumptionStarted(ItemStack stack) {
        // Returning early avoids rewriting the component on every drain tick.
        if (isConsumptionStarted(stack)) {
            return;
        }
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putBoolean(CONSUMPTION_STARTED_KEY, true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static boolean isConsumptionStarted(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return false;
        }
        return data.copyTag().getBooleanOr(CONSUMPTION_STARTED_KEY, false);
    }

    /**
     * Hidden while empty, and on creative-used bags until charge consumption has begun.
     */
    public static boolean shouldShowChargeBar(ItemStack stack) {
        int charge = getCharge(stack);
        if (charge <= 0) {
            return false;
        }
        if (isCreativeUsed(stack)) {
            return isConsumptionStarted(stack);
        }
        return true;
    }
}
