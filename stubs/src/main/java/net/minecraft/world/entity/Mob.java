// Stand-in for Minecraft's Mob: an AI-driven living entity with a brain, straight-line navigation, leash and target.
package net.minecraft.world.entity;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected PathNavigation navigation;
    protected Brain<?> brain;
    private boolean noAi;
    private boolean persistenceRequired;
    @Nullable
    private Entity leashHolder;
    @Nullable
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.25);
        this.brain = makeBrain();
        this.navigation = createNavigation(level);
    }

    protected Brain<?> makeBrain() {
        return new Brain<>();
    }

    public Brain<?> getBrain() {
        return brain;
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean isNoAi() {
        return noAi;
    }

    @Override
    public boolean isEffectiveAi() {
        return super.isEffectiveAi() && !isNoAi();
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    @Nullable
    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(@Nullable LivingEntity target) {
        this.target = target;
    }

    public boolean isLeashed() {
        return leashHolder != null;
    }

    @Nullable
    public Entity getLeashHolder() {
        return leashHolder;
    }

    /**
     * The broadcast flag is ignored in this stub, while in Minecraft it decides whether the leash
     * change is sent to clients.
     */
    public void setLeashedTo(Entity holder, boolean broadcast) {
        this.leashHolder = holder;
    }

    public void dropLeash() {
        this.leashHolder = null;
    }

    public boolean canBeLeashed() {
        return !isLeashed();
    }

    @Override
    public void tick() {
        super.tick();
        if (leashHolder != null && (!leashHolder.isAlive() || leashHolder.distanceToSqr(this) > 144.0)) {
            dropLeash();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void serverAiStep() {
        if (level() instanceof ServerLevel serverLevel) {
            ((Brain) brain).tick(serverLevel, this);
        }
        // This stub follows the walk target itself, stopping once within the close-enough distance
        // (at least 1), whereas in Minecraft a brain behavior carries out walk targets.
        Optional<WalkTarget> walk = brain.getMemory(MemoryModuleType.WALK_TARGET);
        if (walk.isPresent()) {
            WalkTarget walkTarget = walk.get();
            BlockPos pos = walkTarget.getTarget().currentBlockPosition();
            double dx = pos.getX() + 0.5 - getX();
            double dz = pos.getZ() + 0.5 - getZ();
            int close = Math.max(1, walkTarget.getCloseEnoughDist());
            if (dx * dx + dz * dz <= close * close) {
                brain.eraseMemory(MemoryModuleType.WALK_TARGET);
                navigation.stop();
            } else if (!navigation.isInProgress() || !pos.equals(navigation.getTargetPos())) {
                navigation.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, close, walkTarget.getSpeedModifier());
            }
        }
        navigation.tick();
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean removeWhenFarAway(double distanceSqr) {
        // This stub always returns false, unlike Minecraft's Mob, whose default is true, so mobs
        // here are never despawned for being far away.
        return false;
    }
}
