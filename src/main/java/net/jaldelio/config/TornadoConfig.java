package net.jaldelio.config;

import java.util.Set;
import java.util.random.RandomGenerator;

import net.jaldelio.compat.VanillaBlockTags;
import net.jaldelio.compat.VanillaGlassBlocks;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Centralized tuning for tornado movement, formation, and damage behaviors.
 */
public final class TornadoConfig {
    /**
     * Holds only constants and static helpers, so it is never instantiated.
     */
    private TornadoConfig() {
    }

    /**
     * At 20 ticks per second this is 6.2 blocks per second.
     */
    public static final double MOVE_SPEED_BLOCKS_PER_TICK = 0.31D;
    public static final long MIN_LIFESPAN_MS = 10_000L;
    public static final long MAX_LIFESPAN_MS = 180_000L;
    /**
     * A curve lasts at most 200 ticks (10 s). At 0.35 per tick, a full-length curve accumulates 70
     * of yaw.
     */
    public static final int CURVE_MAX_DURATION_TICKS = 200;
    public static final float CURVE_YAW_PER_TICK = 0.35F;
    public static final float CURVE_START_CHANCE_PER_TICK = 0.002F;
    /**
     * 22 degrees per tick is 440 degrees, about 1.2 turns, per second.
     */
    public static final float SPIN_DEGREES_PER_TICK = 22.0F;
    public static final float DEFAULT_CLOUD_HEIGHT = 192.33F;
    public static final float FUNNEL_HEIGHT_BLOCKS = 130.33F;
    public static final float MIN_FUNNEL_HEIGHT_BLOCKS = 20.0F;
    /** Concentrate funnel spawns near {@link #MIN_FUNNEL_HEIGHT_BLOCKS}. */
    public static final double FUNNEL_HEIGHT_SHORT_BIAS = 2.5D;
    public static final double MAX_LAYER_VERTICAL_GAP = 1.2D;
    public static final int FUNNEL_MAX_LAYERS = 88;
    public static final double FUNNEL_RADIUS_BASE = 0.55D;
    public static final double FUNNEL_RADIUS_TOP = 3.1D;
    /** Range of the random per-spawn cap radius at the top of the funnel. */
    public static final double FUNNEL_RADIUS_TOP_MIN = 1.2D;
    /**
     * The rolled top radius interpolates across this 1.2 to 10.0 span, which is 8.8 blocks wide.
     */
    public static final double FUNNEL_RADIUS_TOP_MAX = 10.0D;
    /** Shorter columns get wider tops on average (0–1 scale bias in {@link #rollFunnelTopRadius}). */
    public static final double FUNNEL_TOP_WIDTH_SHORT_BIAS = 0.38D;
    public static final double FUNNEL_TOP_WIDTH_TALL_BIAS = 0.24D;
    public static final double BREAK_RADIUS = 2.5D;
    public static final double GLASS_BREAK_RADIUS = 5.0D;
    public static final double LEAF_BREAK_FUNNEL_RADIUS_SCALE = 1.08D;
    /** Fraction of qualifying leaf blocks that may be destroyed. */
    public static final double LEAF_BREAK_CHANCE = 0.50D;
    /** Spacing between horizontal axis samples when walking leaf blocks. */
    public static final double LEAF_PATH_SAMPLE_SPACING = 1.0D;
    public static final int GROUND_SOFT_BREAK_HEIGHT_ABOVE_FEET = 3;
    public static final int NETHER_SURFACE_BREAK_HEIGHT_ABOVE = 5;
    /** Blocks along the ground path that count toward +{@link #GRASS_PENALTY_MS}. */
    public static final int GRASS_BLOCKS_PER_PENALTY = 15;
    /**
     * With 15 blocks per penalty, 45 qualifying blocks add 3 × 5 000 ms = 15 s.
     */
    public static final long GRASS_PENALTY_MS = 5_000L;
    /**
     * Lifespans and fades are in milliseconds while idle and interval values are in ticks. Three
     * seconds is 60 ticks.
     */
    public static final long FADE_DURATION_MS = 3_000L;
    public static final long STARTUP_WINDWHIRL_DURATION_MS = 3_200L;
    public static final long STARTUP_TORNADO_DURATION_MS = 4_200L;
    /** Tornado surviving after the funnel breaks but before it rebuilds. */
    public static final long PARTIAL_REFORM_DURATION_MS = 3_600L;
    /**
     * At 20 ticks per second, 96 000 ticks is 80 minutes, 7 200 is 6 minutes and 3 600 is 3
     * minutes.
     */
    public static final int NATURAL_CLEAR_IDLE_TICKS = 96_000;
    public static final int NATURAL_RAIN_IDLE_TICKS = 7_200;
    public static final int NATURAL_THUNDER_IDLE_TICKS = 3_600;
    public static final int NATURAL_NETHER_WHIRLWIND_IDLE_TICKS = 48_000;
    public static final int MAX_SIMULTANEOUS_TORNADOES = 5;
    /**
     * 200 ticks is one check every 10 seconds.
     */
    public static final int NATURAL_SPAWN_CHECK_INTERVAL_TICKS = 200;
    public static final int NATURAL_SPAWN_LOCATION_ATTEMPTS = 14;
    /** Short-lived natural whirlwinds. */
    public static final long NATURAL_WHIRLWIND_MIN_LIFESPAN_MS = 10_000L;
    public static final long NATURAL_WHIRLWIND_MAX_LIFESPAN_MS = 90_000L;
    /** Hard cap on natural whirlwind funnel height. */
    public static final float NATURAL_WHIRLWIND_MAX_HEIGHT_BLOCKS = 50.0F;
    /** Lifespan range for natural full tornadoes. */
    public static final long NATURAL_TORNADO_MIN_LIFESPAN_MS = 90_000L;
    public static final long NATURAL_TORNADO_MAX_LIFESPAN_MS = 180_000L;
    /** Chance a natural whirlwind escalates into a full tornado. */
    public static final float NATURAL_TORNADO_FORM_CHANCE = 0.18F;
    /** Fast forward speeds for natural tornadoes. */
    public static final double NATURAL_TORNADO_MIN_MOVE_SPEED = 0.36D;
    public static final double NATURAL_TORNADO_MAX_MOVE_SPEED = 0.44D;
    /** Minimum height fraction for natural tornadoes. */
    public static final double NATURAL_TORNADO_HEIGHT_MIN_FRAC = 0.82D;
    /** Natural water sprout tuning. */
    public static final float NATURAL_WATER_SPROUT_FORM_CHANCE = 0.28F;
    public static final long NATURAL_WATER_SPROUT_MIN_LIFESPAN_MS = 120_000L;
    public static final long NATURAL_WATER_SPROUT_MAX_LIFESPAN_MS = 240_000L;
    public static final double NATURAL_WATER_SPROUT_MIN_MOVE_SPEED = 0.22D;
    public static final double NATURAL_WATER_SPROUT_MAX_MOVE_SPEED = 0.28D;
    public static final double NATURAL_WATER_SPROUT_HEIGHT_MIN_FRAC = 0.78D;
    public static final double NATURAL_WATER_SPROUT_TOP_RADIUS_MIN = 0.85D;
    public static final double NATURAL_WATER_SPROUT_TOP_RADIUS_MAX = 2.35D;
    /** Rare Nether-only columns of fire rooted in lava. */
    public static final int NATURAL_FIRE_SPIRE_IDLE_TICKS = 40_000;
    public static final int NATURAL_FIRE_SPIRE_SPAWN_ATTEMPTS = 20;
    /** Cap on concurrent fire spires. */
    public static final int MAX_SIMULTANEOUS_FIRE_SPIRES = 4;
    public static final long NATURAL_FIRE_SPIRE_MIN_LIFESPAN_MS = 60_000L;
    public static final long NATURAL_FIRE_SPIRE_MAX_LIFESPAN_MS = 150_000L;
    public static final double NATURAL_FIRE_SPIRE_MIN_MOVE_SPEED = 0.10D;
    public static final double NATURAL_FIRE_SPIRE_MAX_MOVE_SPEED = 0.16D;
    public static final double NATURAL_FIRE_SPIRE_HEIGHT_MIN_FRAC = 0.88D;
    public static final double NATURAL_FIRE_SPIRE_TOP_RADIUS_MIN = 0.55D;
    public static final double NATURAL_FIRE_SPIRE_TOP_RADIUS_MAX = 1.35D;
    public static final long FIRE_SPIRE_OFF_LAVA_REMAINING_MS = 6_000L;
    /**
     * Overworld only: clear-sky spawn checks run every {@link #NATURAL_SPAWN_CHECK_INTERVAL_TICKS} ticks
     * and must roll against this chance before a whirlwind can appear.
     */
    public static final float NATURAL_CLEAR_SPAWN_WEIGHT = 0.22F;
    /** Chance per storm spawn check while raining (Overworld only). */
    public static final float NATURAL_RAIN_SPAWN_WEIGHT = 0.72F;
    /** Chance per storm spawn check while thundering (Overworld only). */
    public static final float NATURAL_THUNDER_SPAWN_WEIGHT = 0.88F;
    public static final int LEAF_DEBRIS_DECAY_PER_TICK = 1;
    public static final int LEAF_DEBRIS_FADE_DECAY_PER_TICK = 12;
    /** Cap on leaf debris accumulated per tick. */
    public static final int LEAF_DEBRIS_ACCUM_CAP_PER_TICK = 10;
    public static final int LEAF_PARTICLES_PER_TORNADO_PER_TICK = 8;
    public static final int LEAF_PARTICLE_LIFETIME_TICKS = 34;
    /** Floor for spawn-side lifetime after cap/height spread. */
    public static final int LEAF_PARTICLE_MIN_LIFETIME_TICKS = 6;
    public static final int LEAF_RING_LAYER_STRIDE = 4;
    public static final int SURFACE_DEBRIS_DECAY_PER_TICK = 1;
    public static final int SURFACE_DEBRIS_FADE_DECAY_PER_TICK = 10;
    public static final int SURFACE_PARTICLES_PER_TORNADO_PER_TICK = 6;
    public static final int SURFACE_PARTICLE_LIFETIME_TICKS = 20;
    public static final int SURFACE_PARTICLE_MIN_LIFETIME_TICKS = 5;
    public static final int SURFACE_RING_LAYER_STRIDE = 3;
    /**
     * How far above feet a nether lava-sinking tornado stays hovering (targets
     * {@code lavaSurface + LAVA_RIDE_OFFSET} instead of the full funnel height).
     */
    public static final double LAVA_RIDE_OFFSET = 0.42D;
    /** Max sink speed (blocks/tick) into lava. */
    public static final double LAVA_SINK_MAX_PER_TICK = 0.06D;
    /** Max vertical speed (blocks/tick) while following nether floor topography. */
    public static final double NETHER_MAX_RISE_PER_TICK = 1.25D;
    /**
     * The drop limit exceeds the rise limit, so the column follows the floor down faster than it
     * climbs.
     */
    public static final double NETHER_MAX_DROP_PER_TICK = 2.0D;
    /** Solid-floor scan window (blocks). */
    public static final int NETHER_FLOOR_SCAN_ABOVE = 2;
    public static final int NETHER_FLOOR_SCAN_BELOW = 14;
    public static final double NETHER_MAX_FLOOR_ABOVE_FEET = 2.5D;
    public static final double BURN_TRAP_STATUS_CHANCE_PER_TICK = 0.40D;
    public static final double CHILL_TRAP_STATUS_CHANCE_PER_TICK = 0.40D;
    /**
     * 100 fire ticks is 5 seconds of burning.
     */
    public static final int BURN_TRAP_FIRE_TICKS = 100;
    public static final int CHILL_TRAP_FREEZE_TICKS = 140;
    public static final double SOUL_TRAP_WITHER_CHANCE_PER_TICK = 0.40D;
    public static final int SOUL_TRAP_WITHER_TICKS = 120;
    public static final int SOUL_TRAP_WITHER_AMPLIFIER = 0;
    /** Ignite attempts per tornado per tick. */
    public static final int BURN_IGNITE_ATTEMPTS_PER_TICK = 5;
    public static final double CHILL_FREEZE_WATER_RADIUS_SCALE = 1.28D;
    public static final int CHILL_FREEZE_WATER_DEPTH_BELOW_SURFACE = 16;
    public static final int CHILL_FREEZE_WATER_ATTEMPTS_PER_TICK = 64;
    public static final int CHILL_ICE_EXPOSED_MELT_ATTEMPTS_PER_TICK = 10;
    public static final int CHILL_ICE_FADE_MELT_ATTEMPTS = 96;
    public static final double BURN_MELT_ICE_RADIUS_SCALE = 1.28D;
    public static final int BURN_MELT_ICE_DEPTH_BELOW_SURFACE = 16;
    public static final int BURN_MELT_ICE_ATTEMPTS_PER_TICK = 64;
    @Deprecated
    public static final int TORNADO_WIND_SOUND_INTERVAL_TICKS = 220;
    /** How often tornadoes play an ambient accent sound. */
    public static final int TORNADO_ACCENT_SOUND_INTERVAL_TICKS = 200;
    public static final float TORNADO_WIND_SOUND_VOLUME = 0.35F;
    public static final float TORNADO_ACCENT_SOUND_VOLUME = 0.42F;
    public static final float TORNADO_WATER_RAIN_VOLUME = 0.22F;
    /** Max wind charges kept in a tornado's trail. */
    public static final int WIND_CHARGE_TRAIL_MAX = 3;
    /**
     * At 0.02 per tick a drop succeeds on average once every 50 ticks, about 2.5 s.
     */
    public static final double WIND_CHARGE_DROP_CHANCE_PER_TICK = 0.020D;

