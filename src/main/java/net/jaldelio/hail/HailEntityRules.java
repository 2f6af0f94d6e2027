/*
 * Reports hail immunity for a living entity; it returns false for every entity.
 */
package net.jaldelio.hail;

import net.minecraft.world.entity.LivingEntity;

public final class HailEntityRules {
    private HailEntityRules() {
    }

    public static boolean isImmune(LivingEntity entity) {
        return false;
    }
}
