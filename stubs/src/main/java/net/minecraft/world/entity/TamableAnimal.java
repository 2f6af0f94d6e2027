// Stand-in for Minecraft's TamableAnimal: an animal that can be tamed by a player (its owner).
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private boolean tame;
    private boolean orderedToSit;
    @Nullable
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return tame;
    }

    /**
     * The applyTamingSideEffects argument is ignored in this stub, whereas Minecraft then applies
     * the side effects of taming.
     */
    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        this.tame = tame;
    }

    public void tame(Player player) {
        setTame(true, true);
        setOwner(player);
    }

    public void setOwner(@Nullable LivingEntity owner) {
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    public void setOwnerUUID(@Nullable UUID uuid) {
        this.ownerUUID = uuid;
    }

    @Nullable
    @Override
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    @Nullable
    @Override
    public LivingEntity getOwner() {
        if (ownerUUID == null) {
            return null;
        }
        Player player = level().getPlayerByUUID(ownerUUID);
        if (player != null) {
            return player;
        }
        return level().getEntity(ownerUUID) instanceof LivingEntity living ? living : null;
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return entity.getUUID().equals(ownerUUID);
    }

    public boolean isOrderedToSit() {
        return orderedToSit;
    }

    public void setOrderedToSit(boolean sit) {
        this.orderedToSit = sit;
    }

    @Override
    public void die(DamageSource source) {
        if (!level().isClientSide() && getOwner() instanceof ServerPlayer owner) {
            owner.sendSystemMessage(getCombatTracker().getDeathMessage());
        }
        super.die(source);
    }
}
