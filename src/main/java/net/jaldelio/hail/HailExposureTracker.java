/*
 * Tracks, for each player, stretches of standing exposed under overworld hail. It grants the ice
 * dodger advancement when a stretch ends with no hail hit. Each tick sorts every player into one
 * of three cases: out of hail finishes the run, under cover pauses it, and exposed starts it.
 * onHailHit marks the running stretch as failed. Run state lives in a static map that is cleared
 * whenever weather hail starts.
 */
package net.jaldelio.hail;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jaldelio.advancement.GalesAdvancements;
import net.jaldelio.advancement.ModCriteria;
import net.jaldelio.block.CloudHailExposure;
import net.jaldelio.gamerule.TornadoGameRules;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class HailExposureTracker {
    private static final int COVER_SCAN_ABOVE = 24;
    /**
     * Keyed by player UUID. Entries that never failed stay until the next weather-hail start
     * clears the map.
     */
    private static final Map<UUID, RunState> RUNS = new HashMap<>();
    /**
     * Holds last tick's weather-hail state, used to detect the off-to-on edge; only overworld
     * ticks update it.
     */
    private static boolean wasWeatherHailActive;

    private HailExposureTracker() {
    }

    /**
     * Only an active run can fail, so a hit taken while paused or with no run is ignored.
     */
    public static void onHailHit(ServerPlayer player) {
        RunState state = RUNS.get(player.getUUID());
        if (state != null && state.active) {
            state.failed = true;
        }
    }

    public static void onLevelTick(ServerLevel level) {
        if (level.dimension() != Level.OVERWORLD
                || !TornadoGameRules.hailEnabled(level)) {
            return;
        }

        HailLevelState hail = HailStormManager.stateForTracking(level);
        boolean weatherHailActive = hail != null && hail.isHailActive();
        if (weatherHailActive && !wasWeatherHailActive) {
            RUNS.clear();
        }
        wasWeatherHailActive = weatherHailActive;

        for (ServerPlayer player : level.players()) {
            tickPlayer(level, player, weatherHailActive);
        }

        purgeFailedRuns();
    }

    private static void tickPlayer(ServerLevel level, ServerPlayer player, boolean weatherHailActive) {
        UUID id = player.getUUID();
        // Weather hail needs rain at the player's position; cloud hail counts on its own.
        boolean underWeatherHail = weatherHailActive && level.isRainingAt(player.blockPosition());
        boolean underCloudHail = CloudHailExposure.hasHailAt(level, player.blockPosition());
        boolean hailOverhead = underWeatherHail || underCloudHail;

        if (!hailOverhead) {
            finishRun(level, id);
            return;
        }

        // Cover is checked before any entry is created, so a player who starts under cover has no
        // run yet.
        if (isUnderCover(level, player.blockPosition())) {
            pauseRun(id);
            return;
        }

        RunState state = RUNS.computeIfAbsent(id, ignored -> new RunState());
        // An already active run keeps its flags, so a failure persists as long as the player stays
        // in hail.
        if (!state.active) {
            state.active = true;
            state.exposed = true;
            state.failed = false;
        }
    }

    private static void pauseRun(UUID id) {
        RunState state = RUNS.get(id);
        // A failed run stays active through cover, so stepping under a roof and back out cannot
        // reset it.
        if (state != null && !state.failed) {
            state.active = false;
        }
    }

    private static void finishRun(ServerLevel level, UUID id) {
        RunState state = RUNS.get(id);
        if (state == null || !state.active) {
            return;
        }
        state.active = false;
        // The grant also needs the player to be online and still in this level.
        if (state.exposed && !state.failed) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(id);
            if (player != null && player.level() == level) {
                GalesAdvancements.grant(player, ModCriteria.ICE_DODGER);
            }
        }
    }

    /**
     * Runs once per tick after all players are handled. A failed run is dropped only after
     * finishRun has deactivated it.
     */
    private static void purgeFailedRuns() {
        RUNS.entrySet().removeIf(entry -> {
            RunState state = entry.getValue();
            return !state.active && state.failed;
        });
    }

    private static boolean isUnderCover(Level level, BlockPos feet) {
        // Scans from the block above the feet up to 24 blocks higher, capped at the level's max
        // height; for example, feet at y 64 check 65 to 88.
        int top = Math.min(level.getMaxY(), feet.getY() + COVER_SCAN_ABOVE);
        for (int y = feet.getY() + 1; y <= top; y++) {
            BlockState block = level.getBlockState(feet.atY(y));
            if (block.isAir()) {
                continue;
            }
            // Leaves count as cover even when they do not occlude.
            if (block.getBlock() instanceof LeavesBlock || block.is(BlockTags.LEAVES)) {
                return true;
            }
            if (block.canOcclude()) {
                return true;
            }
        }
        // When nothing in range counts, sky visibility decides, so a roof above the scanned range
        // still gives cover.
        return !level.canSeeSky(feet);
    }

    private static final class RunState {
        boolean active;
        /**
         * exposed starts true and is set to true again on every run start.
         */
        boolean exposed = true;
        boolean failed;
    }
}
