/*
 * Hail is driven on the server here. trySpawnAroundPlayers adds pellets above players standing in
 * rain. tickPelletBatch moves each pellet, emits its trail, syncs its display, and ends it when it
 * breaks glass, leaves the height range, reaches solid ground or hits a living target. Inside
 * tickPelletBatch, every ending goes through dissolve, which bursts particles and discards the
 * display, before the pellet is removed from the list. The number of pellets in the level state's
 * list is capped by weather type. Hits pass through helmet and shield checks before damage, and
 * compact pellets also freeze.
 */
package net.jaldelio.hail;

import java.util.ArrayList;
import java.util.List;

import net.jaldelio.config.HailConfig;
import net.jaldelio.damage.GalesDamageSources;
import net.jaldelio.gamerule.TornadoGameRules;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

/**
 * Server-side hail physics; pellets are shown through block display entities.
 */
public final class HailPellets {
    private HailPellets() {
    }

    public static void trySpawnAroundPlayers(ServerLevel level, HailLevelState state) {
        // Both the game rule and the level's hail state must allow spawning, and the cap is
        // checked before any random rolls.
        if (!TornadoGameRules.hailEnabled(level)) {
            return;
        }

        int cap = state.thunderstorm ? HailConfig.MAX_HAIL_PELLETS_THUNDER : HailConfig.MAX_HAIL_PELLETS_RAIN;
        if (!state.isHailActive() || state.pellets.size() >= cap) {
            return;
        }

        float spawnChance;
        int spawnMax;
        // Forced hail without thunder uses its own rates; a thunderstorm uses the thunder rates
        // whether or not it is forced.
        if (state.forcedHail && !state.thunderstorm) {
            spawnChance = HailConfig.HAIL_SPAWN_CHANCE_FORCED_RAIN;
            spawnMax = HailConfig.HAIL_SPAWN_MAX_FORCED_RAIN;
        } else if (state.thunderstorm) {
            spawnChance = HailConfig.HAIL_SPAWN_CHANCE_PER_PLAYER_TICK_THUNDER;
            spawnMax = HailConfig.HAIL_SPAWN_MAX_PER_PLAYER_TICK_THUNDER;
        } else {
            spawnChance = HailConfig.HAIL_SPAWN_CHANCE_PER_PLAYER_TICK_RAIN;
            spawnMax = HailConfig.HAIL_SPAWN_MAX_PER_PLAYER_TICK_RAIN;
        }

        var random = level.getRandom();
        for (ServerPlayer player : level.players()) {
            // Each player standing in rain gets one chance roll per call; a player under dry sky
            // causes no spawns.
            if (!level.isRainingAt(player.blockPosition()) || random.nextFloat() > spawnChance) {
                continue;
            }

            // Between 1 and spawnMax pellets are spawned, and the loop stops as soon as the cap is
            // hit; the return also skips every later player this call.
            int count = random.nextIntBetweenInclusive(1, spawnMax);
            for (int i = 0; i < count; i++) {
                if (state.pellets.size() >= cap) {
                    return;
                }
                spawnNearPlayer(level, state, player, random);
            }
        }
    }

    private static void spawnNearPlayer(
            ServerLevel level,
            HailLevelState state,
            ServerPlayer player,
            RandomSource random
    ) {
        // The spawn point is uniform in a 28 by 28 square centred on the player and 18 to 32
        // blocks above them.
        double spread = 14.0;
        double x = player.getX() + (random.nextDouble() - 0.5) * spread * 2.0;
        double z = player.getZ() + (random.nextDouble() - 0.5) * spread * 2.0;
        double y = player.getY() + 18.0 + random.nextDouble() * 14.0;
        // The height is capped 2 below the level's maximum Y, so a player near the build limit
        // still gets pellets inside the world.
        y = Math.min(y, level.getMaxY() - 2);
        state.pellets.add(HailPellet.spawn(
                state.nextPelletId++,
                x,
                y,
                z,
                random,
                state.thunderstorm
        ));
    }

    public static void tick(ServerLevel level, HailLevelState state) {
        tickPelletBatch(level, state.pellets);
    }

