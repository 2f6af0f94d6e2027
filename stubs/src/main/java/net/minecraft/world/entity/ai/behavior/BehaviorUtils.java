// Stand-in for Minecraft's BehaviorUtils: helpers that set brain walk/look targets.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;

public final class BehaviorUtils {
    private BehaviorUtils() {
    }

    public static void setWalkAndLookTargetMemories(LivingEntity entity, BlockPos pos, float speedModifier, int closeEnoughDist) {
        setWalkAndLookTargetMemories(entity, new BlockPosTracker(pos), speedModifier, closeEnoughDist);
    }

    public static void setWalkAndLookTargetMemories(LivingEntity entity, Entity target, float speedModifier, int closeEnoughDist) {
        setWalkAndLookTargetMemories(entity, new EntityTracker(target, true), speedModifier, closeEnoughDist);
    }

    public static void setWalkAndLookTargetMemories(LivingEntity entity, PositionTracker target, float speedModifier, int closeEnoughDist) {
        // Only a Mob gets the memories in this stub; Minecraft sets them on the brain of any
        // LivingEntity.
        if (entity instanceof net.minecraft.world.entity.Mob mob) {
            mob.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(target, speedModifier, closeEnoughDist));
            mob.getBrain().setMemory(MemoryModuleType.LOOK_TARGET, target);
        }
    }

    public static void lookAtEntity(LivingEntity entity, LivingEntity target) {
        if (entity instanceof net.minecraft.world.entity.Mob mob) {
            mob.getBrain().setMemory(MemoryModuleType.LOOK_TARGET, new EntityTracker(target, true));
        }
    }
}
