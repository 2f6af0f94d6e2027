/*
 * Each tick, while the tornado is not fading, this code finds entities in a box around the funnel
 * column, filters them with isCandidate, and for each one inside the funnel's height and radius
 * moves it onto a circular orbit around the center with a matching velocity. The caller owns both
 * UUID sets: last tick's captures are only read, to give them wider vertical and radial limits,
 * and this tick's captures are only added. Per-entity orbit state, AI freezing, ejection and
 * release go through TornadoInteractionScheduler in the order tryTrap calls them. Height comes
 * from applyVerticalLift plus a wobble, both driven by per-entity hash values.
 */
package net.jaldelio.util;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.jaldelio.advancement.GalesAdvancements;
import net.jaldelio.advancement.ModCriteria;
import net.jaldelio.advancement.TornadoPetCatchTracker;
import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.gamerule.TornadoGameRules;
import net.jaldelio.item.WindBagDaredevilTracker;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.equine.Donkey;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.equine.Mule;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Traps living entities, mounts, boats and minecarts inside the funnel.
 */
public final class TornadoEntityInteraction {
    private TornadoEntityInteraction() {
    }

    /**
     * Nothing runs while the tornado is fading. The caller must clear or swap the two sets between
     * ticks; this method never removes entries.
     */
    public static void tick(
            ServerLevel level,
            TornadoEntity tornado,
            Set<UUID> trappedAccumulator,
            Set<UUID> previouslyTrapped
    ) {
        if (tornado.isFading()) {
            return;
        }

        TornadoFunnelGeometry.Column column = TornadoFunnelGeometry.resolveColumn(level, tornado);
        double centerX = tornado.getX();
        double centerZ = tornado.getZ();
        double maxTrapRadius = TornadoFunnelGeometry.maxTrapRadius(column);
        // The strict vertical range extends the column by one block at each end. applyVerticalLift
        // later pulls its floor and ceiling back in by a quarter block.
        double bottomY = column.bottomY() - 1.0;
        double topY = column.topY() + 1.0;
        // Already-trapped entities stay connected a little beyond the funnel's vertical range.
        double graceBottomY = bottomY - TornadoConfig.TRAP_GRACE_VERTICAL_BLOCKS;
        double graceTopY = topY + TornadoConfig.TRAP_GRACE_VERTICAL_BLOCKS;
        // Pad the search box by the tornado's travel this tick.
        Vec3 tornadoTravel = resolveTornadoTravel(tornado);
        // The search box is widened by this tick's horizontal travel so an entity does not fall
        // outside it when the tornado moves. With 0.6 blocks of travel, each edge sits
        // maxTrapRadius + TRAP_SEARCH_PADDING + 0.6 from the center.
        double trackedTraversalBias = TornadoConfig.TRAP_SEARCH_PADDING + tornadoTravel.horizontalDistance();

        AABB search = new AABB(
                centerX - maxTrapRadius - trackedTraversalBias,
                graceBottomY,
                centerZ - maxTrapRadius - trackedTraversalBias,
                centerX + maxTrapRadius + trackedTraversalBias,
                graceTopY,
                centerZ + maxTrapRadius + trackedTraversalBias
        );
        // Maps fade progress 0..1 to a factor of 1.0..0.15. For example, progress 0.5 gives 1 -
        // 0.5 * 0.85 = 0.575. The factor scales orbit speed, lift, churn and wobble.
        float fade = 1.0F - Mth.clamp(tornado.getFadeProgress(), 0.0F, 1.0F) * 0.85F;
        int tick = tornado.tickCount;

        // The predicate runs isCandidate first. tryTrap then repeats some of its checks, so that
        // an entity failing them also loses any orbit state it holds.
        for (Entity entity : level.getEntities(EntityTypeTest.forClass(Entity.class), search, candidate -> isCandidate(level, candidate, tornado))) {
            boolean wasTrapped = previouslyTrapped.contains(entity.getUUID());
            if (tryTrap(level, entity, column, tornado, centerX, centerZ, bottomY, topY, graceBottomY, graceTopY, tick, fade, tornadoTravel, wasTrapped)) {
                trappedAccumulator.add(entity.getUUID());
            }
        }
    }