    /** Rare loot injection: Ancient Seeds on ground beneath the funnel. */
    public static final double ANCIENT_SEEDS_DROP_CHANCE_PER_TICK = 0.0020D;

    /** Breeze spawned in a ring orbiting the funnel (semi-rare). */
    public static final double TORNADO_BREEZE_SPAWN_CHANCE = 0.14D;
    /** Horizontal ring radius as multiple of break radius for spawn spot. */
    public static final double TORNADO_BREEZE_RING_SCALE = 1.05D;
    public static final double TORNADO_BREEZE_COUNT_ONE_WEIGHT = 0.58D;
    public static final double TORNADO_BREEZE_COUNT_TWO_WEIGHT = 0.30D;
    public static final double TRAP_RELEASE_NAUSEA_CHANCE = 0.20D;
    public static final int TRAP_RELEASE_NAUSEA_DURATION_TICKS = 160;
    public static final int BREAK_DEBRIS_DECAY_PER_TICK = 1;
    public static final int BREAK_DEBRIS_FADE_DECAY_PER_TICK = 10;
    public static final int BREAK_DEBRIS_ACCUM_CAP_PER_TICK = 12;
    public static final int BREAK_PARTICLES_PER_TORNADO_PER_TICK = 10;
    public static final int BLOCK_DEBRIS_PARTICLE_LIFETIME_TICKS = 22;
    public static final int BLOCK_DEBRIS_PARTICLE_MIN_LIFETIME_TICKS = 5;
    /**
     * Skip spawning long-lived ambient particles when the active tornado's fade is already near its end
     * (used for leaves, surface debris, and break debris).
     */
    public static final float AMBIENT_PARTICLE_SPAWN_FADE_CUTOFF = 0.24F;
    /**
     * Remove spawned-but-not-consumed particles when the requesting tornado has been inactive for N ticks
     * or when the player has wandered further than this many times the tornado's break radius.
     */
    public static final int AMBIENT_PARTICLE_CULL_TICKS_AFTER_REMOVAL = 48;
    /**
     * With the default 2.5-block break radius, the cull distance is 1.45 × 2.5 ≈ 3.6 blocks.
     */
    public static final double AMBIENT_PARTICLE_CULL_RADIUS_SCALE = 1.45D;
    /**
     * Base-heavy funnel placement for dust/smoke and break particles (scans cap columns from the bottom up).
     */
    public static final int BREAK_RING_LAYER_STRIDE = 3;
    /** Scale range and tint gating for background funnel smoke. */
    public static final float SMOKE_SCALE_MIN = 0.48F;
    public static final float SMOKE_SCALE_MAX = 1.0F;
    public static final float SMOKE_TINT_CHANCE_MAX = 0.48F;
    public static final float SMOKE_TINT_DUST_SCALE = 1.35F;
    /** Default flying-block proxies per active tornado. */
    public static final int DEFAULT_DEBRIS_AMOUNT = 28;
    /** Minimum spinning debris count (0 disables block-hit debris pickups). */
    public static final int MIN_DEBRIS_AMOUNT = 0;
    /** Maximum spinning debris count. */
    public static final int MAX_DEBRIS_AMOUNT = 64;
    /** Broken blocks needed per added flying debris. */
    public static final int BLOCKS_PER_FLYING_DEBRIS = 15;
    /** Ticks between debris count updates (~0.5s). */
    public static final int DEBRIS_ADD_COOLDOWN_TICKS = 10;
    /** Target count when a new tornado starts while other entities already exist (overload guard). */
    public static final int INITIAL_DEBRIS_MAX = 10;
    /** Extra spin speed when a tornado is fading out. */
    public static final float DEBRIS_FADE_SPIN_MULTIPLIER = 3.0F;
    /** Pop up to this many debris per tick during the final fade. */
    public static final int DEBRIS_PRE_FADE_POP_PER_TICK = 1;
    public static final float DEBRIS_DAMAGE_MIN = 1.0F;
    public static final float DEBRIS_DAMAGE_MAX = 5.0F;
    public static final float DEBRIS_SIZE_SCALE_MIN = 0.18F;
    public static final float DEBRIS_SIZE_SCALE_MAX = 0.48F;
    /** Enclosed-space trap hits use half the open-field chunk damage. */
    public static final float DEBRIS_TRAP_DAMAGE_SCALE = 0.5F;
    public static final double DEBRIS_HIT_RADIUS = 0.62D;
    /**
     * 40 ticks is one orphan sweep every 2 seconds.
     */
    public static final int DEBRIS_ORPHAN_SWEEP_INTERVAL_TICKS = 40;
    public static final double DEBRIS_ORPHAN_MAX_DISTANCE_BLOCKS = 48.0D;
    /** Scale of debris pellets relative to the broken block. */
    public static final float DEBRIS_PELLET_BLOCK_SCALE = 0.42F;
    /**
     * Minimum outer capture radius (horizontal, blocks) for enclosed trapping. Large tornadoes scale up via
     * {@link #TRAP_RADIUS_SCALE} · breakRadius.
     */
    public static final double TRAP_MIN_CAPTURE_RADIUS_BLOCKS = 10.0D;
    /**
     * With the default 2.5 BREAK_RADIUS the scaled radius is 2.875, so the 10-block floor applies.
     * The scaled value only wins once breakRadius exceeds 10 / 1.15 ≈ 8.7.
     */
    public static final double TRAP_RADIUS_SCALE = 1.15D;
    /** Target funnel-height fraction when pulling toward the funnel from below. */
    public static final double TRAP_CAPTURE_GROUND_PULL_HEIGHT_NORM = 0.58D;
    /** Target funnel-height fraction when inside the capture sphere. */
    public static final double TRAP_CAPTURE_BLEND_HEIGHT_NORM = 0.82D;
    /** Interpolation speed from flat chase to axle-tracking helix after capture. */
    public static final double TRAP_ORBIT_RING_LERP = 0.16D;
    /** Pull speed toward the funnel axle while circling. */
    public static final double TRAP_ORBIT_CLOSE_IN_LERP = 0.24D;
    public static final long TRAP_MIN_CAPTURE_MS_BEFORE_EJECT = 30_000L;
    /** Ejection immunity, in milliseconds. */
    public static final long TRAP_IMMUNITY_MS = 15_000L;
    public static final double TRAP_GRACE_RADIUS_SCALE = 1.52D;
    public static final double TRAP_GRACE_VERTICAL_BLOCKS = 4.0D;
    public static final double TRAP_SEARCH_PADDING = 4.0D;
    public static final double TRAP_TRAVEL_POSITION_LOCK = 1.0D;
    public static final double TRAP_TRAVEL_VELOCITY_BLEND = 0.12D;
    public static final double TRAP_CATCH_UP_PULL = 0.11D;
    public static final double TRAP_CATCH_UP_MAX = 0.38D;
    public static final int TRAP_RELEASE_MISS_TICKS = 2;
    /** Floor orbit ring fraction of capture radius (bottom band). */
    public static final double TRAP_ORBIT_RING_NORM = 0.92D;
    public static final double TRAP_ORBIT_ANGULAR_SPEED = 0.18D;
    /** Start sinking the item below the target when still outside capture radius. */
    public static final double TRAP_SINK_START_NORM = 0.55D;
    /** Slow steady sink when the item is far below the funnel target. */
    public static final double TRAP_SINK_SPEED_BASE = 0.048D;
    /** Periodic downward surge when far below capture height. */
    public static final double TRAP_SINK_BURST_SPEED = 0.11D;
    public static final int TRAP_SINK_BURST_INTERVAL = 22;
    /** Vertical bob around the funnel spiral once captured (primary). */
    public static final double TRAP_VERTICAL_CHURN = 0.062D;
    /** Secondary vertical bob offset by angle so spirals do not sync. */
    public static final double TRAP_VERTICAL_CHURN_ALT = 0.041D;
    /** Push mobs away from each other only when already crowded inside the funnel. */
    public static final double TRAP_TOP_CLUSTER_REPULSE = 0.14D;
    public static final double TRAP_RANDOM_EJECT_CHANCE_PER_TICK = 0.62D;
    public static final double TRAP_EJECT_THROW_SCALE = 1.45D;
    public static final float TRAP_COLLISION_DAMAGE_MIN = 2.0F;
    public static final float TRAP_COLLISION_DAMAGE_MAX = 12.0F;
    public static final double TRAP_COLLISION_DAMAGE_SPEED_SCALE = 0.85D;
    public static final double TRAP_WOBBLE_Y = 0.04D;
    public static final double TRAP_SHAKE_Y = 0.015D;
    public static final double TRAP_VERTICAL_BLEND = 0.14D;
    /**
     * Vertical spread in the rising flow: bottom fills first, recycles upward toward the top.
     */
    public static final double TRAP_RISE_SPEED_BASE = 0.038D;
    public static final double TRAP_RISE_SPEED_SPREAD = 0.58D;
    public static final double TRAP_RISE_BOTTOM_BOOST = 1.35D;
    public static final double TRAP_RISE_TOP_DAMP_START = 0.72D;
    public static final double TRAP_RISE_TOP_DAMP = 0.35D;
    /** Phase spread for subtle horizontal orbit jitter. */
    public static final double TRAP_WOBBLE_AMP_SPREAD = 0.45D;
    public static final double TRAP_WOBBLE_PHASE_SPEED = 0.09D;
    /** Outer flee zone radius scale. */
    public static final double FLEE_OUTER_RADIUS_SCALE = 3.35D;
    /** Radius scale within which villagers retreat to shelter. */
    public static final double VILLAGER_SHELTER_RADIUS_SCALE = 3.35D;
    /** Walk speed for shelter pathing. */
    public static final float VILLAGER_SHELTER_WALK_SPEED = 0.5F;
    public static final int VILLAGER_SHELTER_ARRIVAL_DISTANCE = 2;
    public static final int VILLAGER_SHELTER_NAV_REFRESH_TICKS = 40;
    /** Square search radius for shelter before falling back to generic flee. */
    public static final int BELL_SEARCH_RADIUS = 48;
    /** Radius for highlighting bells. */
    public static final int BELL_HIGHLIGHT_RADIUS = 48;
    /** Bell detection radius. */
    public static final int BELL_CHUNK_DETECTION_RADIUS = 64;
    /** Slack factor on travel distance when estimating whether a bell can be reached. */
    public static final double BELL_REACH_TRAVEL_SLACK = 1.2D;
    /** Duration of the bell glow. */
    public static final int BELL_GLOW_DURATION_TICKS = 60;
    /** Bell rings chat + emergency sound for players within this block radius. */
    public static final double BELL_WARNING_CHAT_RADIUS = 96.0D;
    /**
     * 8 ticks between siren plays is 0.4 s.
     */
    public static final int BELL_SIREN_INTERVAL_TICKS = 8;
    public static final float BELL_SIREN_VOLUME = 4.0F;
    public static final float BELL_SIREN_PITCH_HIGH = 1.25F;
    public static final float BELL_SIREN_PITCH_LOW = 0.58F;
    public static final double FLEE_INNER_RADIUS_SCALE = 0.92D;
    public static final double FLEE_INNER_URGENCY = 0.38D;
    public static final double FLEE_OUTER_URGENCY = 1.0D;
    public static final double FLEE_SPEED_SCALE = 1.65D;
    public static final double FLEE_MIN_SPEED = 0.18D;
    public static final double FLEE_NAVIGATION_DISTANCE = 16.0D;
    public static final double FLEE_VELOCITY_NUDGE = 0.055D;
    public static final double FLEE_GROUND_MAX_ABOVE = 1.25D;
    public static final boolean FLEE_INCLUDE_BABIES = true;

