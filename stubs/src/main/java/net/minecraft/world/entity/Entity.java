// Stand-in for Minecraft's Entity: position, motion with gravity/drag/block collision, data, passengers, removal.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final double COLLISION_EPSILON = 1.0E-7;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected String stringUUID = uuid.toString();
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    protected boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean verticalCollisionBelow;
    public boolean minorHorizontalCollision;
    public double fallDistance;
    public boolean noPhysics;
    public int tickCount;
    public int invulnerableTime;
    public float walkDist;
    public float moveDist;
    private float nextStep = 1.0F;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private final Set<String> tags = new HashSet<>();
    @Nullable
    private Component customName;
    private boolean customNameVisible;
    private boolean silent;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean invisible;
    private boolean hasGlowingTag;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean swimming;
    private boolean fallFlying;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable
    private Entity vehicle;
    @Nullable
    private RemovalReason removalReason;
    private int remainingFireTicks;
    private int ticksFrozen;
    protected boolean wasTouchingWater;
    protected boolean firstTick = true;
    public boolean isInPowderSnow;
    public boolean hasImpulse;
    public boolean hurtMarked;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.eyeHeight = this.dimensions.eyeHeight();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
        this.setPos(0.0, 0.0, 0.0);
        this.eyeHeight = this.getDimensions(Pose.STANDING).eyeHeight();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    /**
     * Empty in this stub, unlike Minecraft's Entity, which refreshes its dimensions when the
     * synced pose value changes. Here the pose, custom name, silent and no-gravity flags, frozen
     * ticks and the shift, sprint, swim, invisible, glowing and fall-flying flags are plain
     * fields, not entries of the synced entity data, so changing them never reaches this callback.
     */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    @Override
    public void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values) {
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    // ---- identity ----

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
        this.stringUUID = uuid.toString();
    }

    public String getStringUUID() {
        return stringUUID;
    }

    public Level level() {
        return level;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public boolean is(Entity other) {
        return this == other;
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    // ---- names ----

    public Component getName() {
        Component name = getCustomName();
        return name != null ? name : getTypeName();
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    @Nullable
    public Component getCustomName() {
        return customName;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + String.format("%.2f", getX())
                + ", y=" + String.format("%.2f", getY()) + ", z=" + String.format("%.2f", getZ()) + "]";
    }

    // ---- flags ----

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean hasGlowingTag() {
        return hasGlowingTag;
    }

    public void setGlowingTag(boolean glowing) {
        this.hasGlowingTag = glowing;
    }

    public boolean isCurrentlyGlowing() {
        return hasGlowingTag;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean isSteppingCarefully() {
        return isShiftKeyDown();
    }

    public boolean isSuppressingBounce() {
        return isShiftKeyDown();
    }

    public boolean isDescending() {
        return isShiftKeyDown();
    }

    public boolean isDiscrete() {
        return isShiftKeyDown();
    }

    public boolean isCrouching() {
        return pose == Pose.CROUCHING;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public void updateSwimming() {
        setSwimming(isSprinting() && isInWater() && !isPassenger());
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    public boolean isVisuallySwimming() {
        return pose == Pose.SWIMMING;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean skipAttackInteraction(Entity attacker) {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean isPushedByFluid() {
        return true;
    }

    public boolean canBeHitByProjectile() {
        return isAlive() && isPickable();
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public boolean canFreeze() {
        return true;
    }

    public boolean isInvulnerableToBase(DamageSource source) {
        return isRemoved()
                || (invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) && !source.isCreativePlayer())
                || (source.is(DamageTypeTags.IS_FIRE) && fireImmune());
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isInvulnerableToBase(source);
    }

    public boolean hurtOrSimulate(DamageSource source, float amount) {
        return level instanceof ServerLevel serverLevel && hurtServer(serverLevel, source, amount);
    }

    public void kill(ServerLevel level) {
        remove(RemovalReason.KILLED);
    }

    public void thunderHit(ServerLevel level, LightningBolt lightning) {
        igniteForSeconds(8.0F);
        hurtServer(level, damageSources().lightningBolt(), 5.0F);
    }

    public void playerTouch(Player player) {
    }

    public net.minecraft.world.InteractionResult interact(Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    // ---- fire and frost ----

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks(Mth.floor(seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) {
            setRemainingFireTicks(ticks);
        }
    }

    public void clearFire() {
        setRemainingFireTicks(0);
    }

    public boolean isOnFire() {
        return !fireImmune() && remainingFireTicks > 0;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        this.ticksFrozen = ticks;
    }

    public int getTicksRequiredToFreeze() {
        return 140;
    }

    public float getPercentFrozen() {
        return Math.min((float) ticksFrozen, getTicksRequiredToFreeze()) / getTicksRequiredToFreeze();
    }

    public boolean isFullyFrozen() {
        return ticksFrozen >= getTicksRequiredToFreeze();
    }

    // ---- position ----

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public double getX(double scale) {
        return position.x + getBbWidth() * scale;
    }

    public double getY(double scale) {
        return position.y + getBbHeight() * scale;
    }

    public double getZ(double scale) {
        return position.z + getBbWidth() * scale;
    }

    public double getRandomX(double scale) {
        return getX((2.0 * random.nextDouble() - 1.0) * scale);
    }

    public double getRandomY() {
        return getY(random.nextDouble());
    }

    public double getRandomZ(double scale) {
        return getZ((2.0 * random.nextDouble() - 1.0) * scale);
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    public int getBlockX() {
        return blockPosition.getX();
    }

    public int getBlockY() {
        return blockPosition.getY();
    }

    public int getBlockZ() {
        return blockPosition.getZ();
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition);
    }

    public BlockState getInBlockState() {
        return level.getBlockState(blockPosition());
    }

    public BlockPos getOnPos() {
        return getOnPos(0.2F);
    }

    public BlockPos getOnPos(float offset) {
        BlockPos pos = BlockPos.containing(getX(), getY() - offset, getZ());
        if (level.getBlockState(pos).isAir()) {
            BlockPos lower = pos.below();
            if (level.getBlockState(lower).is(net.minecraft.tags.BlockTags.FENCES)
                    || level.getBlockState(lower).is(net.minecraft.tags.BlockTags.WALLS)) {
                return lower;
            }
        }
        return pos;
    }

    public BlockPos getBlockPosBelowThatAffectsMyMovement() {
        return getOnPos(0.500001F);
    }

    public final void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        setBoundingBox(makeBoundingBox());
    }

    public void setPosRaw(double x, double y, double z) {
        if (position.x != x || position.y != y || position.z != z) {
            position = new Vec3(x, y, z);
            int bx = Mth.floor(x);
            int by = Mth.floor(y);
            int bz = Mth.floor(z);
            if (bx != blockPosition.getX() || by != blockPosition.getY() || bz != blockPosition.getZ()) {
                blockPosition = new BlockPos(bx, by, bz);
            }
        }
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPosRaw(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
        setBoundingBox(makeBoundingBox());
    }

    public void snapTo(double x, double y, double z) {
        snapTo(x, y, z, getYRot(), getXRot());
    }

    public void snapTo(Vec3 pos) {
        snapTo(pos.x, pos.y, pos.z);
    }

    public void snapTo(Vec3 pos, float yRot, float xRot) {
        snapTo(pos.x, pos.y, pos.z, yRot, xRot);
    }

    public void snapTo(BlockPos pos, float yRot, float xRot) {
        snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot);
    }

    public void moveOrInterpolateTo(Vec3 pos, float yRot, float xRot) {
        setPos(pos);
        setRot(yRot, xRot);
    }

    public void setRot(float yRot, float xRot) {
        setYRot(yRot % 360.0F);
        setXRot(xRot % 360.0F);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        snapTo(x, y, z, yRot, xRot);
    }

    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z);
        for (Entity passenger : passengers) {
            positionRider(passenger);
        }
    }

    /**
     * This stub ignores the relatives set and resetCamera and always treats x, y, z and the angles
     * as absolute. Minecraft's Entity applies each listed relative component as an offset from the
     * current position or rotation.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yRot, float xRot, boolean resetCamera) {
        if (level != this.level) {
            // Another dimension: the same entity leaves its level and joins the target one.
            this.level.removeEntityFromWorld(this);
            setLevel(level);
            snapTo(x, y, z, yRot, xRot);
            return level.addFreshEntity(this);
        }
        snapTo(x, y, z, yRot, xRot);
        return true;
    }

    public void setOldPosAndRot() {
        setOldPos();
        setOldRot();
    }

    public void setOldPos() {
        xo = xOld = getX();
        yo = yOld = getY();
        zo = zOld = getZ();
    }

    public void setOldRot() {
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public Vec3 getEyePosition(float partialTick) {
        double x = Mth.lerp(partialTick, xo, getX());
        double y = Mth.lerp(partialTick, yo, getY()) + getEyeHeight();
        double z = Mth.lerp(partialTick, zo, getZ());
        return new Vec3(x, y, z);
    }

    public double getEyeY() {
        return getY() + eyeHeight;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    public float getEyeHeight(Pose pose) {
        return getDimensions(pose).eyeHeight();
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()), Mth.lerp(partialTick, zo, getZ()));
    }

    public Vec3 getBoundingBoxCenter() {
        return getBoundingBox().getCenter();
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x;
        double dy = getY() - y;
        double dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public boolean closerThan(Entity other, double distance) {
        return distanceToSqr(other) < distance * distance;
    }

    // ---- rotation ----

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = Mth.clamp(xRot % 360.0F, -90.0F, 90.0F);
        }
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public float getVisualRotationYInDegrees() {
        return getYRot();
    }

    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }

    public Vec3 getLookAngle() {
        return calculateViewVector(getXRot(), getYRot());
    }

    /**
     * The stub ignores partialTick and uses the current rotation, unlike Minecraft, which
     * interpolates between the previous and current pitch and yaw for the given partial tick.
     */
    public Vec3 getViewVector(float partialTick) {
        return calculateViewVector(getXRot(), getYRot());
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * (float) (Math.PI / 180.0);
        float yaw = -yRot * (float) (Math.PI / 180.0);
        float cosYaw = Mth.cos(yaw);
        float sinYaw = Mth.sin(yaw);
        float cosPitch = Mth.cos(pitch);
        float sinPitch = Mth.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public void lookAt(Vec3 target) {
        Vec3 eye = getEyePosition();
        double dx = target.x - eye.x;
        double dy = target.y - eye.y;
        double dz = target.z - eye.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        setXRot(Mth.wrapDegrees((float) (-(Mth.atan2(dy, horizontal) * 180.0F / (float) Math.PI))));
        setYRot(Mth.wrapDegrees((float) (Mth.atan2(dz, dx) * 180.0F / (float) Math.PI) - 90.0F));
        setYHeadRot(getYRot());
    }

    // ---- motion ----

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 delta) {
        this.deltaMovement = delta;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void addDeltaMovement(Vec3 delta) {
        setDeltaMovement(deltaMovement.add(delta));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = true;
    }

    public void push(Vec3 v) {
        push(v.x, v.y, v.z);
    }

    public void moveRelative(float speed, Vec3 input) {
        setDeltaMovement(getDeltaMovement().add(getInputVector(input, speed, getYRot())));
    }

    protected static Vec3 getInputVector(Vec3 input, float speed, float yRot) {
        double lengthSqr = input.lengthSqr();
        if (lengthSqr < 1.0E-7) {
            return Vec3.ZERO;
        }
        Vec3 scaled = (lengthSqr > 1.0 ? input.normalize() : input).scale(speed);
        float sin = Mth.sin(yRot * (float) (Math.PI / 180.0));
        float cos = Mth.cos(yRot * (float) (Math.PI / 180.0));
        return new Vec3(scaled.x * cos - scaled.z * sin, scaled.y, scaled.z * cos + scaled.x * sin);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void resetFallDistance() {
        this.fallDistance = 0.0;
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    public final double getGravity() {
        return isNoGravity() ? 0.0 : getDefaultGravity();
    }

    protected void applyGravity() {
        double gravity = getGravity();
        if (gravity != 0.0) {
            setDeltaMovement(getDeltaMovement().add(0.0, -gravity, 0.0));
        }
    }

    public float maxUpStep() {
        return 0.0F;
    }

    // Moves by the given offset, stopped by the block collision shapes around; lands and counts fall distance.
    public void move(MoverType moverType, Vec3 movement) {
        if (noPhysics) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            horizontalCollision = false;
            verticalCollision = false;
            verticalCollisionBelow = false;
            return;
        }
        Vec3 allowed = collide(movement);
        if (allowed.lengthSqr() > COLLISION_EPSILON) {
            setPos(getX() + allowed.x, getY() + allowed.y, getZ() + allowed.z);
        }
        boolean xCollision = !Mth.equal(movement.x, allowed.x);
        boolean zCollision = !Mth.equal(movement.z, allowed.z);
        horizontalCollision = xCollision || zCollision;
        verticalCollision = movement.y != allowed.y;
        verticalCollisionBelow = verticalCollision && movement.y < 0.0;
        minorHorizontalCollision = false;
        setOnGround(verticalCollisionBelow);
        BlockPos onPos = getOnPos();
        BlockState below = level.getBlockState(onPos);
        checkFallDamage(allowed.y, onGround(), below, onPos);
        if (isRemoved()) {
            return;
        }
        if (horizontalCollision) {
            Vec3 delta = getDeltaMovement();
            setDeltaMovement(xCollision ? 0.0 : delta.x, delta.y, zCollision ? 0.0 : delta.z);
        }
        if (verticalCollision) {
            Vec3 delta = getDeltaMovement();
            setDeltaMovement(delta.x, 0.0, delta.z);
        }
        if (moverType == MoverType.SELF && !isSilent()) {
            boolean climbing = this instanceof LivingEntity living && living.onClimbable();
            double dx = allowed.x;
            double dy = climbing ? allowed.y : 0.0;
            double dz = allowed.z;
            float distance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz) * 0.6F;
            walkDist += distance;
            moveDist += distance;
            if (moveDist > nextStep && (climbing || (onGround() && !below.isAir()))) {
                nextStep = moveDist + 1.0F;
                if (climbing && !getInBlockState().isAir()) {
                    playStepSound(blockPosition(), getInBlockState());
                } else {
                    playStepSound(onPos, below);
                }
            }
        }
    }

    protected void playStepSound(BlockPos pos, BlockState state) {
        SoundType soundType = state.getSoundType();
        if (soundType != null) {
            playSound(soundType.getStepSound(), soundType.getVolume() * 0.15F, soundType.getPitch());
        }
    }

    /**
     * In this stub only block collision shapes stop the movement. Minecraft's Entity also collides
     * with entity collision boxes, such as boats and shulkers, and with the world border.
     */
    private Vec3 collide(Vec3 movement) {
        if (movement.lengthSqr() == 0.0) {
            return movement;
        }
        AABB box = getBoundingBox();
        List<AABB> shapes = collectBlockCollisions(box.expandTowards(movement));
        if (shapes.isEmpty()) {
            return movement;
        }
        Vec3 result = collideWithShapes(movement, box, shapes);
        float step = maxUpStep();
        boolean blockedHorizontally = result.x != movement.x || result.z != movement.z;
        if (step > 0.0F && blockedHorizontally && (onGround() || (movement.y < 0.0 && result.y != movement.y))) {
            AABB base = onGround() ? box : box.move(0.0, result.y, 0.0);
            List<AABB> stepShapes = collectBlockCollisions(base.expandTowards(movement.x, step, movement.z));
            Vec3 up = collideWithShapes(new Vec3(movement.x, step, movement.z), base, stepShapes);
            if (up.horizontalDistanceSqr() > result.horizontalDistanceSqr()) {
                AABB raised = base.move(up.x, up.y, up.z);
                double down = collideY(stepShapes, raised, -up.y + (onGround() ? movement.y : 0.0));
                Vec3 stepped = new Vec3(up.x, up.y + down + (onGround() ? 0.0 : result.y), up.z);
                return stepped;
            }
        }
        return result;
    }

    private static Vec3 collideWithShapes(Vec3 movement, AABB box, List<AABB> shapes) {
        double dy = collideY(shapes, box, movement.y);
        box = box.move(0.0, dy, 0.0);
        double dx = collideX(shapes, box, movement.x);
        box = box.move(dx, 0.0, 0.0);
        double dz = collideZ(shapes, box, movement.z);
        return new Vec3(dx, dy, dz);
    }

    private static double collideY(List<AABB> shapes, AABB box, double dy) {
        for (AABB s : shapes) {
            if (dy == 0.0) {
                break;
            }
            if (s.maxX <= box.minX + COLLISION_EPSILON || s.minX >= box.maxX - COLLISION_EPSILON
                    || s.maxZ <= box.minZ + COLLISION_EPSILON || s.minZ >= box.maxZ - COLLISION_EPSILON) {
                continue;
            }
            if (dy > 0.0 && s.minY >= box.maxY - COLLISION_EPSILON) {
                dy = Math.min(dy, s.minY - box.maxY);
            } else if (dy < 0.0 && s.maxY <= box.minY + COLLISION_EPSILON) {
                dy = Math.max(dy, s.maxY - box.minY);
            }
        }
        return dy;
    }

    private static double collideX(List<AABB> shapes, AABB box, double dx) {
        for (AABB s : shapes) {
            if (dx == 0.0) {
                break;
            }
            if (s.maxY <= box.minY + COLLISION_EPSILON || s.minY >= box.maxY - COLLISION_EPSILON
                    || s.maxZ <= box.minZ + COLLISION_EPSILON || s.minZ >= box.maxZ - COLLISION_EPSILON) {
                continue;
            }
            if (dx > 0.0 && s.minX >= box.maxX - COLLISION_EPSILON) {
                dx = Math.min(dx, s.minX - box.maxX);
            } else if (dx < 0.0 && s.maxX <= box.minX + COLLISION_EPSILON) {
                dx = Math.max(dx, s.maxX - box.minX);
            }
        }
        return dx;
    }

    private static double collideZ(List<AABB> shapes, AABB box, double dz) {
        for (AABB s : shapes) {
            if (dz == 0.0) {
                break;
            }
            if (s.maxY <= box.minY + COLLISION_EPSILON || s.minY >= box.maxY - COLLISION_EPSILON
                    || s.maxX <= box.minX + COLLISION_EPSILON || s.minX >= box.maxX - COLLISION_EPSILON) {
                continue;
            }
            if (dz > 0.0 && s.minZ >= box.maxZ - COLLISION_EPSILON) {
                dz = Math.min(dz, s.minZ - box.maxZ);
            } else if (dz < 0.0 && s.maxZ <= box.minZ + COLLISION_EPSILON) {
                dz = Math.max(dz, s.maxZ - box.minZ);
            }
        }
        return dz;
    }

    // The collision boxes of the blocks touching the area, in world coordinates.
    protected List<AABB> collectBlockCollisions(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        int minX = Mth.floor(area.minX - COLLISION_EPSILON) - 1;
        int minY = Mth.floor(area.minY - COLLISION_EPSILON) - 1;
        int minZ = Mth.floor(area.minZ - COLLISION_EPSILON) - 1;
        int maxX = Mth.floor(area.maxX + COLLISION_EPSILON) + 1;
        int maxY = Mth.floor(area.maxY + COLLISION_EPSILON) + 1;
        int maxZ = Mth.floor(area.maxZ + COLLISION_EPSILON) + 1;
        CollisionContext context = CollisionContext.of(this);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = minY; y <= maxY; y++) {
                    pos.set(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir()) {
                        continue;
                    }
                    VoxelShape shape = state.getCollisionShape(level, pos, context);
                    if (shape.isEmpty()) {
                        continue;
                    }
                    for (AABB box : shape.toAabbs()) {
                        AABB moved = box.move(x, y, z);
                        if (moved.intersects(area.inflate(COLLISION_EPSILON))) {
                            boxes.add(moved);
                        }
                    }
                }
            }
        }
        return boxes;
    }

    // On landing, the fall distance turns into fall damage; while falling it grows.
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (fallDistance > 0.0) {
                causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            }
            resetFallDistance();
        } else if (y < 0.0) {
            fallDistance -= y;
        }
    }

    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        if (isVehicle()) {
            for (Entity passenger : getPassengers()) {
                passenger.causeFallDamage(fallDistance, multiplier, source);
            }
        }
        return false;
    }

    // ---- fluids and weather ----

    public boolean isInWater() {
        return wasTouchingWater;
    }

    public boolean isUnderWater() {
        return level.getFluidState(BlockPos.containing(getX(), getEyeY(), getZ())).is(FluidTags.WATER);
    }

    public boolean isInLava() {
        return isTouchingFluid(FluidTags.LAVA);
    }

    private boolean isTouchingFluid(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> fluid) {
        AABB box = getBoundingBox().deflate(0.001);
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y <= Mth.floor(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ); z++) {
                    if (level.getFluidState(new BlockPos(x, y, z)).is(fluid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected boolean isInRain() {
        BlockPos pos = blockPosition();
        return level.isRainingAt(pos) || level.isRainingAt(BlockPos.containing(getX(), getBoundingBox().maxY, getZ()));
    }

    public boolean isInWaterOrRain() {
        return isInWater() || isInRain();
    }

    public boolean isInWaterOrRainOrBubble() {
        return isInWaterOrRain();
    }

    public boolean isInLiquid() {
        return isInWater() || isInLava();
    }

    // ---- ticking ----

    public void tick() {
        // In Minecraft, Entity.tick only runs baseTick, and subclasses add their own motion. This
        // stub also applies gravity, moves by deltaMovement and scales the motion on the server
        // side: 0.8 in water, otherwise 0.98, and horizontally by a further 0.6 when on ground.
        baseTick();
        if (!level.isClientSide()) {
            applyGravity();
            Vec3 delta = getDeltaMovement();
            if (delta.lengthSqr() > 0.0) {
                move(MoverType.SELF, delta);
                double drag = isInWater() ? 0.8 : 0.98;
                Vec3 after = getDeltaMovement().scale(drag);
                if (onGround()) {
                    after = after.multiply(0.6, 1.0, 0.6);
                }
                setDeltaMovement(after);
            }
        }
    }

    public void baseTick() {
        setOldPosAndRot();
        if (isPassenger() && getVehicle().isRemoved()) {
            stopRiding();
        }
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        wasTouchingWater = isTouchingFluid(FluidTags.WATER);
        if (wasTouchingWater) {
            resetFallDistance();
            clearFire();
        }
        if (!level.isClientSide()) {
            if (remainingFireTicks > 0 && isInWaterOrRain()) {
                clearFire();
            }
            if (remainingFireTicks > 0) {
                if (fireImmune()) {
                    setRemainingFireTicks(Math.max(0, remainingFireTicks - 4));
                } else {
                    if (remainingFireTicks % 20 == 0 && !isInLava() && level instanceof ServerLevel serverLevel) {
                        hurtServer(serverLevel, damageSources().onFire(), 1.0F);
                    }
                    setRemainingFireTicks(remainingFireTicks - 1);
                }
            }
            if (isInLava() && level instanceof ServerLevel serverLevel) {
                igniteForSeconds(15.0F);
                hurtServer(serverLevel, damageSources().lava(), 4.0F);
            }
            if (getY() < level.getMinY() - 64 && level instanceof ServerLevel serverLevel) {
                onBelowWorld(serverLevel);
            }
        }
        firstTick = false;
        tickCount++;
    }

    protected void onBelowWorld(ServerLevel level) {
        discard();
    }

    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (isPassenger()) {
            getVehicle().positionRider(this);
        }
    }

    // ---- sounds ----

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent()) {
            level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
        }
    }

    public void playSound(SoundEvent sound) {
        playSound(sound, 1.0F, 1.0F);
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    // ---- size ----

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public Pose getPose() {
        return pose;
    }

    /**
     * Unlike Minecraft, where setting the pose updates synced data and so triggers
     * refreshDimensions, this stub only stores the pose. The bounding box and eye height keep
     * their old values until refreshDimensions is called.
     */
    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public boolean hasPose(Pose pose) {
        return this.pose == pose;
    }

    public void refreshDimensions() {
        EntityDimensions fresh = getDimensions(getPose());
        this.dimensions = fresh;
        this.eyeHeight = fresh.eyeHeight();
        setBoundingBox(makeBoundingBox());
    }

    protected AABB makeBoundingBox() {
        return makeBoundingBox(position);
    }

    protected AABB makeBoundingBox(Vec3 pos) {
        return getDimensions(getPose()).makeBoundingBox(pos);
    }

    public final AABB getBoundingBox() {
        if (bb == null) {
            bb = makeBoundingBox();
        }
        return bb;
    }

    public final void setBoundingBox(AABB bb) {
        this.bb = bb;
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    // ---- passengers ----

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false, true);
    }

    /**
     * This stub ignores force and sendEvent. It never asks the vehicle whether it can take the
     * passenger, which Minecraft's Entity does unless force is set. Only riding itself, the
     * current vehicle, or an entity it already carries further down the chain is refused.
     */
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEvent) {
        if (vehicle == this.vehicle || vehicle == this) {
            return false;
        }
        for (Entity e = vehicle.vehicle; e != null; e = e.vehicle) {
            if (e == this) {
                return false;
            }
        }
        if (isPassenger()) {
            stopRiding();
        }
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    public void removeVehicle() {
        stopRiding();
    }

    public void ejectPassengers() {
        for (Entity passenger : new ArrayList<>(passengers)) {
            passenger.stopRiding();
        }
    }

    /**
     * The stub puts the rider at the top centre of this entity's bounding box. Minecraft instead
     * places it at the vehicle's passenger attachment point, which depends on the entity type.
     */
    protected void positionRider(Entity passenger) {
        passenger.setPos(getX(), getY() + getBbHeight(), getZ());
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    @Nullable
    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.getFirst();
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    public boolean hasPassenger(Predicate<Entity> predicate) {
        for (Entity passenger : passengers) {
            if (predicate.test(passenger)) {
                return true;
            }
        }
        return false;
    }

    public Stream<Entity> getIndirectPassengersStream() {
        return passengers.stream().flatMap(p -> Stream.concat(Stream.of(p), p.getIndirectPassengersStream()));
    }

    public Iterable<Entity> getIndirectPassengers() {
        return getIndirectPassengersStream().toList();
    }

    public boolean isPassengerOfSameVehicle(Entity other) {
        return getRootVehicle() == other.getRootVehicle();
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    @Nullable
    public Entity getVehicle() {
        return vehicle;
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.isPassenger()) {
            root = root.getVehicle();
        }
        return root;
    }

    @Nullable
    public Entity getControllingPassenger() {
        return null;
    }

    // ---- removal ----

    public boolean isAlive() {
        return !isRemoved();
    }

    public final boolean isRemoved() {
        return removalReason != null;
    }

    @Nullable
    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public final void setRemoved(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        if (reason.shouldDestroy()) {
            ejectPassengers();
        }
        stopRiding();
    }

    public void unsetRemoved() {
        removalReason = null;
    }

    public void onClientRemoval() {
    }

    // ---- misc ----

    public boolean isControlledByLocalInstance() {
        return !level.isClientSide();
    }

    public boolean isEffectiveAi() {
        return !level.isClientSide();
    }

    public boolean shouldBeSaved() {
        return removalReason == null || removalReason.shouldSave();
    }

    public boolean mayInteract(ServerLevel level, BlockPos pos) {
        return true;
    }

    /**
     * Always false in this stub. Minecraft's Entity compares the scoreboard teams of the two
     * entities.
     */
    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public void killedEntity(ServerLevel level, LivingEntity killed) {
    }

    /**
     * Empty in this stub, unlike Minecraft, which sets the on-fire bit of the synced shared flags.
     */
    public void setSharedFlagOnFire(boolean onFire) {
    }

    public void sendSystemMessage(Component message) {
    }

    public boolean isCreative() {
        return false;
    }

    /**
     * Fixed at 0 in this stub. Minecraft returns the entity's stored portal cooldown.
     */
    public int getPortalCooldown() {
        return 0;
    }

    @Nullable
    public net.minecraft.world.entity.item.ItemEntity spawnAtLocation(ServerLevel level, net.minecraft.world.item.ItemStack stack) {
        return spawnAtLocation(level, stack, 0.0F);
    }

    @Nullable
    public net.minecraft.world.entity.item.ItemEntity spawnAtLocation(ServerLevel level, net.minecraft.world.item.ItemStack stack, float yOffset) {
        if (stack.isEmpty()) {
            return null;
        }
        net.minecraft.world.entity.item.ItemEntity item =
                new net.minecraft.world.entity.item.ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    public boolean isPlayer() {
        return this instanceof Player;
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() {
            return destroy;
        }

        public boolean shouldSave() {
            return save;
        }
    }
}
