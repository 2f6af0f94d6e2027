// Stand-in for Minecraft's AgeableMob: a mob with an age (negative while a baby).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        // Minecraft's setAge also syncs the baby flag and calls ageBoundaryReached when the age
        // crosses zero.
        this.age = age;
    }

    public void setBaby(boolean baby) {
        setAge(baby ? -24000 : 0);
    }

    @Override
    public boolean isBaby() {
        return age < 0;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!level().isClientSide() && isAlive()) {
            if (age < 0) {
                age++;
            } else if (age > 0) {
                age--;
            }
        }
    }
}
