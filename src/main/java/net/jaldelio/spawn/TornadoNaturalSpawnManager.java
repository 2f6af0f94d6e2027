/*
 * Decides when and where tornadoes spawn naturally in the Overworld and the Nether, running real
 * work only once every NATURAL_SPAWN_CHECK_INTERVAL_TICKS calls of onServerTick. Each check
 * applies the frequency multiplier, the per-level game rules and a global tornado cap, then
 * advances up to three static idle counters: Overworld storms, Nether whirlwinds and Nether fire
 * spires. A counter grows by the check interval while no matching storm is near any player in that
 * level, and resets when one is near or a spawn succeeds. Once a counter reaches its threshold,
 * the matching try method tests several random columns near players and hands a rolled profile to
 * TornadoSpawner.
 */
package net.jaldelio.spawn;

import net.jaldelio.config.JaldeLioSettings;
import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.gamerule.TornadoGameRules;
import net.jaldelio.util.TornadoClassification;
import net.jaldelio.util.TornadoSpawner;
import net.jaldelio.util.TornadoTrapEscape;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side natural tornado spawns with biome-aware terrain and weather rules.
 */
public final class TornadoNaturalSpawnManager {
    /**
     * Counts calls since the last check; static, so it keeps its value between calls and is shared
     * by all levels.
     */
    private static int checkCooldown;
    /**
     * Idle counters in ticks. A failed spawn attempt leaves them unchanged, so the next check
     * tries again at once.
     */
    private static int overworldTicksSinceStormNearPlayers;
    private static int netherWhirlwindTicksSinceStormNearPlayers;
    private static int netherFireSpireTicksSinceStormNearPlayers;

    private TornadoNaturalSpawnManager() {
    }

    /** True when the level is thundering and it is raining at this position. */
    private static boolean isThunderstormAt(ServerLevel level, BlockPos pos) {
        return level.isThundering() && level.isRainingAt(pos);
    }

    /**
     * Each call advances checkCooldown by one; with an interval of 20, calls 1 to 19 return early
     * and call 20 runs the checks and resets the cooldown.
     */
    public static void onServerTick(MinecraftServer server) {
        // A multiplier of zero or less turns natural spawning off before the cooldown even
        // advances.
        if (JaldeLioSettings.get().spawnFrequencyMultiplierClamped() <= 0f) {
            return;
        }
        if (++checkCooldown < TornadoConfig.NATURAL_SPAWN_CHECK_INTERVAL_TICKS) {
            return;
        }
        checkCooldown = 0;

        ServerLevel overworld = server.getLevel(ServerLevel.OVERWORLD);
        ServerLevel nether = server.getLevel(ServerLevel.NETHER);
        boolean overworldStorms = overworld != null && TornadoGameRules.tornadoStormsEnabled(overworld);
        boolean netherStorms = nether != null && TornadoGameRules.tornadoStormsEnabled(nether);
        if (!overworldStorms && !netherStorms) {
            return;
        }

        // The cap is global: every tornado entity of any form in every level counts toward it.
        if (countTornadoes(server) >= TornadoConfig.MAX_SIMULTANEOUS_TORNADOES) {
            return;
        }

        // A level with no players is skipped entirely, so its idle counter keeps whatever it had
        // built up.
        if (overworldStorms && overworld != null && !overworld.players().isEmpty()) {
            tickOverworld(overworld);
        }
        if (netherStorms && nether != null && !nether.players().isEmpty()) {
            // Fire spires are tried first, and the count is taken again because a fire spire spawn
            // may have filled the cap.
            tickNetherFireSpires(nether);
            if (countTornadoes(server) < TornadoConfig.MAX_SIMULTANEOUS_TORNADOES) {
                tickNetherWhirlwinds(nether);
            }
        }
    }

    /**
     * Any tornado near a player, of any form, resets the counter. With an interval of 20 and a
     * threshold of 2400, it takes 120 quiet checks before a spawn is tried.
     */
    private static void tickOverworld(ServerLevel overworld) {
        if (countStormsNearPlayers(overworld, null) > 0) {
            overworldTicksSinceStormNearPlayers = 0;
            return;
        }
        overworldTicksSinceStormNearPlayers += TornadoConfig.NATURAL_SPAWN_CHECK_INTERVAL_TICKS;
        if (overworldTicksSinceStormNearPlayers < overworldIdleThresholdTicks(overworld)) {
            return;
        }
        if (tryOverworldSpawn(overworld)) {
            overworldTicksSinceStormNearPlayers = 0;
        }
    }

