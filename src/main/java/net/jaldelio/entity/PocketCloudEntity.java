/*
 * Models a pocket cloud that rises ten blocks from a block-snapped spawn point, may materialize,
 * lives for a random span, pulses a departure warning, then fades out and removes itself. spawn
 * fixes the anchor, shape, variant and lifespan length. advanceRise lifts riseY each server tick
 * until it reaches spawnY plus RISE_BLOCKS. After that, tick and enforceLifecycle start the
 * lifespan timer, warn near its end and begin the fade that tickFade drives to removal. Shape
 * words, spawn height, fade progress, variant and the warning flag live in synched entity data for
 * clients, while anchors, timers and flags are plain fields written to the save.
 */
package net.jaldelio.entity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.jaldelio.block.CloudBlockParticles;
import net.jaldelio.block.CloudVariant;
import net.jaldelio.block.CloudWaveTransform;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PocketCloudEntity extends Entity {
    /** Blocks the cloud rises into the sky before materializing. */
    public static final double RISE_BLOCKS = 10.0;

    /** Blocks per tick while rising. */
    private static final double RISE_SPEED = 0.45;

    /**
     * Bounds of the random lifespan drawn in spawn, inclusive at both ends.
     */
    private static final int MIN_LIFESPAN_TICKS = 600;
    private static final int MAX_LIFESPAN_TICKS = 2400;
    /** Warn players this many ticks before fade begins. */
    private static final int DEPARTURE_WARN_TICKS = 200;
    /**
     * Ticks from beginFade to removal; progress is elapsed ticks over this, so 45 ticks in gives
     * 0.5.
     */
    private static final int FADE_DURATION_TICKS = 90;

    /**
     * Five packed shape words kept in synched data so clients see the same layout; getShapeData
     * and setShapeData move them as one PocketCloudShapeData.
     */
    private static final EntityDataAccessor<Long> DATA_SHAPE_0 = SynchedEntityData.defineId(PocketCloudEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Long> DATA_SHAPE_1 = SynchedEntityData.defineId(PocketCloudEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Long> DATA_SHAPE_2 = SynchedEntityData.defineId(PocketCloudEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Long> DATA_SHAPE_3 = SynchedEntityData.defineId(PocketCloudEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Long> DATA_SHAPE_4 = SynchedEntityData.defineId(PocketCloudEntity.class, EntityDataSerializers.LONG);
    /** Block-aligned spawn Y; rise target is {@code spawnY + }{@link #RISE_BLOCKS}. */
    private static final EntityDataAccessor<Float> DATA_SPAWN_Y = SynchedEntityData.defineId(PocketCloudEntity.class, EntityDataSerializers.FLOAT);
    /** 0→1 dissolve progress. */
    private static final EntityDataAccessor<Float> DATA_FADE = SynchedEntityData.defineId(PocketCloudEntity.class, EntityDataSerializers.FLOAT);
    /** Cloud weather variant. */
    private static final EntityDataAccessor<String> DATA_VARIANT = SynchedEntityData.defineId(PocketCloudEntity.class, EntityDataSerializers.STRING);
    /** Client-visible dissipation warning. */
    private static final EntityDataAccessor<Boolean> DATA_DEPARTURE_WARN = SynchedEntityData.defineId(PocketCloudEntity.class, EntityDataSerializers.BOOLEAN);

    /** Per-cell display slots when materialized. */
    private static final int DISPLAY_SLOTS = 8 * 8 * 5;
    /**
     * Entity ids linked to each display slot, with -1 marking an empty slot; 8 * 8 * 5 gives 320
     * slots.
     */
    private final int[] displayIds = new int[DISPLAY_SLOTS];

    /**
     * Block-floored horizontal anchor; the actual entity position is this plus a wave offset.
     */
    private double anchorX;
    private double anchorZ;
    /**
     * Height of the cloud base; previousRiseY holds the value before the latest tickRise so
     * getRiseDelta can report that step.
     */
    private double riseY;
    private double previousRiseY;
    /**
     * Fixed at spawn and saved; only turned into an end tick when the lifespan starts.
     */
    private int lifespanDurationTicks;
    /**
     * Far-future placeholder so game time cannot reach it before startLifespan sets the real end;
     * also kept when a save has no LifespanEndTick.
     */
    private long lifespanEndTick = Long.MAX_VALUE / 4L;
    private boolean lifespanStarted;
    private boolean fading;
    private long fadeStartTick;
    /**
     * Chooses the materialized branch in tick and the dissipate path in remove.
     */
    private boolean materialized;
    private boolean weatherTimerActivated;
    private boolean departureWarnStarted;
    /**
     * Counts departure-warning calls inside the window; effects fire only when it is a multiple of
     * the current interval.
     */
    private int departureWarnPulse;
    /**
     * Positions tracked while rising; remove clears them through the materializer when the cloud
     * never materialized.
     */
    private final Set<BlockPos> risingBlockPositions = new HashSet<>();

    public PocketCloudEntity(EntityType<? extends PocketCloudEntity> type, Level level) {
        super(type, level);
        // No collision or gravity: position is set directly from anchor, riseY and wave offset.
        this.noPhysics = true;
        this.setNoGravity(true);
        Arrays.fill(displayIds, -1);
    }

    public static PocketCloudEntity spawn(ServerLevel level, Vec3 center, RandomSource random) {
        return spawn(level, center, random, CloudVariant.NORMAL);
    }

    public static PocketCloudEntity spawn(ServerLevel level, Vec3 center, RandomSource random, CloudVariant variant) {
        PocketCloudEntity cloud = new PocketCloudEntity(ModEntities.POCKET_CLOUD, level);
        cloud.setShapeData(PocketCloudShape.generate(random));
        cloud.setVariant(variant);
        // Snap the base to a block row, rounding up only above a 0.65 fraction: y 64.7 gives 65, y
        // 64.3 gives 64.
        double baseY = Mth.floor(center.y);
        if (center.y - baseY > 0.65) {
            baseY += 1.0;
        }
        cloud.setSpawnY((float) baseY);
        cloud.anchorX = Mth.floor(center.x);
        cloud.anchorZ = Mth.floor(center.z);
        cloud.riseY = baseY;
        // Starting from the raw y makes the first rise delta the snap distance, e.g. 65 minus
        // 64.7.
        cloud.previousRiseY = center.y;
        int span = MAX_LIFESPAN_TICKS - MIN_LIFESPAN_TICKS;
        // floorMod keeps the remainder in 0..1800 even for negative nextInt values, so the
        // lifespan lands in 600..2400.
        cloud.lifespanDurationTicks = MIN_LIFESPAN_TICKS + Math.floorMod(random.nextInt(), span + 1);
        level.addFreshEntity(cloud);
        // Place the cloud at its anchor with the wave at full amount, then give it the rise-phase
        // interaction box.
        cloud.applyWavePosition(0F);
        cloud.refreshRiseBoundingBox();
        return cloud;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_SHAPE_0, 0L);
        builder.define(DATA_SHAPE_1, 0L);
        builder.define(DATA_SHAPE_2, 0L);
        builder.define(DATA_SHAPE_3, 0L);
        builder.define(DATA_SHAPE_4, 0L);
        builder.define(DATA_SPAWN_Y, 0F);
        builder.define(DATA_FADE, 0F);
        builder.define(DATA_VARIANT, CloudVariant.NORMAL.getSerializedName());
        builder.define(DATA_DEPARTURE_WARN, false);
    }

    public CloudVariant getVariant() {
        // The variant is synced as its serialized name and parsed back on every read.
        return CloudVariant.fromSerialized(entityData.get(DATA_VARIANT));
    }

    public void setVariant(CloudVariant variant) {
        entityData.set(DATA_VARIANT, variant.getSerializedName());
    }

    /** True once the departure warning has started. */
    public boolean isDepartingSoon() {
        return entityData.get(DATA_DEPARTURE_WARN);
    }

    public PocketCloudShapeData getShapeData() {
        // Builds a new value from the five synced words on each call.
        return new PocketCloudShapeData(
                entityData.get(DATA_SHAPE_0),
                entityData.get(DATA_SHAPE_1),
                entityData.get(DATA_SHAPE_2),
                entityData.get(DATA_SHAPE_3),
                entityData.get(DATA_SHAPE_4)
        );
    }

    public void setShapeData(PocketCloudShapeData shape) {
        entityData.set(DATA_SHAPE_0, shape.word0());
        entityData.set(DATA_SHAPE_1, shape.word1());
        entityData.set(DATA_SHAPE_2, shape.word2());
        entityData.set(DATA_SHAPE_3, shape.word3());
        entityData.set(DATA_SHAPE_4, shape.word4());
    }

    public float getSpawnY() {
        return entityData.get(DATA_SPAWN_Y);
    }

    public void setSpawnY(float spawnY) {
        entityData.set(DATA_SPAWN_Y, spawnY);
    }

    public float getFadeProgress() {
        return entityData.get(DATA_FADE);
    }

    public boolean isFading() {
        return fading;
    }

    public boolean hasFinishedRising() {
        // Allows 0.05 below the target: with spawnY 64 the rise counts as done from riseY 73.95.
        return riseY >= getSpawnY() + RISE_BLOCKS - 0.05;
    }

    public boolean isMaterialized() {
        return materialized;
    }

    public void setMaterialized(boolean materialized) {
        this.materialized = materialized;
    }

    public boolean isWeatherTimerActivated() {
        return weatherTimerActivated;
    }

    public void setWeatherTimerActivated(boolean weatherTimerActivated) {
        this.weatherTimerActivated = weatherTimerActivated;
    }

    public boolean hasRisingBlocks() {
        return !risingBlockPositions.isEmpty();
    }

    public Set<BlockPos> getRisingBlockPositions() {
        // Read-only view; callers replace the whole set through setRisingBlockPositions.
        return Collections.unmodifiableSet(risingBlockPositions);
    }

    public void setRisingBlockPositions(Set<BlockPos> positions) {
        risingBlockPositions.clear();
        risingBlockPositions.addAll(positions);
    }

    public void clearRisingBlockPositions() {
        risingBlockPositions.clear();
    }

    public double getAnchorX() {
        return anchorX;
    }

    public double getAnchorZ() {
        return anchorZ;
    }

    public double getRiseY() {
        return riseY;
    }

    public double getRiseDelta() {
        // While rising at full speed this is 0.45; it keeps the last step's value once tickRise
        // stops being called.
        return riseY - previousRiseY;
    }

    public BlockPos anchorBlockPos(int gx, int gz, int layer) {
        // With anchorX 100, gx -4, riseY 74 and layer 0 the centre is x 96.5, y 74.5, giving block
        // x 96, y 74.
        return BlockPos.containing(anchorX + gx + 0.5, riseY + layer + 0.5, anchorZ + gz + 0.5);
    }

    /** Collapses the bounding box to a point at the anchor. */
    public void refreshInteractionState() {
        setBoundingBox(new AABB(anchorX, riseY, anchorZ, anchorX, riseY, anchorZ));
    }

    public int displaySlotCount() {
        return DISPLAY_SLOTS;
    }

    public int getDisplayId(int key) {
        // Out-of-range keys read as -1, the same as an unlinked slot.
        if (key < 0 || key >= DISPLAY_SLOTS) {
            return -1;
        }
        return displayIds[key];
    }

    public void setDisplayId(int key, int entityId) {
        // Out-of-range keys are ignored.
        if (key >= 0 && key < DISPLAY_SLOTS) {
            displayIds[key] = entityId;
        }
    }

    public void clearDisplayLinks() {
        Arrays.fill(displayIds, -1);
    }

    /**
     * Advances the rise motion for the current server tick without running the full entity tick.
     */
    public void advanceRise(ServerLevel level) {
        // Rising happens only before materializing and fading; once the target is reached further
        // calls do nothing.
        if (materialized || fading) {
            return;
        }
        if (hasFinishedRising()) {
            return;
        }
        // Step the height, set the rise box, move to anchor plus wave, then finish with the 8 by 5
        // box around the new position.
        tickRise();
        refreshRiseBoundingBox();
        applyWavePosition(getFadeProgress());
        refreshBoundingBox();
    }

    @Override
    public void tick() {
        // Captured before super.tick; a cloud still rising at the start of the tick skips the
        // reposition below, since advanceRise moves it.
        boolean rising = !level().isClientSide() && !materialized && !fading && !hasFinishedRising();
        super.tick();

        if (!level().isClientSide()) {
            // After the rise, materializing is attempted every tick while not yet materialized; if
            // it sets the flag, the materialized branch runs this same tick.
            if (level() instanceof ServerLevel serverLevel
                    && hasFinishedRising()
                    && !materialized) {
                PocketCloudMaterializer.tryMaterialize(serverLevel, this);
            }

            if (materialized) {
                if (level() instanceof ServerLevel serverLevel) {
                    // Warnings run before the fade or lifespan check, and tickDepartureWarning
                    // itself stops once fading.
                    tickDepartureWarning(serverLevel);
                    if (fading) {
                        tickFade(serverLevel);
                        PocketCloudDissipation.tickFade(serverLevel, this);
                        // The wave is sampled with 1 minus fade progress while dissolving.
                        applyWavePosition(getFadeProgress());
                        refreshBoundingBox();
                    } else {
                        tickMaterializedLifespan(serverLevel);
                    }
                }
            } else {
                if (fading) {
                    if (level() instanceof ServerLevel serverLevel) {
                        tickFade(serverLevel);
                        PocketCloudDissipation.tickFade(serverLevel, this);
                    }
                } else if (hasFinishedRising() && level() instanceof ServerLevel serverLevel) {
                    // The first tick after the rise only starts the timer; warnings and the end
                    // check begin on later ticks.
                    if (!lifespanStarted) {
                        startLifespan(serverLevel);
                    } else {
                        tickDepartureWarning(serverLevel);
                        if (serverLevel.getGameTime() >= lifespanEndTick) {
                            beginFade(serverLevel);
                        }
                    }
                }

                if (!rising) {
                    applyWavePosition(getFadeProgress());
                    refreshBoundingBox();
                }
                if (level() instanceof ServerLevel serverLevel) {
                    // Displays are synced only while the cloud is neither materialized nor fading.
                    if (!materialized && !fading) {
                        PocketCloudDisplays.sync(serverLevel, this);
                    }
                    // Called every tick, but the method returns early unless this is a fourth tick
                    // of a risen, non-fading cloud.
                    tickPassThroughEntities(serverLevel);
                }
            }
        }
    }

    /**
     * Starts lifespan and fade timers from the server tick loop.
     */
    public void enforceLifecycle(ServerLevel level, long now) {
        // Fade progress depends only on game time minus fadeStartTick, so running tickFade here
        // and in tick within one game tick sets the same value.
        if (!isAlive() || fading) {
            if (fading) {
                tickFade(level);
            }
            return;
        }
        if (!lifespanStarted) {
            // Unlike tick, this also starts the timer for a materialized cloud; the end check
            // waits for the next call.
            if (materialized || hasFinishedRising()) {
                startLifespan(level);
            }
            return;
        }
        if (now >= lifespanEndTick) {
            beginFade(level);
        }
    }

    private void startLifespan(ServerLevel level) {
        lifespanStarted = true;
        // A 1200-tick lifespan started at game time 1000 ends at 2200.
        lifespanEndTick = level.getGameTime() + lifespanDurationTicks;
    }

    private void tickMaterializedLifespan(ServerLevel level) {
        if (!lifespanStarted) {
            startLifespan(level);
            return;
        }
        if (level.getGameTime() < lifespanEndTick) {
            return;
        }
        beginFade(level);
    }

    /**
     * Spawns pass-through particles for entities standing in the cloud's voxels, marking exterior
     * versus interior cells.
     */
    private void tickPassThroughEntities(ServerLevel level) {
        // Runs on every fourth tick only, and only for a risen, non-fading cloud with a non-empty
        // shape.
        if (isFading() || getShapeData().isEmpty() || tickCount % 4 != 0 || !hasFinishedRising()) {
            return;
        }
        PocketCloudShapeData shape = getShapeData();

        // Candidates exclude the cloud itself, spectators, dead entities and display entities.
        for (Entity entity : level.getEntities(EntityTypeTest.forClass(Entity.class), getBoundingBox(), candidate ->
                candidate.isAlive()
                        && !candidate.isSpectator()
                        && candidate != this
                        && !(candidate instanceof Display))) {
            PocketCloudBreakHandler.resolveOccupiedVoxel(this, shape, entity.position()).ifPresent(voxel -> {
                // Row-major index on an 8-wide grid: gx 1 and gz -2 give (2 * 8) + 5 = 21.
                int index = (voxel.gz() + 4) * 8 + (voxel.gx() + 4);
                Vec3 center = voxel.center(this);
                // The shape decides whether the occupied cell is on the surface, which picks the
                // particle kind.
                if (PocketCloudShape.isExterior(shape, index, voxel.layer())) {
                    CloudBlockParticles.passThroughExterior(level, entity, center);
                } else {
                    CloudBlockParticles.passThroughInterior(level, entity, center);
                }
            });
        }
    }

    private void applyWavePosition(float fade) {
        long waveTime = level().getGameTime();
        // The phase comes from the UUID's low bits, so it is fixed for this entity across ticks.
        float phaseSeed = CloudWaveTransform.phaseSeedFromLong(getUUID().getLeastSignificantBits());
        CloudWaveTransform.Offset wave = CloudWaveTransform.sample(waveTime, phaseSeed, 1F - fade);
        setPos(anchorX + wave.x(), riseY + wave.y(), anchorZ + wave.z());
        // Velocity is cleared so only this placement moves the cloud.
        setDeltaMovement(Vec3.ZERO);
    }

    @Override
    public void remove(RemovalReason reason) {
        // Server-side cleanup runs before the vanilla removal.
        if (!level().isClientSide() && level() instanceof ServerLevel serverLevel) {
            PocketCloudDissipation.onFinalRemove(serverLevel, this);
            // A materialized cloud is dissipated; otherwise tracked rising blocks are cleared and
            // every linked display discarded.
            if (materialized) {
                PocketCloudMaterializer.dissipate(serverLevel, this);
            } else {
                if (hasRisingBlocks()) {
                    PocketCloudMaterializer.clearRisingBlocks(serverLevel, this);
                }
                PocketCloudDisplays.discardAll(serverLevel, this);
            }
        }
        super.remove(reason);
    }

    private void tickRise() {
        previousRiseY = riseY;
        double targetY = getSpawnY() + RISE_BLOCKS;
        // The clamp stops exactly on the target: from spawnY 64, 22 steps reach 73.9 and the 23rd
        // gives 74, not 74.35.
        if (riseY < targetY) {
            riseY = Math.min(targetY, riseY + RISE_SPEED);
        }
    }

    /** Interaction box around the cloud's current rise height. */
    public AABB riseInteractionBox() {
        double half = 4.0;
        // An 8-wide footprint from 0.5 below riseY to 7 above it.
        return new AABB(anchorX - half, riseY - 0.5, anchorZ - half, anchorX + half, riseY + 5.0 + 2.0, anchorZ + half);
    }

    private void refreshRiseBoundingBox() {
        setBoundingBox(riseInteractionBox());
    }

    /** Pulses departure-warning effects during the last {@link #DEPARTURE_WARN_TICKS} ticks of the lifespan. */
    private void tickDepartureWarning(ServerLevel level) {
        if (!lifespanStarted || fading) {
            return;
        }
        long remaining = lifespanEndTick - level.getGameTime();
        // Effects fire only while 1 to 200 ticks remain.
        if (remaining > DEPARTURE_WARN_TICKS || remaining <= 0) {
            return;
        }
        if (!departureWarnStarted) {
            // The synced flag is set once and restored from departureWarnStarted on load.
            departureWarnStarted = true;
            entityData.set(DATA_DEPARTURE_WARN, true);
        }
        // The pulse interval tightens near the end: 150 ticks left gives 16, 90 gives 12, 30 gives
        // 8.
        int interval = remaining < 60 ? 8 : remaining < 120 ? 12 : 16;
        if (++departureWarnPulse % interval != 0) {
            return;
        }
        // Urgency grows toward 1: 150 ticks left gives 0.25, 20 left gives 0.9.
        float urgency = 1F - remaining / (float) DEPARTURE_WARN_TICKS;
        PocketCloudDissipation.tickDepartureWarning(level, this, urgency);
    }

    private void beginFade(ServerLevel level) {
        // Repeated calls keep the first fadeStartTick.
        if (fading) {
            return;
        }
        fading = true;
        fadeStartTick = level.getGameTime();
        entityData.set(DATA_FADE, 0F);
        PocketCloudDissipation.onBeginFade(level, this);
    }

    private void tickFade(ServerLevel level) {
        long elapsed = level.getGameTime() - fadeStartTick;
        // Progress is capped at 1; at 90 elapsed ticks the cloud is removed.
        float progress = Math.min(1F, elapsed / (float) FADE_DURATION_TICKS);
        entityData.set(DATA_FADE, progress);
        if (elapsed >= FADE_DURATION_TICKS) {
            remove(RemovalReason.DISCARDED);
        }
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        // Matches the 8 by 5 box built in refreshBoundingBox.
        return EntityDimensions.scalable(8F, 5F);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Damage is always refused.
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    private void refreshBoundingBox() {
        // The box rises 5 blocks from the current position with a 4-block half width.
        double half = 4.0;
        setBoundingBox(new AABB(
                getX() - half, getY(), getZ() - half,
                getX() + half, getY() + 5.0, getZ() + half
        ));
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Each read falls back to the current field value, so absent keys keep the field defaults,
        // such as false or the far-future end tick.
        anchorX = input.getDoubleOr("AnchorX", anchorX);
        anchorZ = input.getDoubleOr("AnchorZ", anchorZ);
        riseY = input.getDoubleOr("RiseY", riseY);
        previousRiseY = input.getDoubleOr("PreviousRiseY", previousRiseY);
        lifespanDurationTicks = input.getIntOr("LifespanDurationTicks", lifespanDurationTicks);
        lifespanEndTick = input.getLongOr("LifespanEndTick", lifespanEndTick);
        lifespanStarted = input.getBooleanOr("LifespanStarted", lifespanStarted);
        fading = input.getBooleanOr("Fading", fading);
        fadeStartTick = input.getLongOr("FadeStartTick", fadeStartTick);
        materialized = input.getBooleanOr("Materialized", materialized);
        weatherTimerActivated = input.getBooleanOr("WeatherTimerActivated", weatherTimerActivated);
        departureWarnStarted = input.getBooleanOr("DepartureWarnStarted", departureWarnStarted);
        // Missing shape words read as 0.
        setShapeData(new PocketCloudShapeData(input.getLongOr("Shape0", 0L), input.getLongOr("Shape1", 0L),
                input.getLongOr("Shape2", 0L), input.getLongOr("Shape3", 0L), input.getLongOr("Shape4", 0L)));
        setSpawnY(input.getFloatOr("SpawnY", getSpawnY()));
        setVariant(CloudVariant.fromSerialized(input.getStringOr("Variant", getVariant().getSerializedName())));
        // Fade progress is rebuilt from game time on load; elapsed is clamped at 0 in case game
        // time is behind fadeStartTick.
        if (fading) {
            long elapsed = Math.max(0L, level().getGameTime() - fadeStartTick);
            entityData.set(DATA_FADE, Math.min(1F, elapsed / (float) FADE_DURATION_TICKS));
        }
        // Restores the synced warning flag, which is not written to the save itself.
        if (departureWarnStarted) {
            entityData.set(DATA_DEPARTURE_WARN, true);
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putDouble("AnchorX", anchorX);
        output.putDouble("AnchorZ", anchorZ);
        output.putDouble("RiseY", riseY);
        output.putDouble("PreviousRiseY", previousRiseY);
        output.putInt("LifespanDurationTicks", lifespanDurationTicks);
        PocketCloudShapeData shape = getShapeData();
        // Keys run Shape0, Shape1 and so on by word index.
        for (int word = 0; word < PocketCloudShapeData.PACKED_LONGS; word++) {
            output.putLong("Shape" + word, shape.word(word));
        }
        output.putFloat("SpawnY", getSpawnY());
        output.putString("Variant", getVariant().getSerializedName());
        // Flags and timers are written only when set; the reader falls back to defaults for absent
        // keys.
        if (lifespanStarted) {
            output.putLong("LifespanEndTick", lifespanEndTick);
            output.putBoolean("LifespanStarted", true);
        }
        if (fading) {
            output.putBoolean("Fading", true);
            output.putLong("FadeStartTick", fadeStartTick);
        }
        if (materialized) {
            output.putBoolean("Materialized", true);
        }
        if (weatherTimerActivated) {
            output.putBoolean("WeatherTimerActivated", true);
        }
        if (departureWarnStarted) {
            output.putBoolean("DepartureWarnStarted", true);
        }
    }
}
