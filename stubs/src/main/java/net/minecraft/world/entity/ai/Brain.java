// Stand-in for Minecraft's Brain: a mob's memories (with optional expiry) and its active activities.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.schedule.Activity;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Memory> memories = new HashMap<>();
    private final Set<Activity> coreActivities = new LinkedHashSet<>(Set.of(Activity.CORE));
    private final Set<Activity> activeActivities = new LinkedHashSet<>();
    private Activity defaultActivity = Activity.IDLE;

    public Brain() {
        useDefaultActivity();
    }

    private static final class Memory {
        private final Object value;
        private long timeToLive;

        private Memory(Object value, long timeToLive) {
            this.value = value;
            this.timeToLive = timeToLive;
        }
    }

    public boolean hasMemoryValue(MemoryModuleType<?> type) {
        return memories.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        Memory memory = memories.get(type);
        return memory == null ? Optional.empty() : Optional.ofNullable((U) memory.value);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <U> U getMemoryInternal(MemoryModuleType<U> type) {
        Memory memory = memories.get(type);
        return memory == null ? null : (U) memory.value;
    }

    public <U> void setMemory(MemoryModuleType<U> type, @Nullable U value) {
        if (value == null) {
            eraseMemory(type);
        } else {
            memories.put(type, new Memory(value, Long.MAX_VALUE));
        }
    }

    public <U> void setMemory(MemoryModuleType<U> type, Optional<? extends U> value) {
        setMemory(type, (U) value.orElse(null));
    }

    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long timeToLive) {
        memories.put(type, new Memory(value, timeToLive));
    }

    public <U> void eraseMemory(MemoryModuleType<U> type) {
        memories.remove(type);
    }

    public long getTimeUntilExpiry(MemoryModuleType<?> type) {
        Memory memory = memories.get(type);
        return memory == null ? 0L : memory.timeToLive;
    }

    public void clearMemories() {
        memories.clear();
    }

    public void setCoreActivities(Set<Activity> activities) {
        coreActivities.clear();
        coreActivities.addAll(activities);
    }

    public void setDefaultActivity(Activity activity) {
        this.defaultActivity = activity;
    }

    public void useDefaultActivity() {
        setActiveActivity(defaultActivity);
    }

    public void setActiveActivityIfPossible(Activity activity) {
        // This stub always switches to the activity, unlike Minecraft, which first checks that the
        // activity's memory requirements are met.
        setActiveActivity(activity);
    }

    private void setActiveActivity(Activity activity) {
        if (!isActive(activity) || activeActivities.size() != coreActivities.size() + 1) {
            activeActivities.clear();
            activeActivities.addAll(coreActivities);
            activeActivities.add(activity);
        }
    }

    public boolean isActive(Activity activity) {
        return activeActivities.contains(activity);
    }

    public Set<Activity> getActiveActivities() {
        return Set.copyOf(activeActivities);
    }

    public Optional<Activity> getActiveNonCoreActivity() {
        for (Activity activity : activeActivities) {
            if (!coreActivities.contains(activity)) {
                return Optional.of(activity);
            }
        }
        return Optional.empty();
    }

    // Counts down expiring memories.
    public void tick(ServerLevel level, E entity) {
        // Unlike Minecraft's Brain, whose tick also updates sensors and runs behaviors, this stub
        // only ages memories and ignores the level and entity arguments.
        memories.values().removeIf(memory -> memory.timeToLive != Long.MAX_VALUE && --memory.timeToLive <= 0L);
    }
}