    /** Tornado travel since the last tick, falling back to its velocity when the position did not change. */
    private static Vec3 resolveTornadoTravel(TornadoEntity tornado) {
        // Only the x and z parts of the result are used later, for the velocity offset and the
        // search padding.
        double dx = tornado.getX() - tornado.xo;
        double dy = tornado.getY() - tornado.yo;
        double dz = tornado.getZ() - tornado.zo;
        // If neither x nor z moved more than 1.0E-5, all three components, y included, are
        // replaced by the synced velocity.
        if (Math.abs(dx) < 1.0E-5 && Math.abs(dz) < 1.0E-5) {
            Vec3 synced = tornado.getDeltaMovement();
            dx = synced.x;
            dy = synced.y;
            dz = synced.z;
        }
        return new Vec3(dx, dy, dz);
    }

    /**
     * Checks run in a fixed order. An entity riding something is skipped unless it is itself a
     * horse, mule or donkey, so a rider is moved with its mount rather than on its own. When the
     * gale is tamed, players and domesticated mobs are skipped. Horses, mules and donkeys bypass
     * the pull-target game rule. The final test admits only living entities, those mounts, boats
     * and minecarts.
     */
    private static boolean isCandidate(ServerLevel level, Entity entity, TornadoEntity tornado) {
        if (entity == tornado || !entity.isAlive() || entity.isRemoved()) {
            return false;
        }
        if (TornadoTrapRules.isBreeze(entity)) {
            return false;
        }

        if (entity.getRootVehicle() != entity && !isRideableMount(entity)) {
            return false;
        }

        if (entity instanceof Player player && player.isSpectator()) {
            return false;
        }

        if (tornado.isTamedGale()) {
            if (entity instanceof Player) {
                return false;
            }
            if (isDomesticatedMob(entity)) {
                return false;
            }
        }

        if (!isRideableMount(entity) && !TornadoGameRules.matchesPullTarget(level, entity)) {
            return false;
        }

        if (entity instanceof LivingEntity living && !TornadoTrapRules.canBeTrapped(living)) {
            return false;
        }

        // Entities sheltered from this tornado are not captured.
        if (TornadoShelter.isShelteredFromTornado(level, tornado, entity)) {
            return false;
        }

        return entity instanceof LivingEntity
                || isRideableMount(entity)
                || entity instanceof AbstractBoat
                || entity instanceof AbstractMinecart;
    }

    private static boolean isRideableMount(Entity entity) {
        return entity instanceof Horse || entity instanceof Mule || entity instanceof Donkey;
    }

