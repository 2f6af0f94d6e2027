// Stand-in for Minecraft's LivingEntity: health, damage and death, effects, equipment, walking/climbing movement.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    /**
     * The map is built empty here, while Minecraft fills it from the default attributes registered
     * for the entity type.
     */
    private final AttributeMap attributes = new AttributeMap();
    private final CombatTracker combatTracker = new CombatTracker(this);
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int hurtDuration;
    protected float lastHurt;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    protected boolean jumping;
    public float xxa;
    public float yya;
    public float zza;
    private float speed;
    private int noJumpDelay;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerMemoryTime;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    @Nullable
    private InteractionHand usedItemHand;
    @Nullable
    private BlockPos sleepingPos;
    protected int autoSpinAttackTicks;
    @Nullable
    private BlockPos lastClimbablePos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
        this.yHeadRot = getYRot();
    }

    /**
     * No synced data is defined, and the two save methods below are empty, so health and effects
     * are neither synced nor saved, unlike Minecraft.
     */
    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
    }

    public static AttributeMap createLivingAttributes() {
        return new AttributeMap();
    }

    // ---- attributes ----

    public AttributeMap getAttributes() {
        return attributes;
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getBaseValue(attribute);
    }

    // ---- health ----

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Mth.clamp(health, 0.0F, getMaxHealth());
    }

    public final float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0.0F) {
            setHealth(getHealth() + amount);
        }
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    public CombatTracker getCombatTracker() {
        return combatTracker;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator() && !onClimbable();
    }

    public boolean isBaby() {
        return false;
    }

    /**
     * The SCALE attribute is ignored here; Minecraft multiplies it into the result.
     */
    public float getScale() {
        return isBaby() ? 0.5F : 1.0F;
    }

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    public void startSleeping(BlockPos pos) {
        sleepingPos = pos;
        setPose(Pose.SLEEPING);
    }

    public void stopSleeping() {
        sleepingPos = null;
        setPose(Pose.STANDING);
    }

    public boolean canBreatheUnderwater() {
        return false;
    }

    public boolean isSensitiveToWater() {
        return false;
    }

    public boolean canBeSeenAsEnemy() {
        return !isInvulnerable() && isAlive();
    }

    @Override
    protected double getDefaultGravity() {
        return 0.08;
    }

    protected double getEffectiveGravity() {
        boolean falling = getDeltaMovement().y <= 0.0;
        return falling && hasEffect(MobEffects.SLOW_FALLING) ? Math.min(getGravity(), 0.01) : getGravity();
    }

    /**
     * This is fixed at 0.6 here; Minecraft reads the STEP_HEIGHT attribute, raised to at least 1.0
     * when a player controls the entity.
     */
    @Override
    public float maxUpStep() {
        return 0.6F;
    }

    // ---- damage ----

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source)) {
            return false;
        }
        if (isDeadOrDying()) {
            return false;
        }
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) {
            return false;
        }
        if (amount < 0.0F) {
            amount = 0.0F;
        }
        boolean fullHurt = true;
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
            fullHurt = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(level, source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity livingAttacker && !source.is(DamageTypeTags.NO_ANGER)) {
            setLastHurtByMob(livingAttacker);
        }
        if (attacker instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerMemoryTime = 100;
        }
        if (fullHurt && attacker != null && !source.is(DamageTypeTags.NO_KNOCKBACK)) {
            double dx = attacker.getX() - getX();
            double dz = attacker.getZ() - getZ();
            knockback(0.4, dx, dz);
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /**
     * Only Resistance lowers the damage here; Minecraft's actuallyHurt also applies armor,
     * enchantment protection and absorption hearts before it takes health.
     */
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source)) {
            return;
        }
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            amount = Math.max(amount * (1.0F - (resistance.getAmplifier() + 1) * 0.2F), 0.0F);
        }
        if (amount != 0.0F) {
            getCombatTracker().recordDamage(source, amount);
            setHealth(getHealth() - amount);
        }
    }

    /**
     * Knockback resistance is not applied here; Minecraft scales strength by one minus the
     * KNOCKBACK_RESISTANCE attribute first.
     */
    public void knockback(double strength, double dx, double dz) {
        if (strength <= 0.0) {
            return;
        }
        while (dx * dx + dz * dz < 1.0E-5) {
            dx = (Math.random() - Math.random()) * 0.01;
            dz = (Math.random() - Math.random()) * 0.01;
        }
        Vec3 delta = getDeltaMovement();
        Vec3 push = new Vec3(dx, 0.0, dz).normalize().scale(strength);
        setDeltaMovement(delta.x / 2.0 - push.x, onGround() ? Math.min(0.4, delta.y / 2.0 + strength) : delta.y, delta.z / 2.0 - push.z);
        hasImpulse = true;
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        boolean passengers = super.causeFallDamage(fallDistance, multiplier, source);
        int damage = calculateFallDamage(fallDistance, multiplier);
        if (damage > 0 && level() instanceof ServerLevel serverLevel) {
            hurtServer(serverLevel, source, damage);
            return true;
        }
        return passengers;
    }

    protected int calculateFallDamage(double fallDistance, float multiplier) {
        if (getType().is(net.minecraft.tags.EntityTypeTags.FALL_DAMAGE_IMMUNE)) {
            return 0;
        }
        double safe = getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        MobEffectInstance jump = getEffect(MobEffects.JUMP_BOOST);
        double boost = jump == null ? 0.0 : jump.getAmplifier() + 1;
        return Mth.floor((fallDistance - safe - boost) * multiplier * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (!isInWater()) {
            super.checkFallDamage(y, onGround, state, pos);
        } else {
            resetFallDistance();
        }
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        Entity killer = source.getEntity();
        LivingEntity credit = getKillCredit();
        dead = true;
        if (level() instanceof ServerLevel serverLevel) {
            if (killer != null) {
                killer.killedEntity(serverLevel, this);
            }
            if (credit != null && credit != killer) {
                credit.killedEntity(serverLevel, this);
            }
            dropAllDeathLoot(serverLevel, source);
        }
        setPose(Pose.DYING);
    }

    /**
     * This is empty in this stub, so death drops nothing; Minecraft drops loot-table items,
     * equipment and experience here.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide() && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    @Nullable
    public LivingEntity getKillCredit() {
        if (lastHurtByPlayer != null) {
            return lastHurtByPlayer;
        }
        return lastHurtByMob;
    }

    @Nullable
    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtByPlayer(@Nullable Player player, int memoryTime) {
        this.lastHurtByPlayer = player;
        this.lastHurtByPlayerMemoryTime = memoryTime;
    }

    @Override
    public void kill(ServerLevel level) {
        hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE);
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    public boolean addEffect(MobEffectInstance instance, @Nullable Entity source) {
        if (!canBeAffected(instance)) {
            return false;
        }
        MobEffectInstance existing = activeEffects.get(instance.getEffect());
        if (existing == null) {
            activeEffects.put(instance.getEffect(), new MobEffectInstance(instance));
            onEffectAdded(instance);
            return true;
        }
        return existing.update(instance);
    }

    public void forceAddEffect(MobEffectInstance instance, @Nullable Entity source) {
        activeEffects.put(instance.getEffect(), new MobEffectInstance(instance));
        onEffectAdded(instance);
    }

    /**
     * Every effect is accepted here, while Minecraft refuses poison and regeneration to types
     * tagged to ignore them, and likewise for infested and oozing.
     */
    public boolean canBeAffected(MobEffectInstance instance) {
        return true;
    }

    protected void onEffectAdded(MobEffectInstance instance) {
        if (instance.is(MobEffects.GLOWING)) {
            setGlowingTag(true);
        }
    }

    protected void onEffectRemoved(MobEffectInstance instance) {
        if (instance.is(MobEffects.GLOWING) && !hasEffect(MobEffects.GLOWING)) {
            setGlowingTag(false);
        }
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return getEffect(effect) != null;
    }

    /**
     * The fallback scan over all values is extra; Minecraft only looks the effect up by its map
     * key.
     */
    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        MobEffectInstance direct = activeEffects.get(effect);
        if (direct != null) {
            return direct;
        }
        for (MobEffectInstance instance : activeEffects.values()) {
            if (instance.is(effect)) {
                return instance;
            }
        }
        return null;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = removeEffectNoUpdate(effect);
        if (removed != null) {
            onEffectRemoved(removed);
            return true;
        }
        return false;
    }

    @Nullable
    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) {
        MobEffectInstance instance = getEffect(effect);
        if (instance != null) {
            activeEffects.remove(instance.getEffect());
        }
        return instance;
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) {
            return false;
        }
        List<MobEffectInstance> removed = new ArrayList<>(activeEffects.values());
        activeEffects.clear();
        removed.forEach(this::onEffectRemoved);
        return true;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        return activeEffects;
    }

    @Override
    public boolean isCurrentlyGlowing() {
        return super.isCurrentlyGlowing() || hasEffect(MobEffects.GLOWING);
    }

    protected void tickEffects() {
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        List<MobEffectInstance> ended = new ArrayList<>();
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (!instance.tickServer(serverLevel, this)) {
                activeEffects.remove(instance.getEffect());
                ended.add(instance);
            }
        }
        ended.forEach(this::onEffectRemoved);
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public boolean isHolding(Item item) {
        return getMainHandItem().is(item) || getOffhandItem().is(item);
    }

    /**
     * This is fixed to RIGHT here, while in Minecraft it is abstract and each subclass supplies
     * its own arm.
     */
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {
    }

    // ---- using items ----

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            // This uses a fixed 72000 ticks, where Minecraft asks the stack for its use duration.
            useItemRemaining = 72000;
            usedItemHand = hand;
        }
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
        usedItemHand = null;
    }

    /**
     * This only stops using the item; Minecraft first calls releaseUsing on the stack with the
     * remaining ticks.
     */
    public void releaseUsingItem() {
        stopUsingItem();
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty() && usedItemHand != null;
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public InteractionHand getUsedItemHand() {
        return usedItemHand == null ? InteractionHand.MAIN_HAND : usedItemHand;
    }

    public boolean isAutoSpinAttack() {
        return autoSpinAttackTicks > 0;
    }

    public void startAutoSpinAttack(int ticks) {
        autoSpinAttackTicks = ticks;
    }

    // ---- rotation ----

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public float getYBodyRot() {
        return yBodyRot;
    }

    // ---- movement ----

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public boolean isJumping() {
        return jumping;
    }

    /**
     * This is fixed at 0.42, where Minecraft derives the value from the JUMP_STRENGTH attribute,
     * the block jump factor and Jump Boost, and jumpFromGround also adds a sprint push.
     */
    protected float getJumpPower() {
        return 0.42F;
    }

    public void jumpFromGround() {
        Vec3 delta = getDeltaMovement();
        setDeltaMovement(delta.x, Math.max(getJumpPower(), delta.y), delta.z);
        hasImpulse = true;
    }

    public boolean onClimbable() {
        if (isSpectator()) {
            return false;
        }
        BlockPos pos = blockPosition();
        BlockState state = getInBlockState();
        if (state.is(BlockTags.CLIMBABLE)) {
            lastClimbablePos = pos;
            return true;
        }
        return false;
    }

    public java.util.Optional<BlockPos> getLastClimbablePos() {
        return java.util.Optional.ofNullable(lastClimbablePos);
    }

    public boolean isSuppressingSlidingDownLadder() {
        return isShiftKeyDown();
    }

    // Clamps motion on climbable blocks; sneaking players hold on unless the block is scaffolding.
    private Vec3 handleOnClimbable(Vec3 delta) {
        if (onClimbable()) {
            resetFallDistance();
            double x = Mth.clamp(delta.x, -0.15F, 0.15F);
            double z = Mth.clamp(delta.z, -0.15F, 0.15F);
            double y = Math.max(delta.y, -0.15F);
            if (y < 0.0 && !getInBlockState().is((Object) Blocks.SCAFFOLDING) && isSuppressingSlidingDownLadder() && this instanceof Player) {
                y = 0.0;
            }
            delta = new Vec3(x, y, z);
        }
        return delta;
    }

    public void tick() {
        baseTick();
        tickEffects();
        if (autoSpinAttackTicks > 0) {
            autoSpinAttackTicks--;
        }
        if (isUsingItem() && useItemRemaining > 0) {
            useItemRemaining--;
        }
        if (lastHurtByPlayerMemoryTime > 0 && --lastHurtByPlayerMemoryTime == 0) {
            lastHurtByPlayer = null;
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (!isRemoved()) {
            aiStep();
        }
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (isDeadOrDying()) {
            tickDeath();
        }
    }

    /**
     * Only in-wall damage is applied here; there is no air supply or drowning, unlike Minecraft.
     */
    @Override
    public void baseTick() {
        super.baseTick();
        getCombatTracker().recheckStatus();
        if (!level().isClientSide() && isAlive() && isInWall() && level() instanceof ServerLevel serverLevel) {
            hurtServer(serverLevel, damageSources().inWall(), 1.0F);
        }
    }

    private boolean isInWall() {
        if (noPhysics) {
            return false;
        }
        Vec3 eye = getEyePosition();
        BlockPos pos = BlockPos.containing(eye.x, eye.y, eye.z);
        BlockState state = level().getBlockState(pos);
        return !state.isAir() && state.getCollisionShape(level(), pos, net.minecraft.world.phys.shapes.CollisionContext.of(this))
                .toAabbs().stream().anyMatch(box -> box.move(pos).contains(eye));
    }

    public void aiStep() {
        if (noJumpDelay > 0) {
            noJumpDelay--;
        }
        Vec3 delta = getDeltaMovement();
        double dx = Math.abs(delta.x) < 0.003 ? 0.0 : delta.x;
        double dy = Math.abs(delta.y) < 0.003 ? 0.0 : delta.y;
        double dz = Math.abs(delta.z) < 0.003 ? 0.0 : delta.z;
        setDeltaMovement(dx, dy, dz);
        if (!isDeadOrDying() && level() instanceof ServerLevel serverLevel) {
            if (tickCount % 40 == 0 && isFullyFrozen() && canFreeze()) {
                hurtServer(serverLevel, damageSources().freeze(), 1.0F);
            }
            int frozen = getTicksFrozen();
            if (isInPowderSnow && canFreeze()) {
                setTicksFrozen(Math.min(getTicksRequiredToFreeze(), frozen + 1));
            } else {
                setTicksFrozen(Math.max(0, frozen - 2));
            }
        }
        if (isDeadOrDying()) {
            jumping = false;
            xxa = 0.0F;
            zza = 0.0F;
        } else if (isEffectiveAi()) {
            serverAiStep();
        }
        if (jumping && noJumpDelay == 0) {
            if (onGround() || isInWater()) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        } else if (!jumping) {
            noJumpDelay = 0;
        }
        xxa *= 0.98F;
        zza *= 0.98F;
        if (isEffectiveAi() && !isPassenger()) {
            travel(new Vec3(xxa, yya, zza));
        }
    }

    protected void serverAiStep() {
    }

    /**
     * Only water and open-air movement exist here; Minecraft also has separate paths for lava and
     * elytra gliding.
     */
    public void travel(Vec3 input) {
        if (isInWater() && isAffectedByFluids()) {
            travelInWater(input);
        } else {
            travelInAir(input);
        }
    }

    protected boolean isAffectedByFluids() {
        return true;
    }

    private void travelInWater(Vec3 input) {
        moveRelative(0.02F, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 delta = getDeltaMovement().multiply(0.8, 0.8, 0.8);
        if (!isNoGravity()) {
            delta = delta.add(0.0, -getEffectiveGravity() / 4.0, 0.0);
        }
        if (horizontalCollision && onClimbable()) {
            delta = new Vec3(delta.x, 0.2, delta.z);
        }
        setDeltaMovement(delta);
    }

    private void travelInAir(Vec3 input) {
        BlockPos below = getBlockPosBelowThatAffectsMyMovement();
        float friction = onGround() ? level().getBlockState(below).getBlock().getFriction() : 1.0F;
        float inertia = friction * 0.91F;
        Vec3 moved = handleRelativeFrictionAndCalculateMovement(input, friction);
        double y = moved.y;
        MobEffectInstance levitation = getEffect(MobEffects.LEVITATION);
        if (levitation != null) {
            y += (0.05 * (levitation.getAmplifier() + 1) - moved.y) * 0.2;
        } else if (!isNoGravity()) {
            y -= getEffectiveGravity();
        }
        setDeltaMovement(moved.x * inertia, y * 0.98F, moved.z * inertia);
    }

    public Vec3 handleRelativeFrictionAndCalculateMovement(Vec3 input, float friction) {
        moveRelative(getFrictionInfluencedSpeed(friction), input);
        setDeltaMovement(handleOnClimbable(getDeltaMovement()));
        move(MoverType.SELF, getDeltaMovement());
        Vec3 delta = getDeltaMovement();
        if ((horizontalCollision || jumping) && onClimbable()) {
            delta = new Vec3(delta.x, 0.2, delta.z);
        }
        return delta;
    }

    private float getFrictionInfluencedSpeed(float friction) {
        return onGround() ? getSpeed() * (0.21600002F / (friction * friction * friction)) : getFlyingSpeed();
    }

    protected float getFlyingSpeed() {
        return 0.02F;
    }
}