    private static void tickNetherWhirlwinds(ServerLevel nether) {
        // Only tornadoes whose startup form is WINDWHIRL reset this counter, so a nearby fire
        // spire does not hold back whirlwinds.
        if (countStormsNearPlayers(nether, TornadoClassification.WINDWHIRL) > 0) {
            netherWhirlwindTicksSinceStormNearPlayers = 0;
            return;
        }
        netherWhirlwindTicksSinceStormNearPlayers += TornadoConfig.NATURAL_SPAWN_CHECK_INTERVAL_TICKS;
        if (netherWhirlwindTicksSinceStormNearPlayers < netherWhirlwindIdleThresholdTicks()) {
            return;
        }
        if (tryNetherWhirlwindSpawn(nether)) {
            netherWhirlwindTicksSinceStormNearPlayers = 0;
        }
    }

    private static void tickNetherFireSpires(ServerLevel nether) {
        // Uses isFireSpire, so a tornado standing in a lava environment also counts here, whatever
        // its startup form.
        if (countFireSpiresNearPlayers(nether) > 0) {
            netherFireSpireTicksSinceStormNearPlayers = 0;
            return;
        }
        // At the fire spire cap this returns before adding to the counter, so idle time does not
        // build up while the cap holds.
        if (countFireSpires(nether) >= TornadoConfig.MAX_SIMULTANEOUS_FIRE_SPIRES) {
            return;
        }
        netherFireSpireTicksSinceStormNearPlayers += TornadoConfig.NATURAL_SPAWN_CHECK_INTERVAL_TICKS;
        if (netherFireSpireTicksSinceStormNearPlayers < fireSpireIdleThresholdTicks()) {
            return;
        }
        if (tryNetherFireSpireSpawn(nether)) {
            netherFireSpireTicksSinceStormNearPlayers = 0;
        }
    }

    private enum OverworldWeather {
        CLEAR,
        RAIN,
        THUNDER
    }

    /**
     * Returns THUNDER as soon as any one player stands in a thunderstorm; otherwise RAIN if any
     * player is in rain. With no players it returns CLEAR.
     */
    private static OverworldWeather overworldWeatherNearPlayers(ServerLevel overworld) {
        boolean rain = false;
        for (ServerPlayer player : overworld.players()) {
            BlockPos pos = player.blockPosition();
            if (isThunderstormAt(overworld, pos)) {
                return OverworldWeather.THUNDER;
            }
            if (overworld.isRainingAt(pos)) {
                rain = true;
            }
        }
        return rain ? OverworldWeather.RAIN : OverworldWeather.CLEAR;
    }

    /**
     * This weather factor is multiplied by the biome weight in tryOverworldSpawn.
     */
    private static float overworldSpawnWeight(ServerLevel overworld) {
        return switch (overworldWeatherNearPlayers(overworld)) {
            case THUNDER -> TornadoConfig.NATURAL_THUNDER_SPAWN_WEIGHT;
            case RAIN -> TornadoConfig.NATURAL_RAIN_SPAWN_WEIGHT;
            case CLEAR -> TornadoConfig.NATURAL_CLEAR_SPAWN_WEIGHT;
        };
    }

    /**
     * Weather is read again on every check, so the threshold can change while the counter keeps
     * its value. With base 6000, a multiplier of 2.5 gives 2400 and a multiplier of 0.5 gives
     * 12000; the result is truncated toward zero.
     */
    private static int overworldIdleThresholdTicks(ServerLevel overworld) {
        float mult = JaldeLioSettings.get().spawnFrequencyMultiplierClamped();
        if (mult <= 0f) {
            return Integer.MAX_VALUE;
        }
        int base = switch (overworldWeatherNearPlayers(overworld)) {
            case THUNDER -> TornadoConfig.NATURAL_THUNDER_IDLE_TICKS;
            case RAIN -> TornadoConfig.NATURAL_RAIN_IDLE_TICKS;
            case CLEAR -> TornadoConfig.NATURAL_CLEAR_IDLE_TICKS;
        };
        return (int) (base / mult);
    }