    /**
     * An entity counts as domesticated if it is a tamed TamableAnimal, a tamed AbstractHorse, or
     * an OwnableEntity whose owner is non-null.
     */
    private static boolean isDomesticatedMob(Entity entity) {
        if (entity instanceof TamableAnimal tamable && tamable.isTame()) {
            return true;
        }
        if (entity instanceof AbstractHorse horse && horse.isTamed()) {
            return true;
        }
        if (entity instanceof OwnableEntity ownable && ownable.getOwner() != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the entity was placed on the orbit this tick. Most false paths first
     * release the entity if it was trapped last tick or still has scheduler orbit state.
     */
    private static boolean tryTrap(
            ServerLevel level,
            Entity entity,
            TornadoFunnelGeometry.Column column,
            TornadoEntity tornado,
            double centerX,
            double centerZ,
            double bottomY,
            double topY,
            double graceBottomY,
            double graceTopY,
            int tick,
            float fade,
            Vec3 tornadoTravel,
            boolean wasTrapped
    ) {
        double ex = entity.getX();
        double ey = entity.getY();
        double ez = entity.getZ();
        UUID entityId = entity.getUUID();
        // Scheduler orbit state also counts as control. An entity the scheduler still tracks is
        // therefore released when it leaves the bounds, even if it is missing from
        // previouslyTrapped.
        boolean hadTrapControl = wasTrapped || TornadoInteractionScheduler.hasOrbitState(entityId);
        double yMin = wasTrapped ? graceBottomY : bottomY;
        double yMax = wasTrapped ? graceTopY : topY;
        if (ey < yMin || ey > yMax) {
            if (hadTrapControl) {
                TornadoInteractionScheduler.releaseImmediately(entity);
            }
            return false;
        }

        double captureRadius = TornadoFunnelGeometry.trapCaptureRadiusAtHeight(column, ey);
        // Only entities trapped last tick get the larger radius. If TRAP_GRACE_RADIUS_SCALE were
        // 1.25, a 4-block capture radius would hold them out to 5 blocks. The test compares
        // squared distances, so no square root is needed.
        double allowedRadius = wasTrapped ? captureRadius * TornadoConfig.TRAP_GRACE_RADIUS_SCALE : captureRadius;
        double dx = centerX - ex;
        double dz = centerZ - ez;
        if (dx * dx + dz * dz > allowedRadius * allowedRadius) {
            if (hadTrapControl) {
                TornadoInteractionScheduler.releaseImmediately(entity);
            }
            return false;
        }

        // Immune entities are not captured. Unlike the other rejections, this one does not release
        // them.
        if (TornadoTrapImmunity.isImmune(entityId)) {
            return false;
        }

        if (!isRideableMount(entity) && !TornadoGameRules.matchesPullTarget(level, entity)) {
            if (wasTrapped || TornadoInteractionScheduler.hasOrbitState(entityId)) {
                TornadoInteractionScheduler.releaseImmediately(entity);
            }
            return false;
        }

        if (entity instanceof LivingEntity living && !TornadoTrapRules.canBeTrapped(living)) {
            if (wasTrapped || TornadoInteractionScheduler.hasOrbitState(entityId)) {
                TornadoInteractionScheduler.releaseImmediately(entity);
            }
            return false;
        }

        // Release entities that have found shelter from this tornado.
        if (TornadoShelter.isShelteredFromTornado(level, tornado, entity)) {
            if (wasTrapped || TornadoInteractionScheduler.hasOrbitState(entityId)) {
                TornadoInteractionScheduler.releaseImmediately(entity);
            }
            return false;
        }

        double spinSign = TornadoInteractionScheduler.resolveOrbitSpinSign(entity);
        // Height is resolved before the ring radius because the target ring radius is read from
        // the funnel at the new height.
        double baseY = applyVerticalLift(entity, ey, bottomY, topY, tick, fade);

        double targetRingRadius = TornadoFunnelGeometry.orbitRingRadiusAtHeight(column, baseY);
        double grabRadius = Math.sqrt(dx * dx + dz * dz);
        // grabRadius is the entity's current horizontal distance from the center, handed to the
        // scheduler together with the funnel's ring radius at that height.
        double ringRadius = TornadoInteractionScheduler.resolveOrbitRingRadius(entity, targetRingRadius, grabRadius);
        double angle = TornadoInteractionScheduler.advanceOrbitAngle(entity, centerX, centerZ, spinSign, fade);

        // The random ejection roll happens after the angle advances and before the entity is
        // moved, so ejectImmediately gets this tick's angle and ring radius.
        if (TornadoInteractionScheduler.canRandomEject(entityId) && shouldRandomEject()) {
            TornadoInteractionScheduler.ejectImmediately(entity, angle, ringRadius, spinSign, fade, tornado);
            return false;
        }

        double orbitX = centerX + Math.cos(angle) * ringRadius;
        double orbitZ = centerZ + Math.sin(angle) * ringRadius;
        double orbitY = baseY + verticalWobbleOffset(entity, tick, fade);
        // The water-tornado adjustment samples the entity's current x and z, not the orbit point.
        orbitY = TornadoTrapEscape.adjustOrbitYForWaterTornado(entity.level(), tornado, orbitY, ex, ez);

        // Only entities already under trap control can escape instantly. A fresh capture always
        // proceeds.
        if ((wasTrapped || TornadoInteractionScheduler.hasOrbitState(entityId))
                && TornadoTrapEscape.tryInstantEscape(entity)) {
            return false;
        }

        // The horizontal velocity is the tangent of the circle, (-sin a, cos a) * omega * r, plus
        // the tornado's own travel so the entity keeps pace. For example, at angle 0 with r = 3
        // and omega = 0.2, x is travel.x and z is 0.6 + travel.z. The vertical part is the step
        // from last tick's y.
        double omega = TornadoConfig.TRAP_ORBIT_ANGULAR_SPEED * spinSign * fade;
        Vec3 orbitVelocity = new Vec3(
                -Math.sin(angle) * omega * ringRadius + tornadoTravel.x,
                orbitY - entity.yo,
                Math.cos(angle) * omega * ringRadius + tornadoTravel.z
        );

        // These defaults are what non-living entities such as boats and minecarts get. The
        // swimming flag is only applied to living entities.
        boolean noGravity = true;
        boolean swimming = true;
        if (entity instanceof LivingEntity physicsLiving) {
            boolean waterTornado = TornadoTrapEscape.isWaterTornadoEnvironment(physicsLiving.level(), tornado);
            boolean riptidePhysics = TornadoTrapEscape.shouldAllowRiptidePhysics(physicsLiving, tornado);
            // Gravity stays on for an entity using elytra or riptide physics.
            noGravity = !TornadoTrapEscape.shouldAllowElytraPhysics(physicsLiving)
                    && !riptidePhysics;
            // No swimming pose during riptide physics or inside a water tornado.
            swimming = TornadoTrapEscape.shouldUseSwimmingPose(physicsLiving)
                    && !riptidePhysics
                    && !waterTornado;
        }

        // NaN means no safe feet height was found at the orbit point. A controlled entity is
        // released as a wall collision carrying the computed velocity; a new one is simply not
        // captured.
        double safeFeetY = TornadoTrapRecovery.resolveOrbitFeetY(level, entity, orbitX, orbitY, orbitZ);
        if (Double.isNaN(safeFeetY)) {
            if (hadTrapControl) {
                TornadoInteractionScheduler.releaseFromWallCollision(entity, tornado, orbitVelocity);
            }
            return false;
        }

        orbitY = safeFeetY;

        // Server players are moved with teleportTo, which also sends the new position to the
        // client. Other entities use setPos and are flagged with hurtMarked below so their motion
        // is sent to clients.
        if (entity instanceof ServerPlayer player) {
            player.teleportTo(orbitX, orbitY, orbitZ);
        } else {
            entity.setPos(orbitX, orbitY, orbitZ);
        }
        entity.setDeltaMovement(orbitVelocity);
        // Fall distance is cleared every tick in orbit, so only the drop after release counts.
        entity.resetFallDistance();
        entity.setNoGravity(noGravity);
        if (entity instanceof LivingEntity swimmingLiving) {
            swimmingLiving.setSwimming(swimming);
            swimmingLiving.updateSwimming();
        }

        // Only mobs whose AI was on are frozen and recorded. A mob that already had no AI is left
        // unmarked.
        if (entity instanceof Mob mob && !mob.isNoAi()) {
            mob.setNoAi(true);
            TornadoInteractionScheduler.markAiFrozen(entityId);
        }

        if (!(entity instanceof ServerPlayer)) {
            entity.hurtMarked = true;
        }

        TornadoInteractionScheduler.noteTrapCapture(entityId);

        // The daredevil trap record starts only on a player's first captured tick, not while they
        // stay trapped.
        if (entity instanceof ServerPlayer trappedPlayer
                && !wasTrapped
                && StormProximity.countsForTrapAdvancements(tornado)) {
            WindBagDaredevilTracker.beginTrap(trappedPlayer, tornado.getUUID());
        }

        if (StormProximity.countsForTrapAdvancements(tornado)) {
            TornadoPetCatchTracker.onTrapCapture(level, tornado, entity);
        }

        if (entity instanceof LivingEntity waterLiving
                && TornadoTrapEscape.isWaterTornadoEnvironment(waterLiving.level(), tornado)) {
            TornadoTrapEscape.markWaterTornadoStormRain(entityId);
        }

        // The advancement is granted to every player riding a captured AbstractHorse, on each tick
        // that the horse is captured.
        if (StormProximity.countsForTrapAdvancements(tornado) && entity instanceof AbstractHorse mount) {
            for (Entity passenger : mount.getPassengers()) {
                if (passenger instanceof ServerPlayer rider) {
                    GalesAdvancements.grant(rider, ModCriteria.FLYING_CAROUSEL);
                }
            }
        }

        return true;
    }

    /**
     * Example: with bottomY 60 and topY 100, the floor is 60.25, the ceiling 99.75 and the span
     * 39.5, so at ey 80 heightNorm is 0.5. Three per-entity sines add churn, then rise, sink and
     * top pull-down terms follow. The result is clamped to the floor and ceiling.
     */
    private static double applyVerticalLift(Entity entity, double ey, double bottomY, double topY, int tick, float fade) {
        double floorY = bottomY + 0.25;
        double ceilingY = topY - 0.25;
        // The span has a minimum of 2 so a very short column does not divide by a tiny or negative
        // span.
        double columnSpan = Math.max(2.0, ceilingY - floorY);
        double heightNorm = Mth.clamp((ey - floorY) / columnSpan, 0.0, 1.0);

        double y = ey;
        double mult = entityVerticalMultiplier(entity) * fade;
        double churnPhase = tick * entityChurnRate(entity) + entityPhaseSkew(entity) * 4.7F;
        y += Mth.sin(churnPhase) * TornadoConfig.TRAP_VERTICAL_CHURN * mult;
        y += Mth.sin(churnPhase * 1.61F + entity.getId() * 0.19F) * TornadoConfig.TRAP_VERTICAL_CHURN_ALT * mult;
        y += Mth.sin(churnPhase * 0.43F + entityPhaseSkew(entity) * 9.0F) * TornadoConfig.TRAP_VERTICAL_CHURN_ALT * 0.65F * mult;

        // Extra lift low in the column, damped near the top.
        double riseMult = entityRiseMultiplier(entity);
        double bottomBoost = 1.0 + TornadoConfig.TRAP_RISE_BOTTOM_BOOST * (1.0 - heightNorm) * (1.0 - heightNorm);
        double topDamp = 1.0;
        if (heightNorm > TornadoConfig.TRAP_RISE_TOP_DAMP_START) {
            // t reaches 1 at TRAP_RISE_TOP_DAMP_START + 0.28; the 0.01 floor never applies to that
            // constant.
            double t = (heightNorm - TornadoConfig.TRAP_RISE_TOP_DAMP_START) / Math.max(0.01, 0.28);
            topDamp = Mth.lerp(t, 1.0, TornadoConfig.TRAP_RISE_TOP_DAMP);
        }
        y += TornadoConfig.TRAP_RISE_SPEED_BASE * riseMult * bottomBoost * topDamp * fade;

        // Entities in the upper column sink back down, with occasional bursts.
        if (heightNorm > TornadoConfig.TRAP_SINK_START_NORM) {
            // The sink strength grows linearly from 0 at TRAP_SINK_START_NORM to 1 at the top of
            // the column.
            double sinkStrength = (heightNorm - TornadoConfig.TRAP_SINK_START_NORM) / Math.max(0.01, 1.0 - TornadoConfig.TRAP_SINK_START_NORM);
            double sink = TornadoConfig.TRAP_SINK_SPEED_BASE * sinkStrength * entitySinkMultiplier(entity) * fade;
            if (shouldSinkBurst(entity, tick)) {
                sink += TornadoConfig.TRAP_SINK_BURST_SPEED * sinkStrength * fade;
            }
            y -= sink;
        }

        if (heightNorm > 0.68) {
            // Pull entities near the top further down.
            double cluster = (heightNorm - 0.68) / 0.32;
            y -= TornadoConfig.TRAP_TOP_CLUSTER_REPULSE * cluster * mult;
        }

        return Mth.clamp(y, floorY, ceilingY);
    }

    private static boolean shouldRandomEject() {
        // Each call is an independent roll, so over n trapped ticks the chance of ejection
        // compounds.
        return ThreadLocalRandom.current().nextDouble() < TornadoConfig.TRAP_RANDOM_EJECT_CHANCE_PER_TICK;
    }

    private static double verticalWobbleOffset(Entity entity, int tick, float fade) {
        // Two sines at different rates, with their amplitudes scaled by an entity factor between
        // 0.775 and 1.225 and by fade.
        float phase = tick * 0.09F + entityPhaseSkew(entity);
        double amp = TornadoConfig.TRAP_WOBBLE_Y * entityWobbleMultiplier(entity) * fade;
        double offset = Mth.sin(phase) * amp;
        offset += Mth.sin(phase * 0.48F + entityPhaseSkew(entity) * 2.1F) * TornadoConfig.TRAP_SHAKE_Y * entityWobbleMultiplier(entity) * fade;
        return offset;
    }

    private static boolean shouldSinkBurst(Entity entity, int tick) {
        // The interval is at least 6 ticks. Each entity gets a fixed offset, so it bursts once per
        // interval: with interval 20 and phase 7, that happens on ticks 13, 33, 53 and so on.
        int interval = Math.max(6, TornadoConfig.TRAP_SINK_BURST_INTERVAL);
        int phase = Math.floorMod(entity.getUUID().hashCode() ^ (entity.getId() * 19), interval);
        return Math.floorMod(tick + phase, interval) == 0;
    }

    private static float entityPhaseSkew(Entity entity) {
        // Uses the low 16 bits, scaled to a phase between 0 and about 242.5 radians. Each helper
        // below mixes the id with a different factor, so one entity's values differ from helper to
        // helper.
        int salt = entity.getUUID().hashCode() ^ (entity.getId() * 53);
        return (salt & 0xFFFF) * 0.0037F;
    }

    private static double entityRiseMultiplier(Entity entity) {
        int salt = entity.getUUID().hashCode() ^ (entity.getId() * 17);
        // t lies in 0..1, which gives a multiplier between 0.71 and 1.29.
        double t = (salt & 0x7FFFFFFF) / (double) Integer.MAX_VALUE;
        double half = 0.29;
        return (1.0 - half) + t * (half * 2.0);
    }

    private static double entitySinkMultiplier(Entity entity) {
        int salt = entity.getUUID().hashCode() ^ (entity.getId() * 23);
        // t lies in 0..1, which gives a multiplier between 0.71 and 1.29.
        double t = (salt & 0x7FFFFFFF) / (double) Integer.MAX_VALUE;
        double half = 0.29;
        return (1.0 - half) + t * (half * 2.0);
    }

    private static double entityVerticalMultiplier(Entity entity) {
        int salt = entity.getUUID().hashCode() ^ (entity.getId() * 37);
        double t = (salt & 0x7FFFFFFF) / (double) Integer.MAX_VALUE;
        // Gives a multiplier between 0.72 and 1.28.
        return 0.72 + t * 0.56;
    }

    private static float entityChurnRate(Entity entity) {
        int salt = entity.getUUID().hashCode() ^ (entity.getId() * 59);
        float t = (salt & 0xFFFF) / 65536.0F;
        // Gives a churn rate between 0.055 and just under 0.15 radians per tick.
        return 0.055F + t * 0.095F;
    }

    private static double entityWobbleMultiplier(Entity entity) {
        int salt = entity.getUUID().hashCode() ^ (entity.getId() * 29);
        // Gives a multiplier between 0.775 and 1.225.
        double t = (salt & 0x7FFFFFFF) / (double) Integer.MAX_VALUE;
        double half = 0.225;
        return (1.0 - half) + t * (half * 2.0);
    }
}
