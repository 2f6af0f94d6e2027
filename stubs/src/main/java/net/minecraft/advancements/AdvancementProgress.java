// Stand-in for Minecraft's AdvancementProgress: which criteria of one advancement a player has obtained, and when.
package net.minecraft.advancements;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdvancementProgress {
    private final Map<String, Instant> obtained = new LinkedHashMap<>();
    private AdvancementRequirements requirements = new AdvancementRequirements(java.util.List.of());

    public void update(AdvancementRequirements requirements) {
        this.requirements = requirements;
    }

    public boolean isDone() {
        return requirements.test(obtained::containsKey);
    }

    public boolean hasProgress() {
        return !obtained.isEmpty();
    }

    public boolean grantProgress(String criterion) {
        // Any name is recorded here, whereas Minecraft returns false for a criterion that is not
        // in the advancement's requirements.
        if (obtained.containsKey(criterion)) {
            return false;
        }
        obtained.put(criterion, Instant.now());
        return true;
    }

    public boolean revokeProgress(String criterion) {
        return obtained.remove(criterion) != null;
    }

    public boolean isCriterionDone(String criterion) {
        return obtained.containsKey(criterion);
    }

    public Iterable<String> getCompletedCriteria() {
        return obtained.keySet();
    }

    public Iterable<String> getRemainingCriteria() {
        return requirements.requirements().stream().flatMap(java.util.List::stream)
                .filter(name -> !obtained.containsKey(name)).distinct().toList();
    }
}