    /** Rolls funnel column height with more rolls near {@link #MIN_FUNNEL_HEIGHT_BLOCKS} than the max. */
    public static float rollFunnelHeightBlocks(RandomGenerator random) {
        float min = MIN_FUNNEL_HEIGHT_BLOCKS;
        float max = FUNNEL_HEIGHT_BLOCKS;
        // Raising a uniform [0, 1) roll to the power 2.5 pulls results toward 0, so short columns
        // dominate. A roll of 0.5 becomes about 0.177, giving 20 + 0.177 × 110.33 ≈ 39.5 blocks,
        // which is therefore the median height.
        double skewed = Math.pow(random.nextDouble(), FUNNEL_HEIGHT_SHORT_BIAS);
        // nextDouble never returns 1, so the result is at least 20 and always below 130.33.
        return min + (float) (skewed * (max - min));
    }

    /**
     * Top cap radius for one funnel column — random per spawn and slightly wider when the column is shorter.
     */
    public static float rollFunnelTopRadius(RandomSource random, float funnelHeightBlocks) {
        float min = MIN_FUNNEL_HEIGHT_BLOCKS;
        float max = FUNNEL_HEIGHT_BLOCKS;
        // shortness is 1 at the minimum height and 0 at the maximum. Heights outside that range
        // are clamped first, so they act like the nearest end.
        float shortness = 1.0F - Mth.clamp((funnelHeightBlocks - min) / (max - min), 0.0F, 1.0F);
        double roll = random.nextDouble();
        // Short columns shift the roll up by as much as 0.38 and tall ones down by as much as
        // 0.24. At 20 blocks a roll of 0.5 becomes 0.88, for a radius of 1.2 + 0.88 × 8.8 ≈ 8.94.
        // At 130.33 blocks the same roll becomes 0.26, for a radius of about 3.49.
        double biased = roll + shortness * FUNNEL_TOP_WIDTH_SHORT_BIAS
            - (1.0F - shortness) * FUNNEL_TOP_WIDTH_TALL_BIAS;
        // The clamp piles probability onto the ends. At full height every roll under 0.24 gives
        // the 1.2 minimum, and at minimum height every roll of 0.62 or more gives the 10.0
        // maximum.
        biased = Mth.clamp(biased, 0.0D, 1.0D);
        return (float) Mth.lerp(biased, FUNNEL_RADIUS_TOP_MIN, FUNNEL_RADIUS_TOP_MAX);
    }