    /**
     * Tests up to NATURAL_SPAWN_LOCATION_ATTEMPTS random columns. A rejected column moves on to
     * the next attempt, and the first successful spawn returns true. Because pickNearPlayer always
     * returns y = 0, the biome is sampled at that height.
     */
    private static boolean tryOverworldSpawn(ServerLevel level) {
        RandomSource random = level.getRandom();
        float weatherWeight = overworldSpawnWeight(level);
        for (int attempt = 0; attempt < TornadoConfig.NATURAL_SPAWN_LOCATION_ATTEMPTS; attempt++) {
            Vec3 column = TornadoNaturalSpawnPositions.pickNearPlayer(level, random);
            if (column == null) {
                continue;
            }
            Holder<Biome> biome = level.getBiome(BlockPos.containing(column.x, column.y, column.z));
            TornadoNaturalBiomes.Suitability suitability = TornadoNaturalBiomes.classifyOverworld(biome);
            Vec3 position;
            TornadoNaturalSpawnKind kind;
            boolean tallVariant;

            // Ocean columns need water directly under the water surface. The tall variant there
            // becomes a water sprout; on land it becomes a cloud tornado.
            if (suitability == TornadoNaturalBiomes.Suitability.OCEAN) {
                position = TornadoNaturalSpawnPositions.resolveOceanWaterSurface(level, column.x, column.z);
                if (position == null) {
                    continue;
                }
                kind = TornadoNaturalSpawnKind.OVERWORLD_OCEAN;
                tallVariant = random.nextFloat() < TornadoConfig.NATURAL_WATER_SPROUT_FORM_CHANCE;
            } else {
                position = TornadoNaturalSpawnPositions.resolveLandSurface(level, column.x, column.z, column.y);
                if (position == null) {
                    continue;
                }
                // An excluded biome gets a second chance: the terrain at the resolved surface is
                // classified instead, which may give a nonzero weight.
                if (suitability == TornadoNaturalBiomes.Suitability.EXCLUDED) {
                    suitability = TornadoNaturalSpawnTerrain.classify(level, position.x, position.z);
                }
                kind = TornadoNaturalSpawnKind.OVERWORLD_LAND;
                tallVariant = random.nextFloat() < TornadoConfig.NATURAL_TORNADO_FORM_CHANCE;
            }

            // Biome weight times weather weight, capped at 1 for the roll. For example, 0.5 × 3 =
            // 1.5 always passes, while 0.5 × 0.4 = 0.2 passes on about 20% of rolls.
            float weight = TornadoNaturalBiomes.spawnWeight(suitability) * weatherWeight;
            if (weight <= 0.0f || random.nextFloat() > Math.min(1.0f, weight)) {
                continue;
            }

            TornadoNaturalSpawnProfile profile = TornadoNaturalSpawnProfile.roll(random, kind, tallVariant);
            // TornadoSpawner may refuse the spot (empty Optional); the loop then moves on to the
            // next column.
            if (TornadoSpawner.spawnNatural(level, position, profile).isPresent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Samples the biome at a fixed y of 64 and rolls the biome weight before looking for ground.
     * Any weight of 1 or more always passes because nextFloat is below 1. The footing must be
     * neither air nor water.
     */
    private static boolean tryNetherWhirlwindSpawn(ServerLevel level) {
        RandomSource random = level.getRandom();
        for (int attempt = 0; attempt < TornadoConfig.NATURAL_SPAWN_LOCATION_ATTEMPTS; attempt++) {
            Vec3 column = TornadoNaturalSpawnPositions.pickNearPlayer(level, random);
            if (column == null) {
                continue;
            }
            Holder<Biome> biome = level.getBiome(BlockPos.containing(column.x, 64.0, column.z));
            TornadoNaturalBiomes.Suitability suitability = TornadoNaturalBiomes.classifyNether(biome);
            float weight = TornadoNaturalBiomes.spawnWeight(suitability);
            if (weight <= 0.0f || random.nextFloat() > weight) {
                continue;
            }
            Vec3 position = TornadoNaturalSpawnPositions.resolveLandSurface(level, column.x, column.z, column.y);
            if (position == null || !TornadoNaturalSpawnPositions.hasSolidLandFooting(level, position)) {
                continue;
            }
            TornadoNaturalSpawnProfile profile = TornadoNaturalSpawnProfile.roll(
                    random,
                    TornadoNaturalSpawnKind.NETHER_WHIRLWIND,
                    false
            );
            if (TornadoSpawner.spawnNatural(level, position, profile).isPresent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the cap itself as well, so it refuses even when called without the check in
     * tickNetherFireSpires. No biome or weight roll is made: any column with lava within the
     * scanned range qualifies, using a separate attempt count.
     */
    private static boolean tryNetherFireSpireSpawn(ServerLevel level) {
        if (countFireSpires(level) >= TornadoConfig.MAX_SIMULTANEOUS_FIRE_SPIRES) {
            return false;
        }

        RandomSource random = level.getRandom();
        for (int attempt = 0; attempt < TornadoConfig.NATURAL_FIRE_SPIRE_SPAWN_ATTEMPTS; attempt++) {
            Vec3 column = TornadoNaturalSpawnPositions.pickNearPlayer(level, random);
            if (column == null) {
                continue;
            }
            Vec3 position = TornadoNaturalSpawnPositions.resolveNetherLavaSurface(level, column.x, column.z);
            if (position == null) {
                continue;
            }

            TornadoNaturalSpawnProfile profile = TornadoNaturalSpawnProfile.roll(
                    random,
                    TornadoNaturalSpawnKind.NETHER_FIRE_SPIRE,
                    true
            );
            if (TornadoSpawner.spawnNatural(level, position, profile).isPresent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts entities of every state, with no alive filter, across all levels the server holds.
     */
    private static int countTornadoes(MinecraftServer server) {
        int count = 0;
        for (ServerLevel level : server.getAllLevels()) {
            count += level.getEntities(ModEntities.TORNADO, entity -> true).size();
        }
        return count;
    }

    /**
     * Counts only living tornadoes, unlike countTornadoes.
     */
    private static int countFireSpires(ServerLevel nether) {
        int count = 0;
        for (TornadoEntity tornado : nether.getEntities(ModEntities.TORNADO, Entity::isAlive)) {
            if (isFireSpire(tornado)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a box around each player's chunk that covers the full level height, then grows it 128
     * blocks on every axis; chunk blocks 0 to 16 become -128 to 144. A spire near two players is
     * counted twice, which is harmless because callers only test for a count above zero.
     */
    private static int countFireSpiresNearPlayers(ServerLevel nether) {
        int count = 0;
        for (ServerPlayer player : nether.players()) {
            ChunkPos chunk = player.chunkPosition();
            AABB box = new AABB(
                    chunk.getMinBlockX(),
                    nether.getMinY(),
                    chunk.getMinBlockZ(),
                    chunk.getMaxBlockX() + 1,
                    nether.getMaxY(),
                    chunk.getMaxBlockZ() + 1
            ).inflate(128.0);
            for (TornadoEntity tornado : nether.getEntities(ModEntities.TORNADO, entity -> entity.getBoundingBox().intersects(box))) {
                if (isFireSpire(tornado)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * A null formFilter counts every tornado. The box is built the same way as in
     * countFireSpiresNearPlayers.
     */
    private static int countStormsNearPlayers(ServerLevel level, TornadoClassification formFilter) {
        int count = 0;
        for (ServerPlayer player : level.players()) {
            ChunkPos chunk = player.chunkPosition();
            AABB box = new AABB(
                    chunk.getMinBlockX(),
                    level.getMinY(),
                    chunk.getMinBlockZ(),
                    chunk.getMaxBlockX() + 1,
                    level.getMaxY(),
                    chunk.getMaxBlockZ() + 1
            ).inflate(128.0);
            for (TornadoEntity tornado : level.getEntities(ModEntities.TORNADO, entity -> entity.getBoundingBox().intersects(box))) {
                if (formFilter != null && tornado.getStartupForm() != formFilter) {
                    continue;
                }
                count++;
            }
        }
        return count;
    }

    /**
     * True for a FIRE_SPIRE startup form, or for any tornado that TornadoTrapEscape judges to be
     * in a lava environment.
     */
    private static boolean isFireSpire(TornadoEntity tornado) {
        if (tornado.getStartupForm() == TornadoClassification.FIRE_SPIRE) {
            return true;
        }
        return TornadoTrapEscape.isLavaTornadoEnvironment(tornado.level(), tornado);
    }

    /**
     * Same base / multiplier scaling as the Overworld, with no weather factor.
     */
    private static int netherWhirlwindIdleThresholdTicks() {
        float mult = JaldeLioSettings.get().spawnFrequencyMultiplierClamped();
        if (mult <= 0f) {
            return Integer.MAX_VALUE;
        }
        return (int) (TornadoConfig.NATURAL_NETHER_WHIRLWIND_IDLE_TICKS / mult);
    }

    private static int fireSpireIdleThresholdTicks() {
        float mult = JaldeLioSettings.get().spawnFrequencyMultiplierClamped();
        if (mult <= 0f) {
            return Integer.MAX_VALUE;
        }
        return (int) (TornadoConfig.NATURAL_FIRE_SPIRE_IDLE_TICKS / mult);
    }
}
