// Stand-in for Minecraft's Allay: an allay, a plain flying mob here (no vanilla behaviour).
package net.minecraft.world.entity.animal.allay;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Allay extends PathfinderMob {
    public Allay(EntityType<? extends Allay> type, Level level) {
        super(type, level);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0;
    }
}
