// Stand-in for Minecraft's Donkey: a donkey, a plain mob here (no vanilla behaviour).
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Donkey extends AbstractHorse {
    public Donkey(EntityType<? extends Donkey> type, Level level) {
        super(type, level);
    }
}
