// Stand-in for Minecraft's ContextAwarePredicate: conditions on the player (here plain entity predicates, all must hold).
package net.minecraft.advancements.criterion;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;

public final class ContextAwarePredicate {
    private final List<Predicate<Entity>> conditions;

    public ContextAwarePredicate(List<Predicate<Entity>> conditions) {
        this.conditions = List.copyOf(conditions);
    }

    public static ContextAwarePredicate create(List<Predicate<Entity>> conditions) {
        return new ContextAwarePredicate(conditions);
    }

    /**
     * Takes the entity directly here, while Minecraft's matches takes a LootContext and checks
     * loot conditions.
     */
    public boolean matches(Entity entity) {
        for (Predicate<Entity> condition : conditions) {
            if (!condition.test(entity)) {
                return false;
            }
        }
        return true;
    }
}
