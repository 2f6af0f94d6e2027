// Stand-in for Minecraft's Mule: a mule, a plain mob here (no vanilla behaviour).
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Mule extends AbstractHorse {
    public Mule(EntityType<? extends Mule> type, Level level) {
        super(type, level);
    }
}
