/*
 * Accessor giving read and write access to the bell's private nearbyEntities list, so
 * BellBlockEntityMixin can pass the bell's tracked living entities to TornadoBellWarning.
 */
package net.jaldelio.mixin;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.entity.BellBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BellBlockEntity.class)
public interface BellBlockEntityAccessor {
    @Accessor("nearbyEntities")
    List<LivingEntity> galesandhails$getNearbyEntities();

    @Accessor("nearbyEntities")
    void galesandhails$setNearbyEntities(List<LivingEntity> nearbyEntities);
}
