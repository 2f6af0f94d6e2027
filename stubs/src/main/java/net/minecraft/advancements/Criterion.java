// Stand-in for Minecraft's Criterion: a trigger plus the instance (conditions) an advancement waits for.
package net.minecraft.advancements;

public record Criterion<T extends CriterionTriggerInstance>(CriterionTrigger<T> trigger, T triggerInstance) {
}
