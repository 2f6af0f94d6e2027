// Stand-in for Minecraft's FireworkRocketEntity: a rocket that flies up (or boosts the entity it is attached to) and ends.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FireworkRocketEntity extends Projectile {
    private int life;
    private int lifetime;
    @Nullable
    private LivingEntity attachedToEntity;
    private ItemStack item = ItemStack.EMPTY;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
        // Ignores the stack's flight duration; Minecraft multiplies 10 by one plus that duration,
        // so here every rocket lives 10 to 21 ticks.
        this.lifetime = 10 + random.nextInt(6) + random.nextInt(7);
    }

    public FireworkRocketEntity(Level level, ItemStack stack, LivingEntity attachedTo) {
        this(EntityType.FIREWORK_ROCKET, level);
        this.attachedToEntity = attachedTo;
        this.item = stack.copy();
        setOwner(attachedTo);
        setPos(attachedTo.getX(), attachedTo.getY(), attachedTo.getZ());
    }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.FIREWORK_ROCKET, level);
        this.item = stack.copy();
        setPos(x, y, z);
        setDeltaMovement(random.triangle(0.0, 0.002297), 0.05, random.triangle(0.0, 0.002297));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Nullable
    public LivingEntity getAttachedEntity() {
        return attachedToEntity;
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    public void tick() {
        baseTick();
        if (attachedToEntity != null) {
            if (attachedToEntity.isFallFlying()) {
                Vec3 look = attachedToEntity.getLookAngle();
                Vec3 motion = attachedToEntity.getDeltaMovement();
                attachedToEntity.setDeltaMovement(motion.add(look.x * 0.1 + (look.x * 1.5 - motion.x) * 0.5,
                        look.y * 0.1 + (look.y * 1.5 - motion.y) * 0.5, look.z * 0.1 + (look.z * 1.5 - motion.z) * 0.5));
            }
            setPos(attachedToEntity.getX(), attachedToEntity.getY(), attachedToEntity.getZ());
        } else {
            setDeltaMovement(getDeltaMovement().multiply(1.15, 1.0, 1.15).add(0.0, 0.04, 0.0));
            move(net.minecraft.world.entity.MoverType.SELF, getDeltaMovement());
        }
        life++;
        if (!level().isClientSide() && life > lifetime) {
            // Only discards; Minecraft explodes the rocket here, damaging nearby entities when the
            // stack carries explosions.
            discard();
        }
    }
}