    /**
     * Same formula as the RandomSource overload, for java.util random generators. Both must change
     * together, or the radius distribution will depend on which generator type the caller holds.
     */
    public static float rollFunnelTopRadius(RandomGenerator random, float funnelHeightBlocks) {
        float min = MIN_FUNNEL_HEIGHT_BLOCKS;
        float max = FUNNEL_HEIGHT_BLOCKS;
        float shortness = 1.0F - Mth.clamp((funnelHeightBlocks - min) / (max - min), 0.0F, 1.0F);
        double roll = random.nextDouble();
        double biased = roll + shortness * FUNNEL_TOP_WIDTH_SHORT_BIAS
            - (1.0F - shortness) * FUNNEL_TOP_WIDTH_TALL_BIAS;
        biased = Mth.clamp(biased, 0.0D, 1.0D);
        return (float) Mth.lerp(biased, FUNNEL_RADIUS_TOP_MIN, FUNNEL_RADIUS_TOP_MAX);
    }

    public static float clampFunnelHeight(float heightBlocks) {
        // Keeps heights within 20 to 130.33 blocks, the same range rollFunnelHeightBlocks
        // produces.
        return Mth.clamp(heightBlocks, MIN_FUNNEL_HEIGHT_BLOCKS, FUNNEL_HEIGHT_BLOCKS);
    }

