/*
 * Creates tornado entities and provides server-wide lookup and removal. Command-style spawns
 * (`spawnAt`, `spawnNearPlayer`) and natural spawns (`spawnNatural`) both follow the same order.
 * First they check that storms are allowed, then create the entity and apply overrides, position
 * and yaw on it. Next they add it to the level. Only after a successful add do they apply
 * elemental latches and surface contacts and begin startup with a form. `SpawnAppearance` carries
 * the optional overrides, where a null field means keep the entity's own default.
 */
package net.jaldelio.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.gamerule.TornadoGameRules;
import net.jaldelio.spawn.TornadoNaturalSpawnKind;
import net.jaldelio.spawn.TornadoNaturalSpawnProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.phys.Vec3;

public final class TornadoSpawner {
    private TornadoSpawner() {}

    /** Optional overrides applied when spawning a tornado. */
    public record SpawnAppearance(
            Float funnelHeightBlocks,
            Float funnelTopRadius,
            Float lifespanSeconds,
            Integer initialDebris,
            TornadoClassification forcedForm,
            boolean forceBurn,
            boolean forceChill,
            boolean forceSoul,
            Float travelYaw) {

        /**
         * Checked by identity in `applyAppearance`. An equal but separately built instance still
         * goes through that method, which then just re-applies the entity's current funnel values.
         */
        public static final SpawnAppearance RANDOM = new SpawnAppearance(null, null, null, null, null, false, false, false, null);

        public SpawnAppearance(Float funnelHeightBlocks, Float funnelTopRadius) {
            this(funnelHeightBlocks, funnelTopRadius, null, null, null, false, false, false, null);
        }

        public SpawnAppearance(Float funnelHeightBlocks, Float funnelTopRadius, Float lifespanSeconds) {
            this(funnelHeightBlocks, funnelTopRadius, lifespanSeconds, null, null, false, false, false, null);
        }

        public static SpawnAppearance burn() {
            return new SpawnAppearance(null, null, null, null, null, true, false, false, null);
        }

        public static SpawnAppearance chill() {
            return new SpawnAppearance(null, null, null, null, null, false, true, false, null);
        }

        public static SpawnAppearance soul() {
            return new SpawnAppearance(null, null, null, null, null, false, false, true, null);
        }

        /**
         * Replaces all three force flags at once, so passing false clears any flag the original
         * had. Every other field is copied unchanged.
         */
        public SpawnAppearance withForcedElemental(boolean burn, boolean chill, boolean soul) {
            return new SpawnAppearance(
                    funnelHeightBlocks,
                    funnelTopRadius,
                    lifespanSeconds,
                    initialDebris,
                    forcedForm,
                    burn,
                    chill,
                    soul,
                    travelYaw);
        }
    }

    public static Optional<TornadoEntity> spawnAt(ServerLevel level, Vec3 position, boolean stationary) {
        return spawnAt(level, position, stationary, SpawnAppearance.RANDOM);
    }

    /**
     * Entities are created with the COMMAND spawn reason. The requested Y is only a hint:
     * `resolveSurfaceY` picks the actual height. If `addFreshEntity` fails, the empty result means
     * nothing else was applied to the world.
     */
    public static Optional<TornadoEntity> spawnAt(
            ServerLevel level,
            Vec3 position,
            boolean stationary,
            SpawnAppearance appearance) {
        if (!StormDimensions.allowsStorms(level) || !TornadoGameRules.tornadoStormsEnabled(level)) {
            return Optional.empty();
        }

        TornadoEntity tornado = ModEntities.TORNADO.create(level, EntitySpawnReason.COMMAND);
        if (tornado == null) {
            return Optional.empty();
        }

        tornado.setStationary(stationary);
        applyAppearance(tornado, appearance);
        applyLifespan(tornado, appearance);
        applyInitialDebris(tornado, appearance);
        double surfaceY = TornadoMovement.resolveSurfaceY(level, position.x, position.z, position.y);
        tornado.setPos(position.x, surfaceY, position.z);
        applyTravelYaw(tornado, appearance != null ? appearance.travelYaw() : null);

        if (!level.addFreshEntity(tornado)) {
            return Optional.empty();
        }
        // Runs only after the entity is in the level, at its final surface position. The form
        // resolved below therefore sees any elemental latched here.
        applyElementalOnSpawn(tornado, appearance);
        if (TornadoTrapEscape.isLavaTornadoEnvironment(level, tornado)) {
            tornado.recordSurfaceContact(TornadoSurfaceDebris.Kind.LAVA);
        }

        // A forced form bypasses `TornadoClassification.resolve`. Otherwise the form is computed
        // from the level and the now-placed tornado.
        TornadoClassification startupForm = appearance != null && appearance.forcedForm() != null
                ? appearance.forcedForm()
                : TornadoClassification.resolve(level, tornado);
        tornado.beginStartup(startupForm);

        tornado.refreshSyncedDisplayName();
        return Optional.of(tornado);
    }

