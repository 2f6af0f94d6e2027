// Stand-in for Minecraft's AbstractHorse: a rideable animal that can be tamed.
package net.minecraft.world.entity.animal.equine;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal implements OwnableEntity {
    private boolean tamed;
    @Nullable
    private UUID ownerUUID;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public boolean isTamed() {
        return tamed;
    }

    public void setTamed(boolean tamed) {
        this.tamed = tamed;
    }

    public boolean tameWithName(Player player) {
        // Sets only the owner and the tamed flag; Minecraft also triggers the taming advancement
        // and broadcasts the tame event.
        setOwner(player);
        setTamed(true);
        return true;
    }

    public void setOwner(@Nullable LivingEntity owner) {
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    @Nullable
    @Override
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    @Nullable
    @Override
    public LivingEntity getOwner() {
        return ownerUUID != null && level().getEntity(ownerUUID) instanceof LivingEntity living ? living : null;
    }
}