    public static float clampFunnelTopRadius(float topRadius) {
        // The double bounds are narrowed to float, and results span 1.2 to 10.0.
        return Mth.clamp(topRadius, (float) FUNNEL_RADIUS_TOP_MIN, (float) FUNNEL_RADIUS_TOP_MAX);
    }

    public static float debrisDamageForSizeNorm(float sizeNorm) {
        // sizeNorm is clamped to [0, 1] before interpolating, so 0.5 gives 3.0 damage and any
        // value above 1 gives the 5.0 maximum.
        return Mth.lerp(Mth.clamp(sizeNorm, 0.0F, 1.0F), DEBRIS_DAMAGE_MIN, DEBRIS_DAMAGE_MAX);
    }

    public static float debrisDisplayScaleForSizeNorm(float sizeNorm) {
        // Uses the same clamp and input as the damage helper, so one sizeNorm yields a matching
        // pair: 0.5 gives a display scale of 0.33 alongside 3.0 damage.
        return Mth.lerp(Mth.clamp(sizeNorm, 0.0F, 1.0F), DEBRIS_SIZE_SCALE_MIN, DEBRIS_SIZE_SCALE_MAX);
    }

    /**
     * Set.of rejects duplicate and null elements while the class initializes, so repeating an
     * entry here stops the whole class from loading. The resulting set is immutable.
     */
    private static final Set<Block> BREAK_BLOCKS = Set.of(
        Blocks.GRASS_BLOCK,
        Blocks.SHORT_GRASS,
        Blocks.TALL_GRASS,
        Blocks.FERN,
        Blocks.LARGE_FERN,
        Blocks.LEAF_LITTER,
        Blocks.OAK_LEAVES,
        Blocks.BIRCH_LEAVES,
        Blocks.JUNGLE_LEAVES,
        Blocks.SPRUCE_LEAVES,
        Blocks.DARK_OAK_LEAVES,
        Blocks.ACACIA_LEAVES,
        Blocks.MANGROVE_LEAVES,
        Blocks.CHERRY_LEAVES,
        Blocks.AZALEA_LEAVES,
        Blocks.FLOWERING_AZALEA_LEAVES,
        Blocks.SNOW,
        Blocks.SNOW_BLOCK,
        Blocks.DIRT,
        Blocks.COARSE_DIRT,
        Blocks.ROOTED_DIRT,
        Blocks.PODZOL,
        Blocks.CLAY,
        Blocks.MYCELIUM,
        Blocks.SAND,
        Blocks.RED_SAND,
        Blocks.GRAVEL,
        Blocks.MUD,
        Blocks.MOSS_BLOCK,
        Blocks.SOUL_SAND,
        Blocks.SOUL_SOIL,
        Blocks.PINK_PETALS,
        Blocks.CRIMSON_NYLIUM,
        Blocks.WARPED_NYLIUM,
        Blocks.CRIMSON_ROOTS,
        Blocks.WARPED_ROOTS,
        Blocks.CRIMSON_FUNGUS,
        Blocks.WARPED_FUNGUS,
        Blocks.NETHER_SPROUTS,
        Blocks.HANGING_ROOTS,
        Blocks.TWISTING_VINES,
        Blocks.TWISTING_VINES_PLANT,
        Blocks.WEEPING_VINES,
        Blocks.WEEPING_VINES_PLANT
    );