    /**
     * Sets both the current debris amount and a pending amount to the same value. A null
     * appearance or null `initialDebris` leaves the entity's defaults.
     */
    private static void applyInitialDebris(TornadoEntity tornado, SpawnAppearance appearance) {
        if (appearance == null || appearance.initialDebris() == null) {
            return;
        }
        int amount = appearance.initialDebris();
        tornado.setDebrisAmount(amount);
        tornado.setPendingInitialDebris(amount);
    }

    /** Forced elementals from the appearance win; otherwise try the biome, lava, cold-biome and position latches. */
    private static void applyElementalOnSpawn(TornadoEntity tornado, SpawnAppearance appearance) {
        if (appearance != null && appearance.forceBurn()) {
            tornado.latchBurnTornado();
            return;
        }
        if (appearance != null && appearance.forceChill()) {
            tornado.latchChillTornado();
            return;
        }
        if (appearance != null && appearance.forceSoul()) {
            tornado.latchSoulTornado();
            return;
        }

        tornado.tryLatchSoulFromBiomeSpawn();
        tornado.tryLatchBurnFromLavaSpawn();
        tornado.tryLatchChillFromColdBiomeSpawn();
        tornado.tryLatchElementalFromPosition();
    }

    public static Optional<TornadoEntity> spawnAt(ServerLevel level, Vec3 position) {
        return spawnAt(level, position, false);
    }

    public static Optional<TornadoEntity> spawnNearPlayer(ServerPlayer player, boolean stationary) {
        return spawnNearPlayer(player, stationary, SpawnAppearance.RANDOM);
    }

