/*
 * Collects the block types a tornado breaks and later releases them one at a time as debris
 * pellets. recordBreak keeps a count for each block-state id and turns every fifteen accepted
 * breaks into a pending spawn. trySpawnPellet is meant to run each tick: it advances the cooldown
 * itself, then checks the pending count and the tornado's cap on active pellets. It then draws a
 * block through pickBlockState, which uses up one count of the drawn type.
 */
package net.jaldelio.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.debris.TornadoDebrisPellets;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.gamerule.TornadoGameRules;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Per-tornado pool of broken flying-debris blocks, weighted by count. Each break adds 1 to its type
 * (max 127). Tracks pending spawns so one pellet is queued every {@value #PELLET_BLOCK_THRESHOLD} breaks,
 * bounded by {@link TornadoEntity#getDebrisAmount()} (0 or less = no pellets).
 */
public final class TornadoFlyingDebrisPool {

    private static final int MAX_PER_TYPE = 127;
    /** Add one pellet every N recorded blocks. */
    private static final int PELLET_BLOCK_THRESHOLD = 15;
    private static final int SPAWN_COOLDOWN_TICKS = 10;

    private final Map<Integer, Integer> blockCounts = new HashMap<>();
    private int blocksTowardNextPellet;
    private int pendingSpawns;
    private int addCooldownTicks;

    public void recordBreak(TornadoEntity tornado, BlockState state) {
        if (tornado.level() instanceof ServerLevel server && !TornadoGameRules.tornadoDebrisEnabled(server)) {
            return;
        }
        if (!TornadoConfig.isFlyingDebrisBlock(state)) {
            return;
        }
        int id = Block.getId(state);
        // Once a type reaches 127 further breaks of it add nothing here but still advance the
        // pellet counter, so pending spawns can outnumber stored blocks.
        blockCounts.merge(id, 1, (left, right) -> Math.min(MAX_PER_TYPE, left + right));
        blocksTowardNextPellet++;
        // The counter grows by one per call, so this fires at most once: 14 becomes 15, drops to
        // 0, and one spawn is queued.
        while (blocksTowardNextPellet >= PELLET_BLOCK_THRESHOLD) {
            blocksTowardNextPellet -= PELLET_BLOCK_THRESHOLD;
            pendingSpawns++;
        }
    }

    public void tickCooldown() {
        if (addCooldownTicks > 0) {
            addCooldownTicks--;
        }
    }

    public boolean trySpawnPellet(TornadoEntity tornado) {
        if (tornado.level() instanceof ServerLevel server && !TornadoGameRules.tornadoDebrisEnabled(server)) {
            return false;
        }
        // A caller that also calls tickCooldown in the same tick counts the cooldown down twice.
        tickCooldown();
        if (pendingSpawns <= 0 || addCooldownTicks > 0) {
            return false;
        }
        int maxActive = tornado.getDebrisAmount();
        // When the pool is blocked here, pending spawns stay queued until room frees up.
        if (maxActive <= 0 || tornado.getDebrisPellets().size() >= maxActive) {
            return false;
        }
        BlockState blockState = pickBlockState();
        if (blockState == null) {
            return false;
        }
        if (!TornadoDebrisPellets.addPellet(tornado, blockState, ThreadLocalRandom.current())) {
            return false;
        }
        // Pending count and cooldown change only after the pellet is actually added.
        pendingSpawns--;
        addCooldownTicks = SPAWN_COOLDOWN_TICKS;
        return true;
    }

    private BlockState pickBlockState() {
        if (blockCounts.isEmpty()) {
            return null;
        }
        int total = 0;
        for (int count : blockCounts.values()) {
            total += count;
        }
        if (total <= 0) {
            blockCounts.clear();
            return null;
        }
        // For counts {A:3, B:2}, total is 5: rolls 0 to 2 pick A, and rolls 3 to 4 pass A (3-3=0,
        // not negative) and pick B.
        int roll = ThreadLocalRandom.current().nextInt(total);
        Integer chosenId = null;
        for (Map.Entry<Integer, Integer> entry : blockCounts.entrySet()) {
            roll -= entry.getValue();
            if (roll < 0) {
                chosenId = entry.getKey();
                // An entry is removed at zero, so once every type is used up the map is empty and
                // no pellet spawns.
                int remaining = entry.getValue() - 1;
                if (remaining <= 0) {
                    blockCounts.remove(entry.getKey());
                } else {
                    entry.setValue(remaining);
                }
                break;
            }
        }
        if (chosenId == null) {
            return null;
        }
        BlockState state = Block.stateById(chosenId);
        // Ids that resolve to no state or to air fall back to cobblestone.
        if (state == null || state.isAir()) {
            return Blocks.COBBLESTONE.defaultBlockState();
        }
        return state;
    }
}
