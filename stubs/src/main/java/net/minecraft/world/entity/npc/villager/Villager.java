// Stand-in for Minecraft's Villager: a villager with a brain (memories, activities) that walks to its walk target.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.5);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Brain<Villager> getBrain() {
        return (Brain<Villager>) super.getBrain();
    }
}
