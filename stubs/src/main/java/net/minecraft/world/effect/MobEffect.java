// Stand-in for Minecraft's MobEffect: a kind of status effect (category, colour).
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private String descriptionId;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    public boolean isBeneficial() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    // Whether applyEffectTick runs this tick (effects with a periodic action override both).
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    // The effect's action on its bearer; false removes the effect.
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        return true;
    }

    MobEffect withDescriptionId(String id) {
        this.descriptionId = id;
        return this;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getDisplayName() {
        return Component.translatable(getDescriptionId());
    }
}
