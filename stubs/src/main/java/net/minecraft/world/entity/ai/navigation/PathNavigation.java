// Stand-in for Minecraft's PathNavigation: walks its mob straight toward a target position.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable
    private Vec3 target;
    @Nullable
    private Entity targetEntity;
    private double speedModifier;
    private double reach = 0.5;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        return moveTo(x, y, z, 0, speedModifier);
    }

    public boolean moveTo(double x, double y, double z, int accuracy, double speedModifier) {
        this.target = new Vec3(x, y, z);
        this.targetEntity = null;
        this.speedModifier = speedModifier;
        this.reach = Math.max(0.5, accuracy);
        // Always true in this stub; Minecraft's moveTo returns false when no path to the point can
        // be found.
        return true;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        this.targetEntity = entity;
        this.target = entity.position();
        this.speedModifier = speedModifier;
        this.reach = 0.5 + entity.getBbWidth() / 2.0;
        return true;
    }

    public void setSpeedModifier(double speedModifier) {
        this.speedModifier = speedModifier;
    }

    public void stop() {
        target = null;
        targetEntity = null;
        mob.zza = 0.0F;
        mob.setJumping(false);
    }

    public boolean isDone() {
        return target == null;
    }

    public boolean isInProgress() {
        return target != null;
    }

    @Nullable
    public BlockPos getTargetPos() {
        return target == null ? null : BlockPos.containing(target);
    }

    // One step: face the target and walk forward; jump when blocked.
    public void tick() {
        if (target == null) {
            return;
        }
        if (targetEntity != null) {
            if (!targetEntity.isAlive()) {
                stop();
                return;
            }
            target = targetEntity.position();
        }
        double dx = target.x - mob.getX();
        double dz = target.z - mob.getZ();
        // Only horizontal distance is checked, so a target straight above or below counts as
        // reached; Minecraft follows a computed path of nodes instead.
        if (dx * dx + dz * dz <= reach * reach) {
            stop();
            return;
        }
        float yaw = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        mob.setYRot(yaw);
        mob.setYBodyRot(yaw);
        mob.setYHeadRot(yaw);
        mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        mob.zza = 1.0F;
        mob.setJumping(mob.horizontalCollision && mob.onGround());
    }
}
