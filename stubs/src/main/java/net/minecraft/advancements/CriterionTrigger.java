// Stand-in for Minecraft's CriterionTrigger: player advancements listen to it; firing it awards the matching criteria.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

import net.minecraft.server.PlayerAdvancements;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    void addPlayerListener(PlayerAdvancements playerAdvancements, Listener<T> listener);

    void removePlayerListener(PlayerAdvancements playerAdvancements, Listener<T> listener);

    void removePlayerListeners(PlayerAdvancements playerAdvancements);

    Codec<T> codec();

    default Criterion<T> createCriterion(T instance) {
        return new Criterion<>(this, instance);
    }

    record Listener<T extends CriterionTriggerInstance>(T trigger, AdvancementHolder advancement, String criterion) {
        public void run(PlayerAdvancements playerAdvancements) {
            playerAdvancements.award(advancement, criterion);
        }
    }
}
