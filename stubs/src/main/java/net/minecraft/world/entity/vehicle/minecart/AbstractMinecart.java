// Stand-in for Minecraft's AbstractMinecart: a minecart (plain vehicle physics here, no rails).
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.level.Level;

public abstract class AbstractMinecart extends VehicleEntity {
    protected AbstractMinecart(EntityType<?> type, Level level) {
        super(type, level);
    }
}
