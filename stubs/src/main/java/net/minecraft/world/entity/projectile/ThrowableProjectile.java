// Stand-in for Minecraft's ThrowableProjectile: flies with drag and gravity, detecting block and entity hits on its path.
package net.minecraft.world.entity.projectile;

import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.03;
    }

    @Override
    public void tick() {
        baseTick();
        // Client-side copies stop here, so in this stub they never move. The game also moves
        // throwable projectiles on the client.
        if (level().isClientSide()) {
            return;
        }
        Vec3 from = position();
        Vec3 delta = getDeltaMovement();
        Vec3 to = from.add(delta);
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) {
            to = hit.getLocation();
        }
        EntityHitResult entityHit = findHitEntity(from, to);
        if (entityHit != null) {
            hit = entityHit;
        }
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
            if (isRemoved()) {
                return;
            }
        }
        setPos(to.x, to.y, to.z);
        double drag = isInWater() ? 0.8 : 0.99;
        setDeltaMovement(getDeltaMovement().scale(drag));
        applyGravity();
    }

    private EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        AABB sweep = getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0);
        List<Entity> candidates = level().getEntities(this, sweep, this::canHitEntity);
        Entity nearest = null;
        Vec3 nearestAt = null;
        double best = Double.MAX_VALUE;
        for (Entity candidate : candidates) {
            AABB box = candidate.getBoundingBox().inflate(0.3);
            var at = box.clip(from, to);
            if (box.contains(from)) {
                at = java.util.Optional.of(from);
            }
            if (at.isPresent()) {
                double distance = from.distanceToSqr(at.get());
                if (distance < best) {
                    best = distance;
                    nearest = candidate;
                    nearestAt = at.get();
                }
            }
        }
        return nearest == null ? null : new EntityHitResult(nearest, nearestAt);
    }
}
