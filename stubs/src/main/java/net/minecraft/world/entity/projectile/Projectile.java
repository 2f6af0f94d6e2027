// Stand-in for Minecraft's Projectile: an entity shot by an owner that reacts to hitting blocks and entities.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;
    private boolean leftOwner;
    private boolean hasBeenShot;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    @Nullable
    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) {
            return cachedOwner;
        }
        if (ownerUUID != null) {
            cachedOwner = level().getEntity(ownerUUID);
        }
        return cachedOwner;
    }

    public boolean ownedBy(Entity entity) {
        return ownerUUID != null && entity.getUUID().equals(ownerUUID);
    }

    @Override
    public void tick() {
        if (!hasBeenShot) {
            // Only sets the flag; Minecraft also emits a projectile-shoot game event on this first
            // tick.
            hasBeenShot = true;
        }
        if (!leftOwner) {
            leftOwner = checkLeftOwner();
        }
        super.tick();
    }

    private boolean checkLeftOwner() {
        Entity owner = getOwner();
        return owner == null || !owner.getBoundingBox().inflate(1.0).intersects(getBoundingBox());
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).normalize().add(
                random.triangle(0.0, 0.0172275 * inaccuracy),
                random.triangle(0.0, 0.0172275 * inaccuracy),
                random.triangle(0.0, 0.0172275 * inaccuracy)).scale(velocity);
        setDeltaMovement(direction);
        double horizontal = direction.horizontalDistance();
        setYRot((float) (Mth.atan2(direction.x, direction.z) * 180.0F / (float) Math.PI));
        setXRot((float) (Mth.atan2(direction.y, horizontal) * 180.0F / (float) Math.PI));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float zOffset, float velocity, float inaccuracy) {
        float x = -Mth.sin(yRot * (float) (Math.PI / 180.0)) * Mth.cos(xRot * (float) (Math.PI / 180.0));
        float y = -Mth.sin((xRot + zOffset) * (float) (Math.PI / 180.0));
        float z = Mth.cos(yRot * (float) (Math.PI / 180.0)) * Mth.cos(xRot * (float) (Math.PI / 180.0));
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 shooterMotion = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(shooterMotion.x, shooter.onGround() ? 0.0 : shooterMotion.y, shooterMotion.z));
    }

    @FunctionalInterface
    public interface ProjectileFactory<T extends Projectile> {
        T create(ServerLevel level, LivingEntity owner, ItemStack stack);
    }

    public static <T extends Projectile> T spawnProjectileFromRotation(ProjectileFactory<T> factory, ServerLevel level,
            ItemStack stack, LivingEntity owner, float zOffset, float velocity, float inaccuracy) {
        T projectile = factory.create(level, owner, stack);
        projectile.shootFromRotation(owner, owner.getXRot(), owner.getYRot(), zOffset, velocity, inaccuracy);
        level.addFreshEntity(projectile);
        return projectile;
    }

    public static <T extends Projectile> T spawnProjectile(T projectile, ServerLevel level, ItemStack stack) {
        // Only adds the entity; Minecraft also runs the stack's on-projectile-spawned enchantment
        // effects here, and spawnProjectileFromRotation goes through the same step.
        level.addFreshEntity(projectile);
        return projectile;
    }

    protected void onHit(HitResult result) {
        HitResult.Type type = result.getType();
        // No projectile-land game event follows either hit in this stub; Minecraft emits one after
        // handling a block or entity hit.
        if (type == HitResult.Type.ENTITY) {
            onHitEntity((EntityHitResult) result);
        } else if (type == HitResult.Type.BLOCK) {
            onHitBlock((BlockHitResult) result);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }

    protected boolean canHitEntity(Entity target) {
        if (!target.canBeHitByProjectile() || target.isSpectator()) {
            return false;
        }
        Entity owner = getOwner();
        return owner == null || leftOwner || !owner.isPassengerOfSameVehicle(target) && target != owner;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    /**
     * Reads nothing, and the write below saves nothing; Minecraft stores the owner and the
     * left-owner and has-been-shot flags, so the owner is lost on reload here.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
