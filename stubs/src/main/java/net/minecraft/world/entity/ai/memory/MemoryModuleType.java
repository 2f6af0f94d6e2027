// Stand-in for Minecraft's MemoryModuleType: the key of one kind of brain memory.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.player.Player;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<Void> DUMMY = new MemoryModuleType<>("dummy");
    public static final MemoryModuleType<GlobalPos> HOME = new MemoryModuleType<>("home");
    public static final MemoryModuleType<GlobalPos> JOB_SITE = new MemoryModuleType<>("job_site");
    public static final MemoryModuleType<GlobalPos> POTENTIAL_JOB_SITE = new MemoryModuleType<>("potential_job_site");
    public static final MemoryModuleType<GlobalPos> MEETING_POINT = new MemoryModuleType<>("meeting_point");
    public static final MemoryModuleType<BlockPos> NEAREST_BED = new MemoryModuleType<>("nearest_bed");
    public static final MemoryModuleType<WalkTarget> WALK_TARGET = new MemoryModuleType<>("walk_target");
    public static final MemoryModuleType<PositionTracker> LOOK_TARGET = new MemoryModuleType<>("look_target");
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = new MemoryModuleType<>("attack_target");
    public static final MemoryModuleType<LivingEntity> HURT_BY_ENTITY = new MemoryModuleType<>("hurt_by_entity");
    public static final MemoryModuleType<LivingEntity> AVOID_TARGET = new MemoryModuleType<>("avoid_target");
    public static final MemoryModuleType<Player> NEAREST_VISIBLE_PLAYER = new MemoryModuleType<>("nearest_visible_player");
    public static final MemoryModuleType<Boolean> IS_PANICKING = new MemoryModuleType<>("is_panicking");
    public static final MemoryModuleType<Boolean> DANGER_DETECTED_RECENTLY = new MemoryModuleType<>("danger_detected_recently");
    public static final MemoryModuleType<Long> LAST_SLEPT = new MemoryModuleType<>("last_slept");
    public static final MemoryModuleType<Long> LAST_WOKEN = new MemoryModuleType<>("last_woken");
    public static final MemoryModuleType<UUID> ANGRY_AT = new MemoryModuleType<>("angry_at");
    public static final MemoryModuleType<Integer> CANT_REACH_WALK_TARGET_SINCE = new MemoryModuleType<>("cant_reach_walk_target_since");

    private final String name;

    /**
     * Takes only a name and holds no codec, unlike Minecraft's types, whose optional codec decides
     * whether a memory is saved.
     */
    public MemoryModuleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Gives the bare name, such as home; Minecraft's version prints the registry key with its
        // namespace, such as minecraft:home.
        return name;
    }
}