    /**
     * Accepts any pellet list, so lists outside the level state can be ticked the same way.
     */
    public static void tickPelletBatch(ServerLevel level, List<HailPellet> pellets) {
        if (pellets.isEmpty()) {
            return;
        }

        // Removals are collected and applied after the loop, because removing from the list inside
        // the for-each would throw ConcurrentModificationException.
        List<HailPellet> toRemove = new ArrayList<>();

        double hitRadius = HailConfig.HAIL_HIT_RADIUS;
        for (HailPellet pellet : pellets) {
            // The position moves by the fixed velocity before any checks, so every end test uses
            // the new position.
            pellet.setPosition(
                    pellet.x() + pellet.velocityX(),
                    pellet.y() + pellet.velocityY(),
                    pellet.z() + pellet.velocityZ()
            );
            pellet.advanceRotation();

            // When the countdown reaches 0, the trail and fall sound play and the countdown
            // restarts at PARTICLE_TRAIL_INTERVAL_TICKS.
            if (pellet.particleCooldown() <= 0) {
                HailParticles.trail(level, pellet);
                HailSounds.playFall(level, pellet);
                pellet.setParticleCooldown(HailConfig.PARTICLE_TRAIL_INTERVAL_TICKS);
            } else {
                pellet.setParticleCooldown(pellet.particleCooldown() - 1);
            }

            // The display is synced before the end checks, so it shows the final position even for
            // a pellet removed this tick.
            HailDisplays.sync(level, pellet);

            // Check order matters: glass breaking comes before the range test, ground and entity
            // hits, and each ending uses continue so a pellet ends only once.
            if (HailGlassBreak.tryBreak(level, pellet)) {
                HailSounds.playImpact(level, pellet);
                dissolve(level, pellet);
                toRemove.add(pellet);
                continue;
            }

            // Pellets below the minimum Y or more than 4 above the maximum Y vanish without sound
            // or snow.
            if (pellet.y() < level.getMinY() || pellet.y() > level.getMaxY() + 4) {
                dissolve(level, pellet);
                toRemove.add(pellet);
                continue;
            }

            // Only ground contact can add snow.
            if (hitsGround(level, pellet)) {
                HailSnowCover.tryCover(level, pellet);
                HailSounds.playImpact(level, pellet);
                dissolve(level, pellet);
                toRemove.add(pellet);
                continue;
            }

            LivingEntity hit = findEntityHit(level, pellet, hitRadius);
            if (hit != null) {
                applyHit(level, hit, pellet);
                HailSounds.playImpact(level, pellet);
                dissolve(level, pellet);
                toRemove.add(pellet);
            }
        }

        for (HailPellet pellet : toRemove) {
            // HailPellet does not override equals, so this removes the exact instance.
            pellets.remove(pellet);
        }
    }

    /**
     * Every pellet in the level state is dissolved, and the list is then emptied.
     */
    public static void dissolveAll(ServerLevel level, HailLevelState state) {
        dissolvePelletBatch(level, state.pellets);
        state.pellets.clear();
    }

    public static void dissolvePelletBatch(ServerLevel level, List<HailPellet> pellets) {
        for (HailPellet pellet : new ArrayList<>(pellets)) {
            dissolve(level, pellet);
        }
    }

    private static void dissolve(ServerLevel level, HailPellet pellet) {
        HailParticles.burst(level, pellet);
        HailDisplays.discard(level, pellet);
    }

    /**
     * Probes the block 0.15 below the pellet; air, or a block without a collision shape such as
     * tall grass, lets the pellet keep falling.
     */
    private static boolean hitsGround(ServerLevel level, HailPellet pellet) {
        BlockState state = level.getBlockState(BlockPos.containing(pellet.x(), pellet.y() - 0.15, pellet.z()));
        if (state.isAir()) {
            return false;
        }

        return !state
                .getCollisionShape(level, BlockPos.containing(pellet.x(), pellet.y() - 0.15, pellet.z()))
                .isEmpty();
    }

    private static void applyHit(ServerLevel level, LivingEntity target, HailPellet pellet) {
        // Any blocked outcome ends the hit without damage, while the helmet or shield has already
        // been worn inside tryMitigate.
        HailProtection.Outcome outcome = HailProtection.tryMitigate(level, target, pellet);
        if (outcome != HailProtection.Outcome.NONE) {
            return;
        }

        if (!TornadoGameRules.hailDamageEnabled(level)) {
            return;
        }

        float amount = pellet.damage();
        // Pellets with less than 0.5 damage do nothing to the target.
        if (amount < 0.5F) {
            return;
        }

        DamageSource damage = GalesDamageSources.hail(level);
        // Freezing and exposure tracking happen only when hurtServer reports that the damage was
        // applied.
        if (target.hurtServer(level, damage, amount)) {
            if (pellet.compact()) {
                applyCompactFreeze(target);
            }
            if (target instanceof ServerPlayer player) {
                HailExposureTracker.onHailHit(player);
            }
        }
    }

    /**
     * Returns the first match in a cube of half-side hitRadius around the pellet; which entity
     * comes first follows the query order, not distance.
     */
    private static LivingEntity findEntityHit(ServerLevel level, HailPellet pellet, double hitRadius) {
        AABB box = new AABB(
                pellet.x() - hitRadius,
                pellet.y() - hitRadius,
                pellet.z() - hitRadius,
                pellet.x() + hitRadius,
                pellet.y() + hitRadius,
                pellet.z() + hitRadius
        );

        for (LivingEntity entity : level.getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                box,
                HailPellets::isHailTarget
        )) {
            return entity;
        }
        return null;
    }

    private static void applyCompactFreeze(LivingEntity target) {
        // Adds HAIL_FREEZE_DURATION_TICKS to the frozen ticks, capped at the amount needed to be
        // fully frozen, then applies Slowness amplifier 1 (level II) for the same duration.
        int freeze = Mth.clamp(target.getTicksFrozen() + HailConfig.HAIL_FREEZE_DURATION_TICKS, 0, target.getTicksRequiredToFreeze());
        target.setTicksFrozen(freeze);
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, HailConfig.HAIL_FREEZE_DURATION_TICKS, 1, false, true, true));
    }

    /**
     * A valid target is alive, not removed, not a spectator or creative player, and not immune.
     */
    private static boolean isHailTarget(LivingEntity entity) {
        if (!entity.isAlive() || entity.isRemoved()) {
            return false;
        }
        if (entity instanceof Player player && (player.isSpectator() || player.isCreative())) {
            return false;
        }
        return !HailEntityRules.isImmune(entity);
    }
}
