/*
 * Runs a wandering storm entity whose server side drives all behaviour and whose clients only
 * render synced values. Each server tick flushes the debris counters gathered since the last tick
 * into synced packed ints, then picks exactly one branch. In priority order the branches are:
 * forced fade when storms are disallowed, sponge drain, tamed gale, startup formation, fade,
 * debris clearout, lifespan expiry, and normal wandering with block effects. Timers use wall-clock
 * milliseconds from System.currentTimeMillis, not tick counts. Removal dissolves the tornado's
 * debris pellets and discards its tagged displays.
 */
package net.jaldelio.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.debris.TornadoDebrisPellet;
import net.jaldelio.item.WindBagSummonManager;
import net.jaldelio.util.TornadoBreakDebris;
import net.jaldelio.util.TornadoBreakDebrisTracker;
import net.jaldelio.util.TornadoBreezeSpawn;
import net.jaldelio.util.TornadoClassification;
import net.jaldelio.util.TornadoFlyingDebrisPool;
import net.jaldelio.util.TornadoLeafDebris;
import net.jaldelio.util.TornadoMovement;
import net.jaldelio.util.TornadoStartup;
import net.jaldelio.util.TornadoSurfaceDebris;
import net.jaldelio.util.TornadoSurfaceSampler;
import net.jaldelio.util.TornadoTrapEscape;
import net.jaldelio.util.TornadoWindChargeTrail;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Silent, invulnerable, invisible and gravity-free, so anything a player sees of it comes from the
 * synced fields below.
 */
