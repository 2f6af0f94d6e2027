// Stand-in for Minecraft's CriterionTriggerInstance: the conditions of one criterion, as its trigger decoded them.
package net.minecraft.advancements;

public interface CriterionTriggerInstance {
}