    /**
     * Spawns centred on the player's block column at the block's Y. The exact surface height is
     * then resolved inside `spawnAt`.
     */
    public static Optional<TornadoEntity> spawnNearPlayer(
            ServerPlayer player,
            boolean stationary,
            SpawnAppearance appearance) {
        ServerLevel level = player.level();
        BlockPos pos = player.blockPosition();
        return spawnAt(level, new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5), stationary, appearance);
    }

    /**
     * Uses `ThreadLocalRandom` rather than the level's random source, giving a uniform yaw in [0,
     * 360) degrees when none is forced. Setting body and head rotation to the same value keeps all
     * three rotations aligned from the first tick.
     */
    private static void applyTravelYaw(TornadoEntity tornado, Float travelYaw) {
        float yaw = travelYaw != null
                ? travelYaw
                : ThreadLocalRandom.current().nextFloat() * 360.0F;
        tornado.setYRot(yaw);
        tornado.setYBodyRot(yaw);
        tornado.setYHeadRot(yaw);
    }

    /**
     * Funnel height and top radius are set together, so a null in one is filled with the entity's
     * current value. For example, an appearance with only a height keeps the entity's own top
     * radius.
     */
    private static void applyAppearance(TornadoEntity tornado, SpawnAppearance appearance) {
        if (appearance == null || appearance == SpawnAppearance.RANDOM) {
            return;
        }
        float height = appearance.funnelHeightBlocks() != null
                ? appearance.funnelHeightBlocks()
                : tornado.getFunnelHeightBlocks();
        float topRadius = appearance.funnelTopRadius() != null
                ? appearance.funnelTopRadius()
                : tornado.getFunnelTopRadius();
        tornado.setFunnelAppearance(height, topRadius);
    }

    private static void applyLifespan(TornadoEntity tornado, SpawnAppearance appearance) {
        if (appearance == null || appearance.lifespanSeconds() == null) {
            return;
        }
        tornado.setRemainingLifespanSeconds(appearance.lifespanSeconds());
    }

    /** Discards every tornado in every loaded dimension. */
    public static int clearAllTornados(MinecraftServer server) {
        int removed = 0;
        for (ServerLevel level : server.getAllLevels()) {
            List<TornadoEntity> tornados = new ArrayList<>();
            for (TornadoEntity tornado : level.getEntities(ModEntities.TORNADO, tornado -> true)) {
                tornados.add(tornado);
            }
            for (TornadoEntity tornado : tornados) {
                tornado.discard();
                removed++;
            }
        }
        return removed;
    }

    /** Non-fading tornado closest to the player in the given level, if any. */
    public static Optional<TornadoEntity> findNearestTornado(ServerLevel level, ServerPlayer player) {
        TornadoEntity nearest = null;
        double nearestDistSq = Double.MAX_VALUE;
        for (TornadoEntity tornado : level.getEntities(ModEntities.TORNADO, Entity::isAlive)) {
            if (tornado.isFading()) {
                continue;
            }
            double distSq = tornado.distanceToSqr(player);
            if (distSq < nearestDistSq) {
                nearestDistSq = distSq;
                nearest = tornado;
            }
        }
        return Optional.ofNullable(nearest);
    }

    /** No longer spawns anything — use {@link #spawnNatural} instead. */
    @Deprecated
    public static Optional<TornadoEntity> spawnRandomInLoadedOverworld(ServerLevel level, RandomSource random) {
        return Optional.empty();
    }

    /** Spawns a natural tornado from the given spawn profile. */
    public static Optional<TornadoEntity> spawnNatural(
            ServerLevel level,
            Vec3 position,
            TornadoNaturalSpawnProfile profile) {
        if (!StormDimensions.allowsStorms(level) || !TornadoGameRules.tornadoStormsEnabled(level)) {
            return Optional.empty();
        }

        TornadoEntity tornado = ModEntities.TORNADO.create(level, EntitySpawnReason.NATURAL);
        if (tornado == null) {
            return Optional.empty();
        }

        tornado.setStationary(false);
        tornado.setMoveSpeedBlocksPerTick(profile.moveSpeedBlocksPerTick());
        SpawnAppearance appearance = profile.toAppearance();
        applyAppearance(tornado, appearance);
        applyLifespan(tornado, appearance);
        double surfaceY = TornadoMovement.resolveSurfaceY(level, position.x, position.z, position.y);
        tornado.setPos(position.x, surfaceY, position.z);
        float yaw = ThreadLocalRandom.current().nextFloat() * 360.0F;
        tornado.setYRot(yaw);
        tornado.setYBodyRot(yaw);
        tornado.setYHeadRot(yaw);

        if (!level.addFreshEntity(tornado)) {
            return Optional.empty();
        }

        // Profile-driven effects run after the generic latches. An ocean spawn or a water
        // environment records water contact. A nether fire-spire spawn or lava environment records
        // lava contact and tries the burn latch again. A nether whirlwind tries the soul latch.
        applyElementalOnSpawn(tornado, appearance);
        if (profile.spawnKind() == TornadoNaturalSpawnKind.OVERWORLD_OCEAN
                || TornadoTrapEscape.isWaterTornadoEnvironment(level, tornado)) {
            tornado.recordSurfaceContact(TornadoSurfaceDebris.Kind.WATER);
        }
        if (profile.spawnKind() == TornadoNaturalSpawnKind.NETHER_FIRE_SPIRE
                || TornadoTrapEscape.isLavaTornadoEnvironment(level, tornado)) {
            tornado.recordSurfaceContact(TornadoSurfaceDebris.Kind.LAVA);
            tornado.tryLatchBurnFromLavaSpawn();
        }
        if (profile.spawnKind() == TornadoNaturalSpawnKind.NETHER_WHIRLWIND) {
            tornado.tryLatchSoulFromBiomeSpawn();
        }
        // Startup uses the profile's form directly instead of resolving it from the world.
        tornado.beginStartup(profile.form());
        tornado.refreshSyncedDisplayName();
        return Optional.of(tornado);
    }
}