    private static final Set<Block> GLASS_BLOCKS = VanillaGlassBlocks.all();

    public static boolean isSoftBreakBlock(BlockState state) {
        Block block = state.getBlock();
        // Checked in order: exact set lookup, then the Nether cover list, then any LeavesBlock
        // subclass, so leaves absent from the set still count as soft.
        if (BREAK_BLOCKS.contains(block)) {
            return true;
        }
        if (isNetherGroundCoverBlock(state)) {
            return true;
        }
        return block instanceof LeavesBlock;
    }

    public static boolean isGrassBlock(BlockState state) {
        // Only the full grass block matches. Short grass, tall grass and ferns do not.
        return state.is(Blocks.GRASS_BLOCK);
    }

    public static boolean isSnowBreakBlock(BlockState state) {
        Block block = state.getBlock();
        // Both the thin snow layer and the full snow block count.
        return block == Blocks.SNOW || block == Blocks.SNOW_BLOCK;
    }

    public static boolean isSoulBreakBlock(BlockState state) {
        Block block = state.getBlock();
        return block == Blocks.SOUL_SAND || block == Blocks.SOUL_SOIL;
    }

    /**
     * Excludes GRASS_BLOCK and the thin SNOW layer, while including SNOW_BLOCK and both nyliums.
     */
    public static boolean isFoundationSoilBlock(BlockState state) {
        Block block = state.getBlock();
        return block == Blocks.DIRT
            || block == Blocks.COARSE_DIRT
            || block == Blocks.ROOTED_DIRT
            || block == Blocks.PODZOL
            || block == Blocks.CLAY
            || block == Blocks.MYCELIUM
            || block == Blocks.SAND
            || block == Blocks.RED_SAND
            || block == Blocks.GRAVEL
            || block == Blocks.MUD
            || block == Blocks.MOSS_BLOCK
            || block == Blocks.SOUL_SAND
            || block == Blocks.SOUL_SOIL
            || block == Blocks.SNOW_BLOCK
            || block == Blocks.CRIMSON_NYLIUM
            || block == Blocks.WARPED_NYLIUM;
    }

