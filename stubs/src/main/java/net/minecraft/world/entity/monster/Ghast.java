// Stand-in for Minecraft's Ghast: a ghast, a plain flying mob here (no vanilla behaviour).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Ghast extends Mob {
    public Ghast(EntityType<? extends Ghast> type, Level level) {
        super(type, level);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0;
    }
}
