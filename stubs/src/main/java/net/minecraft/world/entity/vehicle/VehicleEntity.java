// Stand-in for Minecraft's VehicleEntity: a rideable entity that breaks when hit hard enough.
package net.minecraft.world.entity.vehicle;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class VehicleEntity extends Entity {
    private float damage;

    protected VehicleEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isInvulnerableToBase(source)) {
            return false;
        }
        // Reaching the limit here only discards the vehicle. In the game, breaking a vehicle also
        // drops its item unless a creative player broke it, and each hit makes it wobble.
        damage += amount * 10.0F;
        if (damage > 40.0F || source.isCreativePlayer()) {
            ejectPassengers();
            discard();
        }
        return true;
    }

    public float getDamage() {
        return damage;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        return true;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