    public static boolean isNetherGroundCoverBlock(BlockState state) {
        Block block = state.getBlock();
        return block == Blocks.CRIMSON_NYLIUM
            || block == Blocks.WARPED_NYLIUM
            || block == Blocks.CRIMSON_ROOTS
            || block == Blocks.WARPED_ROOTS
            || block == Blocks.CRIMSON_FUNGUS
            || block == Blocks.WARPED_FUNGUS
            || block == Blocks.NETHER_SPROUTS
            || block == Blocks.HANGING_ROOTS
            || block == Blocks.TWISTING_VINES
            || block == Blocks.TWISTING_VINES_PLANT
            || block == Blocks.WEEPING_VINES
            || block == Blocks.WEEPING_VINES_PLANT;
    }

    public static boolean isGlassBlock(BlockState state) {
        return GLASS_BLOCKS.contains(state.getBlock());
    }

    /**
     * Whether a block may become flying debris. Leaves, glass, unbreakable blocks and fluid sources
     * never do.
     */
    public static boolean isFlyingDebrisBlock(BlockState state) {
        if (state.isAir()) {
            return false;
        }
        Block block = state.getBlock();
        // The leaves check must come before isSoftBreakBlock, which returns true for leaves.
        // Moving it lower would let leaves become flying debris. The tag test also catches leaf
        // blocks that are not LeavesBlock subclasses.
        if (block instanceof LeavesBlock || state.is(BlockTags.LEAVES)) {
            return false;
        }
        // Glass is rejected before the tag checks, so no tag membership can admit it.
        if (isGlassBlock(state)) {
            return false;
        }
        // Only these three are excluded by name. Any other block that matches a tag or the stone
        // list below is still accepted.
        if (block == Blocks.BEDROCK
            || block == Blocks.BARRIER
            || block == Blocks.END_PORTAL_FRAME) {
            return false;
        }
        FluidState fluid = state.getFluidState();
        // Any state holding a source fluid is rejected, including waterlogged blocks. Non-source
        // fluid passes this check and is accepted only if it matches a list below.
        if (!fluid.isEmpty() && fluid.isSource()) {
            return false;
        }
        if (isSoftBreakBlock(state)) {
            return true;
        }
        if (isFoundationSoilBlock(state)) {
            return true;
        }
        // Tag checks accept every block in those tags, beyond the ones named in the explicit
        // lists.
        if (state.is(BlockTags.LOGS)
            || state.is(BlockTags.PLANKS)
            || state.is(BlockTags.BASE_STONE_OVERWORLD)
            || state.is(BlockTags.DIRT)
            || state.is(BlockTags.SAND)
            || state.is(BlockTags.ICE)
            || state.is(BlockTags.SNOW)) {
            return true;
        }
        // Explicit fallback for stone-like blocks. Some of these also belong to the tags above, so
        // a match there returns before reaching this list.
        return block == Blocks.STONE
            || block == Blocks.COBBLESTONE
            || block == Blocks.DEEPSLATE
            || block == Blocks.COBBLED_DEEPSLATE
            || block == Blocks.ANDESITE
            || block == Blocks.DIORITE
            || block == Blocks.GRANITE
            || block == Blocks.TUFF
            || block == Blocks.CALCITE
            || block == Blocks.DRIPSTONE_BLOCK
            || block == Blocks.SANDSTONE
            || block == Blocks.RED_SANDSTONE
            || block == Blocks.TERRACOTTA
            || block == Blocks.NETHERRACK
            || block == Blocks.BASALT
            || block == Blocks.BLACKSTONE;
    }

