// Stand-in for Minecraft's LightningBolt: strikes once, hurting and igniting the entities around it, then fades.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public class LightningBolt extends Entity {
    private int life = 2;
    private int flashes;
    private boolean visualOnly;
    @Nullable
    private ServerPlayer cause;
    private final Set<Entity> hitEntities = new HashSet<>();

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.flashes = random.nextInt(3) + 1;
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    public boolean isVisualOnly() {
        return visualOnly;
    }

    public void setCause(@Nullable ServerPlayer cause) {
        this.cause = cause;
    }

    @Nullable
    public ServerPlayer getCause() {
        return cause;
    }

    public Set<Entity> getHitEntities() {
        return hitEntities;
    }

    @Override
    public void tick() {
        baseTick();
        life--;
        if (life < 0) {
            if (flashes == 0) {
                discard();
            } else if (life < -random.nextInt(10)) {
                flashes--;
                life = 1;
            }
        }
        // Unlike Minecraft's bolt, this stub plays no thunder, sets no fire and powers no
        // lightning rod; it only calls thunderHit once on each live entity in range.
        if (life >= 0 && !visualOnly && level() instanceof ServerLevel serverLevel) {
            AABB area = new AABB(getX() - 3.0, getY() - 3.0, getZ() - 3.0, getX() + 3.0, getY() + 6.0 + 3.0, getZ() + 3.0);
            List<Entity> struck = serverLevel.getEntities(this, area, Entity::isAlive);
            for (Entity entity : struck) {
                if (hitEntities.add(entity)) {
                    entity.thunderHit(serverLevel, this);
                }
            }
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
