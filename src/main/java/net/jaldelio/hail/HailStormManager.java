/*
 * Drives hail from the Overworld's rain and thunder flags each tick. When rain starts, a random
 * roll decides whether the storm can hail; an eligible storm then switches between active and calm
 * phases, each lasting a random number of ticks. When rain stops, the storm's pellets are
 * dissolved and its state is reset. Per-dimension state lives in a concurrent map, is created
 * lazily, and is exposed to package helpers for cleanup and tracking. A weather command can force
 * hail: that skips the roll and keeps hail active on every tick while forcedHail is set.
 */
package net.jaldelio.hail;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.jaldelio.config.HailConfig;
import net.jaldelio.gamerule.TornadoGameRules;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/**
 * Weather-linked hail: alternates hail burst and pause phases (including thunderstorms).
 */
public final class HailStormManager {
    /**
     * Keyed by dimension, so each level's storm state outlives individual storms and is reused
     * through computeIfAbsent.
     */
    private static final Map<ResourceKey<Level>, HailLevelState> STATES = new ConcurrentHashMap<>();

    private HailStormManager() {
    }

    /** Called once per ticked {@link ServerLevel}; only the Overworld is handled. */
    public static void onLevelTick(ServerLevel level) {
        if (level.dimension() != Level.OVERWORLD) {
            return;
        }

        HailLevelState state = stateFor(level);
        boolean raining = level.isRaining();
        boolean thundering = level.isThundering();

        // wasRaining is used to detect the edge, so endStorm runs once on the tick rain stops, not
        // on every dry tick.
        if (!raining) {
            if (state.wasRaining) {
                endStorm(level, state);
            }
            state.wasRaining = false;
            return;
        }

        // Runs only on the first rainy tick after a dry one, which is where the eligibility roll
        // happens.
        if (!state.wasRaining) {
            onRainStarted(level, state, thundering);
        }
        state.wasRaining = true;
        // The thunder flag is refreshed every tick, so later phase lengths use the current weather
        // rather than the weather when rain began.
        state.thunderstorm = thundering;

        // Phases keep advancing even when the gamerule is off, so turning it back on resumes the
        // current phase.
        tickPhase(level, state);

        // Turning the gamerule off mid-storm clears any pellets already falling.
        if (!TornadoGameRules.hailEnabled(level)) {
            if (!state.pellets.isEmpty()) {
                HailPellets.dissolveAll(level, state);
            }
            return;
        }

        HailPellets.trySpawnAroundPlayers(level, state);
        HailPellets.tick(level, state);
        HailMobShelterBehavior.tick(level);
    }

    /** Forces hail on regardless of the random chance, if hail is enabled. */
    public static void forceHailForWeatherCommand(ServerLevel level, boolean thunder) {
        if (!TornadoGameRules.hailEnabled(level)) {
            return;
        }
        HailLevelState state = stateFor(level);
        // Captured before the flags are overwritten, so the bell warning fires only when hail
        // changes from inactive to active.
        boolean wasActive = state.isHailActive();
        state.forcedHail = true;
        state.stormEligible = true;
        state.hailActive = true;
        state.thunderstorm = thunder;
        // tickPhase returns before counting down while forcedHail is set, so this duration is not
        // consumed on that path.
        state.phaseTicksRemaining = thunder ? HailConfig.HAIL_THUNDER_ACTIVE_PHASE_MAX_TICKS : HailConfig.HAIL_RAIN_ACTIVE_PHASE_MAX_TICKS;
        if (!wasActive) {
            HailBellWarning.onBurstStarted(level);
        }
    }

    public static void onWeatherCleared(ServerLevel level) {
        endStorm(level, stateFor(level));
    }

    public static boolean isHailActive(ServerLevel level) {
        if (level.dimension() != Level.OVERWORLD) {
            return false;
        }
        // Uses get rather than stateFor, so querying never creates state, and a level with no
        // state reports no hail.
        HailLevelState state = STATES.get(level.dimension());
        return state != null && state.isHailActive();
    }

    private static void onRainStarted(ServerLevel level, HailLevelState state, boolean thundering) {
        state.thunderstorm = thundering;

        // A forced storm skips the roll and starts directly in an active phase.
        if (state.forcedHail) {
            boolean wasActive = state.isHailActive();
            state.stormEligible = true;
            state.hailActive = true;
            schedulePhase(level, state, true);
            if (!wasActive) {
                HailBellWarning.onBurstStarted(level);
            }
            return;
        }

        float chance = thundering ? HailConfig.HAIL_STORM_CHANCE_THUNDER : HailConfig.HAIL_STORM_CHANCE_RAIN;
        // nextFloat is uniform in [0, 1), so a chance of 0.3 makes about 30% of storms eligible.
        state.stormEligible = level.getRandom().nextFloat() < chance;
        // Storms start calm; when eligible, the first scheduled phase is a calm one before any
        // hail falls.
        state.hailActive = false;
        if (state.stormEligible) {
            schedulePhase(level, state, false);
        }
    }

    private static void tickPhase(ServerLevel level, HailLevelState state) {
        if (state.forcedHail) {
            state.hailActive = true;
            return;
        }
        if (!state.stormEligible) {
            return;
        }

        // Counts down once per rainy tick. When a remaining value of 1 reaches 0, the phase flips
        // on the same tick.
        state.phaseTicksRemaining--;
        if (state.phaseTicksRemaining > 0) {
            return;
        }

        boolean wasActive = state.hailActive;
        state.hailActive = !state.hailActive;
        // The new duration is drawn for the phase just entered, using the updated hailActive flag.
        schedulePhase(level, state, state.hailActive);
        if (state.hailActive && !wasActive) {
            HailBellWarning.onBurstStarted(level);
        }
    }

    private static void schedulePhase(ServerLevel level, HailLevelState state, boolean activePhase) {
        RandomSource random = level.getRandom();
        int min;
        int max;
        if (state.thunderstorm) {
            min = activePhase ? HailConfig.HAIL_THUNDER_ACTIVE_PHASE_MIN_TICKS : HailConfig.HAIL_THUNDER_CALM_PHASE_MIN_TICKS;
            max = activePhase ? HailConfig.HAIL_THUNDER_ACTIVE_PHASE_MAX_TICKS : HailConfig.HAIL_THUNDER_CALM_PHASE_MAX_TICKS;
        } else {
            min = activePhase ? HailConfig.HAIL_RAIN_ACTIVE_PHASE_MIN_TICKS : HailConfig.HAIL_RAIN_CALM_PHASE_MIN_TICKS;
            max = activePhase ? HailConfig.HAIL_RAIN_ACTIVE_PHASE_MAX_TICKS : HailConfig.HAIL_RAIN_CALM_PHASE_MAX_TICKS;
        }
        // Both bounds are inclusive, so min equal to max gives a fixed length.
        state.phaseTicksRemaining = random.nextIntBetweenInclusive(min, max);
    }

    private static void endStorm(ServerLevel level, HailLevelState state) {
        // Pellets are dissolved before the reset so they are cleared while the state that holds
        // them is still intact.
        HailPellets.dissolveAll(level, state);
        state.resetStorm();
    }

    /**
     * Returns null when the level has no state yet; it never creates one.
     */
    static HailLevelState stateForCleanup(ServerLevel level) {
        return STATES.get(level.dimension());
    }

    static HailLevelState stateForTracking(ServerLevel level) {
        return STATES.get(level.dimension());
    }

    private static HailLevelState stateFor(ServerLevel level) {
        // Creates an empty state on first access for the dimension.
        return STATES.computeIfAbsent(level.dimension(), key -> new HailLevelState());
    }
}
