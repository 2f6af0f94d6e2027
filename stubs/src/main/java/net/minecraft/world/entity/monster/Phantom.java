// Stand-in for Minecraft's Phantom: a phantom, a plain flying mob here (no vanilla behaviour).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Phantom extends Mob {
    public Phantom(EntityType<? extends Phantom> type, Level level) {
        super(type, level);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0;
    }
}
