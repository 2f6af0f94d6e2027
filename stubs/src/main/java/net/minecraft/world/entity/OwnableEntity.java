// Stand-in for Minecraft's OwnableEntity: an entity that may have an owner.
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;

public interface OwnableEntity {
    @Nullable
    UUID getOwnerUUID();

    @Nullable
    LivingEntity getOwner();
}
