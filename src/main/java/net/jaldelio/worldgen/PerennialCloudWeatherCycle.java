/*
 * Re-rolls weather on perennial cloud structures near players in the overworld, checking every
 * CHECK_INTERVAL_TICKS. Each check scans a cylinder around every player for cloud blocks whose
 * entity stores a nonzero packed anchor. Anchors are deduplicated within the check, and each one
 * goes to tryActivateStructure. The shared NEXT_ATTEMPT_TICK map enforces a per-structure cooldown
 * between rolls.
 */
package net.jaldelio.worldgen;

import it.unimi.dsi.fastutil.longs.Long2LongMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.jaldelio.block.CloudBlockEntity;
import net.jaldelio.block.CloudVariant;
import net.jaldelio.block.CloudWeatherClusters;
import net.jaldelio.block.CloudWeatherDegradation;
import net.jaldelio.block.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Occasionally re-rolls weather on already-loaded perennial structures near players.
 */
public final class PerennialCloudWeatherCycle {

    private static final int CHECK_INTERVAL_TICKS = 60;
    private static final int COOLDOWN_AFTER_WEATHER_TICKS = 600;
    private static final int PLAYER_SCAN_RADIUS = 24;

    /**
     * Keyed by a structure's packed anchor, holding the earliest game tick at which it may roll
     * again. It is static, so every level and call shares it.
     */
    private static final Long2LongMap NEXT_ATTEMPT_TICK = new Long2LongOpenHashMap();

    private PerennialCloudWeatherCycle() {
    }

    public static void tick(ServerLevel level) {
        if (level.dimension() != Level.OVERWORLD) {
            return;
        }
        // Runs only on ticks divisible by 60, about once every three seconds.
        if (level.getGameTime() % CHECK_INTERVAL_TICKS != 0L) {
            return;
        }

        long gameTime = level.getGameTime();
        // One set is shared by all players in this check, so an anchor seen by two nearby players
        // is handled once.
        LongSet seen = new LongOpenHashSet();
        for (ServerPlayer player : level.players()) {
            scanNearPlayer(level, player.blockPosition(), gameTime, seen);
        }
    }

    private static void scanNearPlayer(ServerLevel level, BlockPos center, long gameTime, LongSet seenAnchors) {
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        int r = PLAYER_SCAN_RADIUS;
        // The vertical window runs from 10 below to 48 above the player. The horizontal disc of
        // radius 24 covers roughly 1,800 columns, each with 59 blocks.
        int minY = center.getY() - 10;
        int maxY = center.getY() + 48;
        for (int x = center.getX() - r; x <= center.getX() + r; x++) {
            for (int z = center.getZ() - r; z <= center.getZ() + r; z++) {
                long dx = x - center.getX();
                long dz = z - center.getZ();
                // Squared distance is computed in long to test the circle without a square root.
                if (dx * dx + dz * dz > (long) r * r) {
                    continue;
                }
                for (int y = minY; y <= maxY; y++) {
                    scan.set(x, y, z);
                    if (!level.isLoaded(scan)) {
                        continue;
                    }
                    BlockState state = level.getBlockState(scan);
                    if (!state.is(ModBlocks.CLOUD_BLOCK)) {
                        continue;
                    }
                    if (!(level.getBlockEntity(scan) instanceof CloudBlockEntity cloud)) {
                        continue;
                    }
                    long anchor = cloud.getPerennialAnchor();
                    // An anchor of 0 means the cloud belongs to no structure. A failed add means
                    // the anchor was already seen this check.
                    if (anchor == 0L || !seenAnchors.add(anchor)) {
                        continue;
                    }
                    tryActivateStructure(level, BlockPos.of(anchor), anchor, gameTime);
                }
            }
        }
    }

    private static void tryActivateStructure(ServerLevel level, BlockPos anchor, long structureKey, long gameTime) {
        if (!level.isLoaded(anchor)) {
            return;
        }
        BlockState anchorState = level.getBlockState(anchor);
        if (!anchorState.is(ModBlocks.CLOUD_BLOCK)) {
            return;
        }
        // Only structures whose anchor block is the NORMAL variant roll, so weather that is
        // already active is left alone.
        if (CloudWeatherClusters.variantOf(anchorState) != CloudVariant.NORMAL) {
            return;
        }
        long next = NEXT_ATTEMPT_TICK.getOrDefault(structureKey, 0L);
        if (gameTime < next) {
            return;
        }

        // The seed mixes the structure key with the game time, so each attempt draws differently.
        RandomSource random = RandomSource.create(structureKey ^ level.getGameTime() ^ 0x57E4_C10DL);
        CloudVariant rolled = CloudWorldgenVariants.rollStructureWeather(random);
        // The cooldown is set before checking the result, so even a NORMAL roll blocks that
        // structure for 600 ticks, which is ten checks.
        NEXT_ATTEMPT_TICK.put(structureKey, gameTime + COOLDOWN_AFTER_WEATHER_TICKS);

        if (rolled == CloudVariant.NORMAL) {
            return;
        }
        CloudWeatherDegradation.activateTimed(level, anchor, rolled, structureKey);
    }
}
