// Stand-in for Minecraft's HappyGhast: a happy ghast, a plain flying mob here (no vanilla behaviour).
package net.minecraft.world.entity.animal.happyghast;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class HappyGhast extends Animal {
    public HappyGhast(EntityType<? extends HappyGhast> type, Level level) {
        super(type, level);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0;
    }
}