public class TornadoEntity extends Entity {
    /**
     * Fade progress from 0 to 1, written by tickFade; remove() also reads it to scale how strongly
     * pellets dissolve.
     */
    private static final EntityDataAccessor<Float> DATA_FADE = SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Formation progress from 0 to 1, written each tick by tickStartup; a bottom-up reform starts
     * it at the preserved fraction instead of 0.
     */
    private static final EntityDataAccessor<Float> DATA_STARTUP_PROGRESS = SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Chooses between TornadoMovement.tick and snapToSurface in every branch of tick that moves
     * the tornado.
     */
    private static final EntityDataAccessor<Boolean> DATA_STATIONARY = SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Visual spin in degrees, kept in [0, 360) by tickVisualSpin.
     */
    private static final EntityDataAccessor<Float> DATA_SPIN = SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Rolled once in the server constructor; setFunnelAppearance clamps later changes through
     * TornadoConfig.
     */
    private static final EntityDataAccessor<Float> DATA_FUNNEL_HEIGHT =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Top radius, rolled from the funnel height so the two stay proportioned.
     */
    private static final EntityDataAccessor<Float> DATA_FUNNEL_TOP_RADIUS =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Packed leaf debris; tickDebrisSync decays it each tick and then adds the per-kind pending
     * counts.
     */
    private static final EntityDataAccessor<Integer> DATA_LEAF_DEBRIS = SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.INT);
    /**
     * Packed surface debris, decayed and merged each tick in the same way as the leaf value.
     */
    private static final EntityDataAccessor<Integer> DATA_SURFACE_DEBRIS = SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.INT);
    /**
     * Four synced slots of block state ids, rewritten every tick from the break tracker's flush.
     */
    private static final EntityDataAccessor<Integer> DATA_BREAK_BLOCK_0 = SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_BREAK_BLOCK_1 = SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_BREAK_BLOCK_2 = SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_BREAK_BLOCK_3 = SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.INT);
    /**
     * Per-slot strengths packed into one int by TornadoBreakDebris.packStrengths; decayed each
     * tick before merging.
     */
    private static final EntityDataAccessor<Integer> DATA_BREAK_STRENGTHS = SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.INT);
    /**
     * Single packed int taken from the tracker's outSpecial[0], decayed with the same rate as the
     * strengths.
     */
    private static final EntityDataAccessor<Integer> DATA_BREAK_SPECIAL = SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.INT);
    /**
     * The three elemental flags below are only set through the latch methods, which refuse once
     * any one is set, so at most one becomes true.
     */
    private static final EntityDataAccessor<Boolean> DATA_BURN_TORNADO =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_CHILL_TORNADO =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_SOUL_TORNADO =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.BOOLEAN);
    /** Number of flying debris pellets (0–64). */
    private static final EntityDataAccessor<Integer> DATA_DEBRIS_AMOUNT =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.INT);
    /** 0–1 progress while sponge capture is active. */
    private static final EntityDataAccessor<Float> DATA_SPONGE_DRAIN =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Packed BlockPos of the sponge being drained; 0L is read as no target, and
     * getSpongeDrainTarget then returns null.
     */
    private static final EntityDataAccessor<Long> DATA_SPONGE_TARGET =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.LONG);
    /**
     * Client-visible mirror of the bottomUpReform field, set and cleared alongside it.
     */
    private static final EntityDataAccessor<Boolean> DATA_BOTTOM_UP_REFORM =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Marks a player-owned gale; tick sends it down a branch without lifespan, breezes or block
     * effects.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED_GALE =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Leaf breaks per kind since the last sync, each saturating at 31; tickDebrisSync zeroes them
     * after merging.
     */
    private final int[] leafDebrisPending = new int[TornadoLeafDebris.KIND_COUNT];
    /**
     * Total leaf increments this tick, checked against LEAF_DEBRIS_ACCUM_CAP_PER_TICK and reset in
     * tickDebrisSync.
     */
    private int leafDebrisAccumThisTick;
    /**
     * Surface contacts per kind since the last sync, saturating at 31 and zeroed in
     * tickDebrisSync.
     */
    private final int[] surfaceDebrisPending = new int[TornadoSurfaceDebris.KIND_COUNT];
    /**
     * Collects broken blocks via record, then is merged with the decayed synced state and flushed
     * each tick.
     */
    private final TornadoBreakDebrisTracker breakDebrisTracker = new TornadoBreakDebrisTracker();
    /**
     * Delegate for break-driven flying debris; the entity only gates calls into it.
     */
    private final TornadoFlyingDebrisPool flyingDebrisPool = new TornadoFlyingDebrisPool();
    /**
     * Rolled lifespan that only starts counting when startup completes; completeStartup uses at
     * least 8000 ms of it.
     */
    private long pendingLifespanMs;

    /**
     * Wall-clock deadline for natural expiry. It starts at 0, so the first completeStartup always
     * sets it; Long.MAX_VALUE / 4 is used as a never-reached value.
     */
    private long lifespanEndMs;
    /** Grass breaks; every 15th takes 5s off the lifespan. */
    private int grassBroken;

    /**
     * Curve state stored here for outside callers through its getters and setters; this class
     * never reads it itself.
     */
    private int curveTicksRemaining;
    private float curveDirection;

    /** True while spawn formation animation is running. */
    private boolean startingUp;
    /**
     * Wall-clock start of the current formation; with startupDurationMs it feeds
     * TornadoStartup.progress.
     */
    private long startupStartMs;
    private long startupDurationMs;
    /**
     * WINDWHIRL matches the constructor's duration; a TORNADO form holds still during startup, and
     * a FIRE_SPIRE form gets the off-lava lifespan cap.
     */
    private TornadoClassification startupForm = TornadoClassification.WINDWHIRL;

    private boolean fading;
    /**
     * Wall-clock start of the fade, read by tickFade to compute progress.
     */
    private long fadeStartMs;
    /** Lifespan expired; the fade waits until collected debris has cleared. */
    private boolean clearingDebris;
    /**
     * Only set and read through its accessors; the class itself never checks it.
     */
    private boolean breezesSpawnAttempted;
    /** Bottom-up recovery after an aborted sponge capture. */
    private boolean bottomUpReform;
    /** Flying debris the tornado has picked up. */
    private final List<TornadoDebrisPellet> debrisPellets = new ArrayList<>();
    /**
     * Bumped when a pellet is removed or the list is cleared, never when one is added.
     */
    private int debrisPelletRevision;
    /**
     * Next pellet id, handed out in increasing order from 0 by allocateDebrisPelletId.
     */
    private int nextDebrisPelletId;
    /**
     * Set before seeding so seedInitialFlyingDebris runs at most once per entity.
     */
    private boolean initialFlyingDebrisSeeded;
    /** Initial pellet count to seed. -1 = use the default seeding. */
    private int pendingInitialDebris = -1;
    /** Wind-charge trail ticked while wandering. */
    private final TornadoWindChargeTrail windChargeTrail = new TornadoWindChargeTrail();
    /** Server wander speed, clamped to 0.05–0.65 blocks per tick. */
    private double moveSpeedBlocksPerTick = TornadoConfig.MOVE_SPEED_BLOCKS_PER_TICK;

    /**
     * Fraction of the funnel kept after a drain, from 0.05 to 1; tickStartup maps formation onto
     * the range from this value to 1.
     */
    private float partialReformPreserved = 1.0F;
    /**
     * completeStartup applies this speed after every startup, not only reforms, so a speed set
     * during a normal startup is replaced by it (the config default unless a reform stored
     * another).
     */
    private double savedMoveSpeedBeforeReform = TornadoConfig.MOVE_SPEED_BLOCKS_PER_TICK;
    /**
     * Server-only; stays null unless configureAsTamedGale sets it.
     */
    @Nullable
    private UUID tamedGaleOwnerId;

    /**
     * Client instances skip the server block and receive lifespan-independent visuals (spin,
     * funnel shape, startup progress) through synced data.
     */
    public TornadoEntity(EntityType<? extends TornadoEntity> entityType, Level level) {
        super(entityType, level);
        this.setSilent(true);
        this.setInvulnerable(true);
        this.setInvisible(true);
        this.setNoGravity(true);
        if (!level.isClientSide()) {
            // nextLong's upper bound is exclusive, so the + 1L makes MAX_LIFESPAN_MS itself a
            // possible roll.
            this.pendingLifespanMs = ThreadLocalRandom.current().nextLong(TornadoConfig.MIN_LIFESPAN_MS, TornadoConfig.MAX_LIFESPAN_MS + 1L);
            this.startingUp = true;
            this.startupStartMs = System.currentTimeMillis();
            this.startupDurationMs = TornadoStartup.durationMs(TornadoClassification.WINDWHIRL);
            this.entityData.set(DATA_STARTUP_PROGRESS, 0.0F);
            // One random yaw is applied to body and head as well, so all three rotations agree
            // from spawn.
            float yaw = ThreadLocalRandom.current().nextFloat() * 360.0F;
            this.setYRot(yaw);
            this.setYBodyRot(yaw);
            this.setYHeadRot(yaw);
            this.entityData.set(DATA_SPIN, ThreadLocalRandom.current().nextFloat() * 360.0F);
            var random = ThreadLocalRandom.current();
            float funnelHeight = TornadoConfig.rollFunnelHeightBlocks(random);
            this.entityData.set(DATA_FUNNEL_HEIGHT, funnelHeight);
            // Rolled after the height and from it, so this order must be kept.
            this.entityData.set(DATA_FUNNEL_TOP_RADIUS, TornadoConfig.rollFunnelTopRadius(random, funnelHeight));
        }
    }

    /**
     * Defaults for every synced field; clients show these until the server's values arrive.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_FADE, 0.0F);
        builder.define(DATA_STARTUP_PROGRESS, 0.0F);
        builder.define(DATA_STATIONARY, false);
        builder.define(DATA_SPIN, 0.0F);
        builder.define(DATA_FUNNEL_HEIGHT, 20.0F);
        builder.define(DATA_FUNNEL_TOP_RADIUS, 3.1F);
        builder.define(DATA_LEAF_DEBRIS, 0);
        builder.define(DATA_SURFACE_DEBRIS, 0);
        builder.define(DATA_BREAK_BLOCK_0, 0);
        builder.define(DATA_BREAK_BLOCK_1, 0);
        builder.define(DATA_BREAK_BLOCK_2, 0);
        builder.define(DATA_BREAK_BLOCK_3, 0);
        builder.define(DATA_BREAK_STRENGTHS, 0);
        builder.define(DATA_BREAK_SPECIAL, 0);
        builder.define(DATA_BURN_TORNADO, false);
        builder.define(DATA_CHILL_TORNADO, false);
        builder.define(DATA_SOUL_TORNADO, false);
        builder.define(DATA_DEBRIS_AMOUNT, TornadoConfig.DEFAULT_DEBRIS_AMOUNT);
        builder.define(DATA_SPONGE_DRAIN, 0.0F);
        builder.define(DATA_SPONGE_TARGET, 0L);
        builder.define(DATA_BOTTOM_UP_REFORM, false);
        builder.define(DATA_TAMED_GALE, false);
    }

    /**
     * Read from synced data, so both client and server see it.
     */
    public boolean isTamedGale() {
        return this.entityData.get(DATA_TAMED_GALE);
    }

    /**
     * Owner of a tamed gale; null for wild tornadoes.
     */
    @Nullable
    public UUID getTamedGaleOwnerId() {
        return this.tamedGaleOwnerId;
    }

    /** Tamed Breeze Gale — tiny swirl under player control. */
    public void configureAsTamedGale(float yaw, UUID ownerId) {
        if (this.level().isClientSide()) {
            return;
        }
        this.tamedGaleOwnerId = ownerId;
        this.entityData.set(DATA_TAMED_GALE, true);
        this.startingUp = false;
        this.fading = false;
        this.clearingDebris = false;
        this.entityData.set(DATA_STARTUP_PROGRESS, 1.0F);
        this.setFunnelAppearance(WindBagSummonManager.TAMED_FUNNEL_HEIGHT, WindBagSummonManager.TAMED_FUNNEL_RADIUS);
        this.moveSpeedBlocksPerTick = WindBagSummonManager.TAMED_MOVE_SPEED;
        // A tamed gale always starts moving; snapToSurface is only used if something later sets it
        // stationary.
        this.setStationary(false);
        /* Effectively permanent lifespan. */
        this.lifespanEndMs = Long.MAX_VALUE / 4L;
        this.setYRot(yaw);
        this.setYBodyRot(yaw);
        this.setYHeadRot(yaw);
        // Clears pellets, ambient counters and the debris amount, so the gale carries no debris.
        this.clearDebrisPellets();
        this.clearAmbientDebrisCounters();
        this.setDebrisAmount(0);
        // Refreshes the synced name so clients show the tamed classification.
        this.refreshSyncedDisplayName();
    }

    /** Faded dismiss for owned gales. */
    public void beginTamedDismiss() {
        if (this.level().isClientSide() || this.fading || !this.isTamedGale()) {
            return;
        }
        this.beginFade();
    }

    public boolean isBottomUpReform() {
        return this.entityData.get(DATA_BOTTOM_UP_REFORM);
    }

    /**
     * Checks the target as well as the progress, because beginSpongeDrain sets the progress to 0
     * while the target is already nonzero.
     */
    public boolean isSpongeDraining() {
        return this.entityData.get(DATA_SPONGE_DRAIN) > 0.0F
                || this.entityData.get(DATA_SPONGE_TARGET) != 0L;
    }

    /**
     * Clamps to 0–1 for readers; tickSpongeDrain stores a clamped value anyway.
     */
    public float getSpongeDrainProgress() {
        return Mth.clamp(this.entityData.get(DATA_SPONGE_DRAIN), 0.0F, 1.0F);
    }

    @Nullable
    public net.minecraft.core.BlockPos getSpongeDrainTarget() {
        long packed = this.entityData.get(DATA_SPONGE_TARGET);
        return packed == 0L ? null : net.minecraft.core.BlockPos.of(packed);
    }

    /**
     * From the next tick on, tick routes here before the tamed, startup and fade branches, so this
     * drain preempts them. Only the storms-disabled check runs first. The deadline becomes
     * unreachable so expiry cannot interrupt the drain, and the crawl speed is clamped like any
     * speed.
     */
    public void beginSpongeDrain(net.minecraft.core.BlockPos spongePos, double crawlSpeed) {
        if (this.level().isClientSide()) {
            return;
        }
        this.clearingDebris = false;
        this.startingUp = false;
        this.entityData.set(DATA_STARTUP_PROGRESS, 1.0F);
        this.entityData.set(DATA_SPONGE_TARGET, spongePos.asLong());
        this.entityData.set(DATA_SPONGE_DRAIN, 0.0F);
        this.setMoveSpeedBlocksPerTick(crawlSpeed);
        this.lifespanEndMs = Long.MAX_VALUE / 4L;
    }

    /** Reforms from the bottom, keeping the part of the funnel that was not drained. */
    public void abortSpongeDrain(double restoredMoveSpeed, long restoredLifespanEndMs) {
        // Uses the current drain progress as the drained fraction, so a funnel drained 70% reforms
        // from 30%.
        beginPartialReform(getSpongeDrainProgress(), restoredMoveSpeed, restoredLifespanEndMs);
    }

    /**
     * Restarts formation from the undrained part. preserved = clamp(1 − drained, 0.05, 1): drained
     * 0.7 gives 0.3, and drained 1.0 still gives 0.05. The deadline is kept at least 12 s from
     * now.
     */
    public void beginPartialReform(float drainedFraction, double restoredMoveSpeed, long restoredLifespanEndMs) {
        if (this.level().isClientSide()) {
            return;
        }
        float preserved = Mth.clamp(1.0F - drainedFraction, 0.05F, 1.0F);
        this.entityData.set(DATA_SPONGE_DRAIN, 0.0F);
        this.entityData.set(DATA_SPONGE_TARGET, 0L);
        this.partialReformPreserved = preserved;
        // Stored so completeStartup can restore full speed; meanwhile the tornado moves at a
        // quarter of it.
        this.savedMoveSpeedBeforeReform = restoredMoveSpeed;
        this.lifespanEndMs = Math.max(restoredLifespanEndMs, System.currentTimeMillis() + 12_000L);
        this.bottomUpReform = true;
        this.entityData.set(DATA_BOTTOM_UP_REFORM, true);
        this.startingUp = true;
        this.startupStartMs = System.currentTimeMillis();
        // startupForm is left unchanged; the bottomUpReform flag alone selects the reform branch
        // in tickStartup.
        this.startupDurationMs = TornadoConfig.PARTIAL_REFORM_DURATION_MS;
        this.entityData.set(DATA_STARTUP_PROGRESS, preserved);
        // Example: restored 0.4 gives 0.1; restored 0.1 gives 0.025, which the clamp raises to
        // 0.05.
        this.setMoveSpeedBlocksPerTick(restoredMoveSpeed * 0.25D);
    }

    /**
     * Clears both sync fields so isSpongeDraining turns false. The deadline and speed are left as
     * beginSpongeDrain set them.
     */
    public void endSpongeDrain() {
        if (this.level().isClientSide()) {
            return;
        }
        this.entityData.set(DATA_SPONGE_DRAIN, 0.0F);
        this.entityData.set(DATA_SPONGE_TARGET, 0L);
    }

    /**
     * Raw deadline in wall-clock ms, the same form as the restoredLifespanEndMs parameter of
     * abortSpongeDrain and beginPartialReform.
     */
    public long getLifespanEndMsForRestore() {
        return this.lifespanEndMs;
    }

    /**
     * Zeroes the synced leaf and surface values and their pending counts; the break-debris slots
     * are not touched.
     */
    public void clearAmbientDebrisCounters() {
        if (this.level().isClientSide()) {
            return;
        }
        this.entityData.set(DATA_LEAF_DEBRIS, 0);
        this.entityData.set(DATA_SURFACE_DEBRIS, 0);
        for (int i = 0; i < this.leafDebrisPending.length; i++) {
            this.leafDebrisPending[i] = 0;
        }
        for (int i = 0; i < this.surfaceDebrisPending.length; i++) {
            this.surfaceDebrisPending[i] = 0;
        }
        this.leafDebrisAccumThisTick = 0;
    }

    public boolean isBurnTornado() {
        return this.entityData.get(DATA_BURN_TORNADO);
    }

    public boolean isChillTornado() {
        return this.entityData.get(DATA_CHILL_TORNADO);
    }

    public boolean isSoulTornado() {
        return this.entityData.get(DATA_SOUL_TORNADO);
    }

    /**
     * Flag for outside callers; nothing in this class reads or sets it except these two accessors.
     */
    public boolean breezesSpawnAttempted() {
        return this.breezesSpawnAttempted;
    }

    public void markBreezesSpawnAttempted() {
        this.breezesSpawnAttempted = true;
    }

    /** Latches the fire variant. Sticky once latched; only one elemental variant applies. */
    public void latchBurnTornado() {
        if (!this.level().isClientSide() && !this.hasElementalLatch()) {
            this.entityData.set(DATA_BURN_TORNADO, true);
        }
    }

    public void latchChillTornado() {
        if (!this.level().isClientSide() && !this.hasElementalLatch()) {
            this.entityData.set(DATA_CHILL_TORNADO, true);
        }
    }

    public void latchSoulTornado() {
        if (!this.level().isClientSide() && !this.hasElementalLatch()) {
            this.entityData.set(DATA_SOUL_TORNADO, true);
        }
    }

    /** Only lava terrain at spawn triggers a fire tornado. */
    public void tryLatchBurnFromLavaSpawn() {
        if (this.level().isClientSide() || this.fading || this.hasElementalLatch()) {
            return;
        }
        if (TornadoTrapEscape.isLavaTornadoEnvironment(this.level(), this)) {
            this.latchBurnTornado();
        }
    }

    /**
     * True once any variant is latched; every latch method checks it, which keeps the variants
     * exclusive.
     */
    private boolean hasElementalLatch() {
        return this.isBurnTornado() || this.isChillTornado() || this.isSoulTornado();
    }

    /** Live latch from the ground under the tornado: soul, then burn, then chill. */
    public void tryLatchElementalFromPosition() {
        if (this.level().isClientSide() || this.fading || this.startingUp || this.hasElementalLatch()) {
            return;
        }
        double x = this.getX();
        double y = this.getY();
        double z = this.getZ();
        var level = this.level();
        if (TornadoSurfaceSampler.samplesSoulContact(level, x, y, z)) {
            this.latchSoulTornado();
        } else if (TornadoSurfaceSampler.samplesBurnContact(level, x, y, z)) {
            this.latchBurnTornado();
        } else if (TornadoSurfaceSampler.samplesChillContact(level, x, y, z)) {
            this.latchChillTornado();
        }
    }

    /** Valley biome only — soul sand contact comes from touching soul sand blocks. */
    public void tryLatchSoulFromBiomeSpawn() {
        if (this.level().isClientSide() || this.fading || this.hasElementalLatch()) {
            return;
        }
        if (TornadoSurfaceSampler.isSoulSandValleyBiome(this.level(), this.blockPosition())) {
            this.latchSoulTornado();
        }
    }

    /** Latches a soul tornado when a soul sand or soul soil block is broken. */
    public void tryLatchElementalFromBlock(net.minecraft.world.level.block.state.BlockState state) {
        if (this.level().isClientSide() || this.fading || this.startingUp || this.hasElementalLatch()) {
            return;
        }
        if (TornadoSurfaceSampler.isSoulSandOrSoil(state)) {
            this.latchSoulTornado();
        }
    }

    /** Latches a chill tornado when spawned in a cold biome. Sticky once latched. */
    public void tryLatchChillFromColdBiomeSpawn() {
        if (this.level().isClientSide() || this.fading || this.hasElementalLatch()) {
            return;
        }
        if (TornadoSurfaceSampler.isColdBiomeForChillTornado(this.level(), this.blockPosition())) {
            this.latchChillTornado();
        }
    }

    /**
     * Slots outside 0–3 read as 0.
     */
    public int getBreakBlockStateId(int slot) {
        return switch (slot) {
            case 0 -> this.entityData.get(DATA_BREAK_BLOCK_0);
            case 1 -> this.entityData.get(DATA_BREAK_BLOCK_1);
            case 2 -> this.entityData.get(DATA_BREAK_BLOCK_2);
            case 3 -> this.entityData.get(DATA_BREAK_BLOCK_3);
            default -> 0;
        };
    }

    public int getBreakStrengthsPacked() {
        return this.entityData.get(DATA_BREAK_STRENGTHS);
    }

    public int getBreakSpecialPacked() {
        return this.entityData.get(DATA_BREAK_SPECIAL);
    }

    /** Called when the tornado breaks a block; adds debris and may latch an elemental variant. */
    public void recordBlockBroken(net.minecraft.world.level.block.state.BlockState state) {
        if (this.level().isClientSide() || this.fading || this.clearingDebris || this.startingUp
                || this.isSpongeDraining() || this.isTamedGale()) {
            return;
        }
        this.tryLatchElementalFromBlock(state);
        if (TornadoLeafDebris.fromState(state) != null) {
            this.recordLeafBroken(state);
            return;
        }
        this.recordSurfaceBroken(state);
        boolean burnFuel = TornadoConfig.isSoulBreakBlock(state);
        boolean consumableMycelium = state.is(net.minecraft.world.level.block.Blocks.MYCELIUM);
        this.breakDebrisTracker.record(state, burnFuel, consumableMycelium, TornadoConfig.BREAK_DEBRIS_ACCUM_CAP_PER_TICK);
    }

    /**
     * Same gates as recordBlockBroken; otherwise the pool decides what the break yields.
     */
    public void recordFlyingDebrisBreak(net.minecraft.world.level.block.state.BlockState state) {
        if (this.level().isClientSide() || this.fading || this.clearingDebris || this.startingUp
                || this.isSpongeDraining() || this.isTamedGale()) {
            return;
        }
        this.flyingDebrisPool.recordBreak(this, state);
    }

    /**
     * Returns false when gated, otherwise whatever the pool reports.
     */
    public boolean trySpawnFlyingDebrisPellet() {
        if (this.level().isClientSide() || this.fading || this.clearingDebris || this.startingUp
                || this.isSpongeDraining() || this.isTamedGale()) {
            return false;
        }
        return this.flyingDebrisPool.trySpawnPellet(this);
    }

    /**
     * Only takes effect if called before seeding runs in completeStartup; a negative count keeps
     * the default seeding.
     */
    public void setPendingInitialDebris(int count) {
        this.pendingInitialDebris = count;
    }

    /** Spawn initial orbital debris once. */
    public void seedInitialFlyingDebris(ServerLevel level) {
        if (this.level().isClientSide() || this.initialFlyingDebrisSeeded || this.fading) {
            return;
        }
        this.initialFlyingDebrisSeeded = true;
        if (this.pendingInitialDebris >= 0) {
            net.jaldelio.debris.TornadoDebrisPellets.seedInitial(level, this, this.pendingInitialDebris);
        } else {
            net.jaldelio.debris.TornadoDebrisPellets.seedInitial(level, this);
        }
    }

    public int getLeafDebrisPacked() {
        return this.entityData.get(DATA_LEAF_DEBRIS);
    }

    public int getSurfaceDebrisPacked() {
        return this.entityData.get(DATA_SURFACE_DEBRIS);
    }

    /** Server-side: record one passive surface contact between sync ticks. */
    public void recordSurfaceContact(TornadoSurfaceDebris.Kind kind) {
        if (this.level().isClientSide() || this.fading || kind == null) {
            return;
        }
        int i = kind.ordinal();
        if (this.surfaceDebrisPending[i] < 31) {
            this.surfaceDebrisPending[i]++;
        }
    }

    /** Called when the tornado breaks a block; adds matching surface debris if tracked. */
    public void recordSurfaceBroken(net.minecraft.world.level.block.state.BlockState state) {
        if (this.level().isClientSide() || this.fading) {
            return;
        }
        this.tryLatchElementalFromBlock(state);
        if (TornadoConfig.isSnowBreakBlock(state)) {
            this.recordSurfaceContact(TornadoSurfaceDebris.Kind.SNOW);
            if (!this.hasElementalLatch()) {
                this.latchChillTornado();
            }
        }
    }

    /** Called when the tornado breaks a tracked leaf block — adds leaf debris, capped per tick. */
    public void recordLeafBroken(net.minecraft.world.level.block.state.BlockState state) {
        if (this.level().isClientSide() || this.fading) {
            return;
        }
        TornadoLeafDebris.Kind kind = TornadoLeafDebris.fromState(state);
        if (kind == null || this.leafDebrisAccumThisTick >= TornadoConfig.LEAF_DEBRIS_ACCUM_CAP_PER_TICK) {
            return;
        }
        int i = kind.ordinal();
        if (this.leafDebrisPending[i] < 31) {
            this.leafDebrisPending[i]++;
            this.leafDebrisAccumThisTick++;
        }
    }

    public float getSpinAngle() {
        return this.entityData.get(DATA_SPIN);
    }

    public float getFunnelHeightBlocks() {
        return this.entityData.get(DATA_FUNNEL_HEIGHT);
    }

    public float getFunnelTopRadius() {
        return this.entityData.get(DATA_FUNNEL_TOP_RADIUS);
    }

    /** Flying debris count for the funnel (0–64). */
    public int getDebrisAmount() {
        return this.entityData.get(DATA_DEBRIS_AMOUNT);
    }

    /** Server-side: updates the synced debris count, clamped to 0–64. */
    public void setDebrisAmount(int amount) {
        if (this.level().isClientSide()) {
            return;
        }
        this.entityData.set(DATA_DEBRIS_AMOUNT, Mth.clamp(amount, TornadoConfig.MIN_DEBRIS_AMOUNT, TornadoConfig.MAX_DEBRIS_AMOUNT));
    }

    /** Server-side flying debris pellets. */
    public List<TornadoDebrisPellet> getDebrisPellets() {
        return Collections.unmodifiableList(this.debrisPellets);
    }

    /** Bumped when pellets are removed or cleared. */
    public int getDebrisPelletRevision() {
        return this.debrisPelletRevision;
    }

    /**
     * Post-increment: the first call returns 0, the next 1, and so on.
     */
    public int allocateDebrisPelletId() {
        return this.nextDebrisPelletId++;
    }

    /**
     * Does not bump the revision, and an equal pellet can be added twice.
     */
    public void addDebrisPellet(TornadoDebrisPellet pellet) {
        this.debrisPellets.add(pellet);
    }

    /**
     * Removes the first equal pellet; the revision only changes if one was actually removed.
     */
    public boolean removeDebrisPellet(TornadoDebrisPellet pellet) {
        if (!this.debrisPellets.remove(pellet)) {
            return false;
        }
        this.bumpDebrisPelletRevision();
        return true;
    }

    public void bumpDebrisPelletRevision() {
        this.debrisPelletRevision++;
    }

    /**
     * The early return leaves the revision unchanged when there was nothing to clear.
     */
    public void clearDebrisPellets() {
        if (this.debrisPellets.isEmpty()) {
            return;
        }
        this.debrisPellets.clear();
        this.bumpDebrisPelletRevision();
    }

    public double getMoveSpeedBlocksPerTick() {
        return this.moveSpeedBlocksPerTick;
    }

    /**
     * Example: 0.025 is stored as 0.05, and 1.0 as 0.65.
     */
    public void setMoveSpeedBlocksPerTick(double moveSpeedBlocksPerTick) {
        this.moveSpeedBlocksPerTick = Mth.clamp(moveSpeedBlocksPerTick, 0.05D, 0.65D);
    }

    /** Server-side: sets the synced funnel shape. */
    public void setFunnelAppearance(float heightBlocks, float topRadius) {
        if (this.level().isClientSide()) {
            return;
        }
        this.entityData.set(DATA_FUNNEL_HEIGHT, TornadoConfig.clampFunnelHeight(heightBlocks));
        this.entityData.set(DATA_FUNNEL_TOP_RADIUS, TornadoConfig.clampFunnelTopRadius(topRadius));
    }

    /**
     * Unlike most setters here, it has no client-side guard.
     */
    public void setStationary(boolean stationary) {
        this.entityData.set(DATA_STATIONARY, stationary);
    }

    public boolean isStationary() {
        return this.entityData.get(DATA_STATIONARY);
    }

    public float getFadeProgress() {
        return this.entityData.get(DATA_FADE);
    }

    public float getStartupProgress() {
        return this.entityData.get(DATA_STARTUP_PROGRESS);
    }

    public boolean isStartingUp() {
        return this.startingUp;
    }

    public TornadoClassification getStartupForm() {
        return this.startupForm;
    }

    /**
     * Restarts formation at 0 with the duration for the given form; it does not touch
     * bottomUpReform.
     */
    public void beginStartup(TornadoClassification form) {
        if (this.level().isClientSide()) {
            return;
        }
        this.startupForm = form;
        this.startupDurationMs = TornadoStartup.durationMs(form);
        this.startingUp = true;
        this.startupStartMs = System.currentTimeMillis();
        this.entityData.set(DATA_STARTUP_PROGRESS, 0.0F);
    }

    /**
     * Runs on every server tick before any branch, so debris keeps decaying during startup, fading
     * and draining, and decays faster while fading. Decay is applied before the pending counts are
     * added, so breaks recorded this tick are not decayed until the next one.
     */
    private void tickDebrisSync() {
        int leafDecay = this.fading ? TornadoConfig.LEAF_DEBRIS_FADE_DECAY_PER_TICK : TornadoConfig.LEAF_DEBRIS_DECAY_PER_TICK;
        int leaf = this.entityData.get(DATA_LEAF_DEBRIS);
        leaf = TornadoLeafDebris.decay(leaf, leafDecay);
        for (int i = 0; i < this.leafDebrisPending.length; i++) {
            int add = this.leafDebrisPending[i];
            if (add > 0) {
                leaf = TornadoLeafDebris.add(leaf, TornadoLeafDebris.Kind.values()[i], add);
            }
            this.leafDebrisPending[i] = 0;
        }
        this.leafDebrisAccumThisTick = 0;
        this.entityData.set(DATA_LEAF_DEBRIS, leaf);

        int surfaceDecay = this.fading ? TornadoConfig.SURFACE_DEBRIS_FADE_DECAY_PER_TICK : TornadoConfig.SURFACE_DEBRIS_DECAY_PER_TICK;
        int surface = this.entityData.get(DATA_SURFACE_DEBRIS);
        surface = TornadoSurfaceDebris.decay(surface, surfaceDecay);
        for (int i = 0; i < this.surfaceDebrisPending.length; i++) {
            int add = this.surfaceDebrisPending[i];
            if (add > 0) {
                surface = TornadoSurfaceDebris.add(surface, TornadoSurfaceDebris.Kind.values()[i], add);
            }
            this.surfaceDebrisPending[i] = 0;
        }
        this.entityData.set(DATA_SURFACE_DEBRIS, surface);

        this.tickBreakDebrisSync();
    }

    /**
     * Synced data is the only store of slot state between ticks. The current slots and decayed
     * strengths go to the tracker, which also holds blocks recorded since the last flush. The
     * flush then yields the new slots, strengths and special bits that are written back.
     */
    private void tickBreakDebrisSync() {
        int[] syncedIds = new int[TornadoBreakDebris.SLOT_COUNT];
        for (int i = 0; i < TornadoBreakDebris.SLOT_COUNT; i++) {
            syncedIds[i] = this.getBreakBlockStateId(i);
        }
        int breakDecay = this.fading ? TornadoConfig.BREAK_DEBRIS_FADE_DECAY_PER_TICK : TornadoConfig.BREAK_DEBRIS_DECAY_PER_TICK;
        int strengths = TornadoBreakDebris.decayStrengths(this.entityData.get(DATA_BREAK_STRENGTHS), breakDecay);
        int special = TornadoBreakDebris.decaySpecial(this.entityData.get(DATA_BREAK_SPECIAL), breakDecay);
        this.breakDebrisTracker.mergeSynced(syncedIds, strengths, special);

        int[] outIds = new int[TornadoBreakDebris.SLOT_COUNT];
        int[] outStrengths = new int[TornadoBreakDebris.SLOT_COUNT];
        int[] outSpecial = new int[1];
        this.breakDebrisTracker.flush(outIds, outStrengths, outSpecial);

        this.entityData.set(DATA_BREAK_BLOCK_0, outIds[0]);
        this.entityData.set(DATA_BREAK_BLOCK_1, outIds[1]);
        this.entityData.set(DATA_BREAK_BLOCK_2, outIds[2]);
        this.entityData.set(DATA_BREAK_BLOCK_3, outIds[3]);
        this.entityData.set(DATA_BREAK_STRENGTHS, TornadoBreakDebris.packStrengths(outStrengths));
        this.entityData.set(DATA_BREAK_SPECIAL, outSpecial[0]);
    }

    /**
     * Wraps only once, so the per-tick step must stay below 360. Example with a step of 3: 359
     * becomes 362 and then 2.
     */
    private void tickVisualSpin() {
        if (this.level().isClientSide()) {
            return;
        }
        float spin = this.getSpinAngle() + TornadoConfig.SPIN_DEGREES_PER_TICK;
        if (spin >= 360.0F) {
            spin -= 360.0F;
        }
        this.entityData.set(DATA_SPIN, spin);
    }

    /**
     * Computed from the classification on every call, ignoring any stored custom name.
     */
    @Override
    public Component getName() {
        return TornadoClassification.entityNameComponent(this.level(), this);
    }

    @Override
    public Component getDisplayName() {
        return TornadoClassification.entityNameComponent(this.level(), this);
    }

    /** Push the classified name to clients when elemental latches update mid-storm. */
    public void refreshSyncedDisplayName() {
        if (this.level().isClientSide()) {
            return;
        }
        Component name = TornadoClassification.entityNameComponent(this.level(), this);
        this.setCustomName(name);
        this.setCustomNameVisible(false);
    }

    /**
     * The client only runs the base tick, because tickVisualSpin and the rest return early there.
     */
    @Override
    public void tick() {
        super.tick();
        this.tickVisualSpin();
        if (this.level().isClientSide()) {
            return;
        }

        this.tickDebrisSync();

        ServerLevel serverLevel = this.serverLevelIfPresent();
        // Disallowed dimensions or a disabled gamerule force every wild tornado into a fade,
        // whatever its state; tamed gales are exempt.
        if (serverLevel != null && !this.isTamedGale()
                && (!net.jaldelio.util.StormDimensions.allowsStorms(serverLevel)
                || !net.jaldelio.gamerule.TornadoGameRules.tornadoStormsEnabled(serverLevel))) {
            if (!this.fading) {
                this.beginFade();
            }
            net.jaldelio.util.TornadoSounds.tick(this, 1.0F - this.getFadeProgress());
            this.tickFade();
            return;
        }

        // Draining takes priority over tamed, startup, fade and clearout handling.
        if (this.isSpongeDraining()) {
            this.tickSpongeDrain(serverLevel);
            return;
        }

        // Tamed gales only move and play sound: no lifespan check, breezes, block effects or
        // wind-charge trail.
        if (this.isTamedGale()) {
            if (this.fading) {
                net.jaldelio.util.TornadoSounds.tick(this, 1.0F - this.getFadeProgress());
                this.tickFade();
                return;
            }
            if (serverLevel != null) {
                if (!this.isStationary()) {
                    TornadoMovement.tick(this);
                } else {
                    this.snapToSurface();
                }
                net.jaldelio.util.TornadoSounds.tick(this, 1.0F);
            }
            return;
        }

        if (this.startingUp) {
            this.tickStartup(serverLevel);
            return;
        }

        if (this.fading) {
            net.jaldelio.util.TornadoSounds.tick(this, 1.0F - this.getFadeProgress());
            this.tickFade();
            return;
        }

        // While clearing, the tornado keeps moving but skips block effects, breezes and the trail
        // until completeDebrisClearout starts the fade.
        if (this.clearingDebris) {
            if (serverLevel != null) {
                if (!this.isStationary()) {
                    TornadoMovement.tick(this);
                } else {
                    this.snapToSurface();
                }
                net.jaldelio.util.TornadoSounds.tick(this, 1.0F);
            }
            return;
        }

        /* Debris clearout starts on lifespan expiry; dissipation gradual — fade only after pellets drain. */
        if (System.currentTimeMillis() >= this.lifespanEndMs) {
            // The method returns on the tick the lifespan expires, so effects are skipped that
            // tick.
            if (!this.debrisPellets.isEmpty()) {
                this.beginDebrisClearout();
            } else {
                this.beginFade();
            }
            return;
        }

        // Active order: try breeze spawns, move or snap, apply block effects, cap fire spire
        // lifespan, tick the trail, then play full-volume sound.
        if (serverLevel != null) {
            TornadoBreezeSpawn.trySpawnForTornado(serverLevel, this);
            if (!this.isStationary()) {
                TornadoMovement.tick(this);
            } else {
                this.snapToSurface();
            }
            net.jaldelio.util.TornadoBlockEffects.tick(serverLevel, this);
            this.tickFireSpireOffLava();
            this.windChargeTrail.tick(serverLevel, this);
            net.jaldelio.util.TornadoSounds.tick(this, 1.0F);
        }
    }

    /** Fire spires away from lava terrain have their remaining life capped at 6s. */
    private void tickFireSpireOffLava() {
        if (this.startupForm != TornadoClassification.FIRE_SPIRE) {
            return;
        }
        if (TornadoTrapEscape.isLavaTornadoEnvironment(this.level(), this)) {
            return;
        }
        long cap = System.currentTimeMillis() + TornadoConfig.FIRE_SPIRE_OFF_LAVA_REMAINING_MS;
        if (this.lifespanEndMs > cap) {
            this.lifespanEndMs = cap;
        }
    }

    /** Keep stationary spawns glued to the ground without wandering. */
    private void snapToSurface() {
        double surfaceY = TornadoMovement.resolveSurfaceY(this.level(), this.getX(), this.getZ(), this.getY());
        if (Math.abs(surfaceY - this.getY()) > 0.01D) {
            this.setPos(this.getX(), surfaceY, this.getZ());
        }
        var surface = TornadoSurfaceSampler.sample(this.level(), this.getX(), this.getY(), this.getZ());
        if (surface != null) {
            this.recordSurfaceContact(surface);
        }
        this.tryLatchElementalFromPosition();
        this.refreshSyncedDisplayName();
    }

    /**
     * Has no side or state guard. With N as GRASS_BLOCKS_PER_PENALTY, breaks N, 2N and so on each
     * subtract the penalty, which can push the deadline into the past; the next active tick then
     * expires the tornado.
     */
    public void onGrassBlockBroken() {
        this.grassBroken++;
        if (this.grassBroken % TornadoConfig.GRASS_BLOCKS_PER_PENALTY == 0) {
            this.lifespanEndMs -= TornadoConfig.GRASS_PENALTY_MS;
        }
    }

    /**
     * Plain storage for outside movement logic; nothing here reads it.
     */
    public int getCurveTicksRemaining() {
        return this.curveTicksRemaining;
    }

    public void setCurveTicksRemaining(int ticks) {
        this.curveTicksRemaining = ticks;
    }

    public float getCurveDirection() {
        return this.curveDirection;
    }

    public void setCurveDirection(float direction) {
        this.curveDirection = direction;
    }

    public boolean isFading() {
        return this.fading;
    }

    public boolean isClearingDebris() {
        return this.clearingDebris;
    }

    /** Defers the fade until collected debris has cleared. */
    public void beginDebrisClearout() {
        if (this.level().isClientSide() || this.fading || this.clearingDebris) {
            return;
        }
        this.clearingDebris = true;
    }

    /** Called when the last debris was collected — finish the normal dissolve. */
    public void completeDebrisClearout() {
        if (this.level().isClientSide() || !this.clearingDebris) {
            return;
        }
        this.clearingDebris = false;
        if (!this.fading) {
            this.beginFade();
        }
    }

    /** Time left before natural dissipate. */
    public long getRemainingLifespanMs() {
        if (this.startingUp) {
            long startupRemaining = Math.max(0L, this.startupDurationMs - (System.currentTimeMillis() - this.startupStartMs));
            return this.pendingLifespanMs + startupRemaining;
        }
        return Math.max(0L, this.lifespanEndMs - System.currentTimeMillis());
    }

    /** Overrides remaining lifespan in seconds (10–180). Returns false if already fading or seconds is not positive. */
    public boolean setRemainingLifespanSeconds(float seconds) {
        if (this.fading || seconds <= 0.0F) {
            return false;
        }
        long clamped = (long) (Mth.clamp(seconds, 10.0F, 180.0F) * 1000.0F);
        if (this.startingUp) {
            this.pendingLifespanMs = clamped;
        } else {
            this.lifespanEndMs = System.currentTimeMillis() + clamped;
        }
        return true;
    }

    @Nullable
    private ServerLevel serverLevelIfPresent() {
        return this.level() instanceof ServerLevel serverLevel ? serverLevel : null;
    }

    /**
     * Progress rises by 0.005 per tick, so a full drain takes about 200 ticks. The unclamped sum
     * drives the glow, the sound and the completion check. Volume falls from 1 at the start to
     * 0.15 at the end. Without a target or a server level, completion discards the entity.
     */
    private void tickSpongeDrain(@Nullable ServerLevel serverLevel) {
        if (!this.isStationary()) {
            TornadoMovement.tick(this);
        } else {
            this.snapToSurface();
        }

        float progress = this.getSpongeDrainProgress() + 0.005F;
        this.entityData.set(DATA_SPONGE_DRAIN, Mth.clamp(progress, 0.0F, 1.0F));

        if (this.tickCount % 2 == 0) {
            this.clearAmbientDebrisCounters();
        }
        net.jaldelio.util.TornadoSounds.tick(this, Math.max(0.15F, 1.0F - progress * 0.85F));

        if (serverLevel != null) {
            net.minecraft.core.BlockPos target = this.getSpongeDrainTarget();
            if (target != null) {
                net.jaldelio.util.WindSpongeCapture.updateAbsorptionGlow(serverLevel, target, progress);
            }
        }

        if (progress >= 1.0F) {
            net.minecraft.core.BlockPos target = this.getSpongeDrainTarget();
            if (target != null && serverLevel != null) {
                net.jaldelio.util.WindSpongeCapture.complete(serverLevel, target, this);
            } else {
                this.discard();
            }
        }
    }

    /**
     * In a reform, formation is mapped onto the range from the preserved fraction to 1: preserved
     * 0.3 and formation 0.5 give 0.3 + 0.7 × 0.5 = 0.65. A normal startup with the TORNADO form
     * snaps in place instead of moving. Sound volume follows the synced progress.
     */
    private void tickStartup(@Nullable ServerLevel serverLevel) {
        float formation = TornadoStartup.progress(this.startupStartMs, this.startupDurationMs);
        float syncedProgress = this.bottomUpReform
                ? this.partialReformPreserved + (1.0F - this.partialReformPreserved) * formation
                : formation;
        this.entityData.set(DATA_STARTUP_PROGRESS, syncedProgress);

        if (serverLevel != null) {
            if (this.bottomUpReform) {
                if (!this.isStationary()) {
                    TornadoMovement.tick(this);
                } else {
                    this.snapToSurface();
                }
            } else if (!this.isStationary() && this.startupForm != TornadoClassification.TORNADO) {
                TornadoMovement.tick(this);
            } else {
                this.snapToSurface();
            }
            this.tickFireSpireOffLava();
            net.jaldelio.util.TornadoSounds.tick(this, syncedProgress);
        }

        if (TornadoStartup.isComplete(formation)) {
            this.completeStartup(serverLevel);
        }
    }

    /**
     * Restores the saved speed and sets a fresh deadline only if the old one has passed, with at
     * least 8 s: a 5000 ms pending lifespan becomes 8000 ms. A reform keeps its 12 s-plus
     * deadline. Seeding is guarded so it happens once.
     */
    private void completeStartup(@Nullable ServerLevel serverLevel) {
        this.startingUp = false;
        this.bottomUpReform = false;
        this.entityData.set(DATA_BOTTOM_UP_REFORM, false);
        this.entityData.set(DATA_STARTUP_PROGRESS, 1.0F);
        this.setMoveSpeedBlocksPerTick(this.savedMoveSpeedBeforeReform);
        if (this.lifespanEndMs <= System.currentTimeMillis()) {
            this.lifespanEndMs = System.currentTimeMillis() + Math.max(this.pendingLifespanMs, 8_000L);
        }
        if (serverLevel != null) {
            this.seedInitialFlyingDebris(serverLevel);
            TornadoBreezeSpawn.trySpawnForTornado(serverLevel, this);
        }
    }

    /**
     * The chill ice melts only on the transition into fading. A second call still resets
     * fadeStartMs and DATA_FADE, which restarts the fade.
     */
    private void beginFade() {
        if (!this.fading && this.level() instanceof ServerLevel serverLevel) {
            net.jaldelio.util.TornadoElementalEffects.meltChillIceOnFade(serverLevel, this);
        }
        this.fading = true;
        this.fadeStartMs = System.currentTimeMillis();
        this.entityData.set(DATA_FADE, 0.0F);
    }

    /**
     * Progress is elapsed ÷ duration, capped at 1; if FADE_DURATION_MS were 2000, 500 ms elapsed
     * would give 0.25. Removal goes through remove(), so pellets dissolve.
     */
    private void tickFade() {
        long elapsed = System.currentTimeMillis() - this.fadeStartMs;
        float progress = Math.min(1.0F, elapsed / (float) TornadoConfig.FADE_DURATION_MS);
        this.entityData.set(DATA_FADE, progress);
        if (elapsed >= TornadoConfig.FADE_DURATION_MS) {
            this.remove(RemovalReason.DISCARDED);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    /**
     * Together with setInvulnerable, this refuses every damage source.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    /**
     * Returning true makes attacks on this entity do nothing.
     */
    @Override
    public boolean skipAttackInteraction(Entity entity) {
        return true;
    }

    /**
     * Neither entities nor fluids move it; only its own movement code does.
     */
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    /**
     * Dissolve strength is 1 − fade × 0.85, with a floor of 0.35. A finished fade (1.0) gives
     * 0.15, which is raised to 0.35; a discard with no fade, such as a failed sponge completion,
     * gives 1.0. Displays are found by this entity's UUID.
     */
    @Override
    public void remove(RemovalReason reason) {
        if (!this.level().isClientSide() && this.level() instanceof ServerLevel serverLevel) {
            float fade = 1.0F - Mth.clamp(this.getFadeProgress(), 0.0F, 1.0F) * 0.85F;
            net.jaldelio.debris.TornadoDebrisPellets.dissolveAllForRemoval(serverLevel, this, Math.max(fade, 0.35F));
            net.jaldelio.debris.TornadoDebrisDisplays.discardAllTaggedForTornado(serverLevel, this.getUUID());
        }
        super.remove(reason);
    }
}