    /** Flammable surfaces that can catch fire from in-tornado burn attempts. */
    public static boolean isBurnIgnitableBlock(BlockState state) {
        if (state.isAir()) {
            return false;
        }
        // Decided purely by tag or block identity. No block state property, such as a lit or
        // waterlogged flag, is consulted.
        return state.is(BlockTags.WOOL)
            || state.is(BlockTags.WOOL_CARPETS)
            || state.is(BlockTags.PLANKS)
            || state.is(VanillaBlockTags.LOGS_THAT_BURN)
            || state.is(BlockTags.LEAVES)
            || state.is(BlockTags.WOODEN_STAIRS)
            || state.is(BlockTags.WOODEN_SLABS)
            || state.is(BlockTags.WOODEN_FENCES)
            || state.is(BlockTags.WOODEN_DOORS)
            || state.is(BlockTags.WOODEN_TRAPDOORS)
            || state.is(BlockTags.WOODEN_BUTTONS)
            || state.is(BlockTags.WOODEN_PRESSURE_PLATES)
            || state.is(Blocks.HAY_BLOCK)
            || state.is(Blocks.BAMBOO)
            || state.is(Blocks.BAMBOO_BLOCK)
            || state.is(Blocks.STRIPPED_BAMBOO_BLOCK);
    }
}
