// Stand-in for Minecraft's AdvancementRequirements: AND of ORs over criterion names.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

public record AdvancementRequirements(List<List<String>> requirements) {
    public static AdvancementRequirements allOf(Collection<String> criteria) {
        return new AdvancementRequirements(criteria.stream().map(List::of).toList());
    }

    public boolean test(Predicate<String> obtained) {
        if (requirements.isEmpty()) {
            return false;
        }
        for (List<String> anyOf : requirements) {
            if (anyOf.stream().noneMatch(obtained)) {
                return false;
            }
        }
        return true;
    }

    public boolean isEmpty() {
        return requirements.isEmpty();
    }
}
