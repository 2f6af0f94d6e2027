package net.jaldelio.entity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Carries entities standing on a rising pocket cloud.
 *
 * <p>Each server tick the rise of every active cloud is advanced and entities resting on its
 * surface are lifted: an entity whose feet are notably below the predicted platform top is
 * snapped onto it, otherwise it moves up by the cloud's rise delta. A carried entity gets
 * {@code noGravity} (and mobs {@code noAi}); both are reverted once it is no longer carried or the server stops.
 */
public final class PocketCloudLiftHandler {
    /**
     * UUIDs carried in the previous tick, across all levels; each tick's new set is compared
     * against this one to find the riders to release.
     */
    private static final Set<UUID> CARRIED = new HashSet<>();

    /** Mobs carry-System hat noAi gesetzt — beim Abkoppeln wieder freigeben. */
    private static final Set<UUID> AI_FROZEN = new HashSet<>();

    /** Entities whose gravity the carry switched off. */
    private static final Set<UUID> GRAVITY_OFF = new HashSet<>();

    private PocketCloudLiftHandler() {
    }

    public static boolean isCarried(UUID id) {
        return CARRIED.contains(id);
    }

    /**
     * All levels are ticked before any release, so an entity carried in any level, or by any
     * cloud, keeps its carry state this tick.
     */
    public static void onStartServerTick(MinecraftServer server) {
        Set<UUID> nowCarried = new HashSet<>();
        for (ServerLevel level : server.getAllLevels()) {
            nowCarried.addAll(tickLevel(level));
        }
        releaseDeparted(server, nowCarried);
    }

    /** Releases every carried entity before the server stops and saves them. */
    public static void releaseAll(MinecraftServer server) {
        // An empty "now carried" set makes every tracked entity count as departed.
        releaseDeparted(server, Set.of());
    }

    private static Set<UUID> tickLevel(ServerLevel level) {
        Set<UUID> carried = new HashSet<>();
        for (PocketCloudEntity cloud : level.getEntities(
                EntityTypeTest.forClass(PocketCloudEntity.class),
                entity -> entity.isAlive() && !entity.isFading()
        )) {
            ejectLegacyRiders(cloud);
            // The rise only advances while unmaterialized and unfinished; carryRiders still runs
            // but returns nothing for a materialized cloud.
            if (!cloud.isMaterialized() && !cloud.hasFinishedRising()) {
                cloud.advanceRise(level);
            }
            carried.addAll(carryRiders(level, cloud));
        }
        return carried;
    }

    /** Clouds do not seat creatures as vanilla passengers; dismount any existing ones. */
    private static void ejectLegacyRiders(PocketCloudEntity cloud) {
        // Copied to an array first because stopRiding changes the passenger list being iterated.
        for (Entity passenger : cloud.getPassengers().toArray(Entity[]::new)) {
            passenger.stopRiding();
        }
    }

    private static Set<UUID> carryRiders(ServerLevel level, PocketCloudEntity cloud) {
        Set<UUID> carried = new HashSet<>();
        if (cloud.getShapeData().isEmpty() || cloud.isMaterialized()) {
            return carried;
        }
        // Clamped so a negative delta can never move riders downward.
        double riseDelta = Math.max(0.0, cloud.getRiseDelta());
        PocketCloudShapeData shape = cloud.getShapeData();
        // Widened by 0.75 horizontally and 2.0 vertically, so riders standing on the top or just
        // past the edge are still queried.
        AABB query = cloud.riseInteractionBox().inflate(0.75, 2.0, 0.75);
        for (Entity rider : level.getEntities(
                EntityTypeTest.forClass(Entity.class),
                query,
                entity -> isCarryCandidate(cloud, shape, entity)
        )) {
            PocketCloudBreakHandler.resolveRideSurfaceY(cloud, shape, rider).ifPresent(platformTop -> {
                if (applyCarry(level, cloud, rider, platformTop, riseDelta)) {
                    carried.add(rider.getUUID());
                }
            });
        }
        return carried;
    }

    private static boolean isCarryCandidate(PocketCloudEntity cloud, PocketCloudShapeData shape, Entity rider) {
        return rider.isAlive()
                && !rider.isSpectator()
                && rider != cloud
                && !rider.isPassenger()
                && !(rider instanceof Display)
                // Einheitliches "steht wirklich auf der Plattform?"-Kriterium wie PocketCloudBreakHandler.
                && PocketCloudBreakHandler.shouldRideRisingCloud(cloud, shape, rider);
    }

    private static boolean applyCarry(ServerLevel level, PocketCloudEntity cloud, Entity rider, double platformTop, double riseDelta) {
        double currentFeet = rider.getBoundingBox().minY;

        //  - feet notably BELOW the platform top -> pin the feet onto the top at once
        //  - otherwise                           -> the cloud rose under the rider: ride up (feet + delta)
        double targetFeet;
        // Anything below a 0.12 gap snaps onto the top. With the top at 65.0, feet at 64.85 snap
        // to 65.0, while feet at 64.9 ride up to 64.9 + delta.
        if (currentFeet < platformTop - 0.12) {
            targetFeet = platformTop;
        } else {
            targetFeet = currentFeet + riseDelta;
        }
        if (targetFeet + 0.05 < currentFeet) {
            return false;
        }

        double x = rider.getX();
        double z = rider.getZ();
        // Keeps the entity's offset between position Y and box bottom, so only the feet target
        // changes.
        double newY = targetFeet + (rider.getY() - currentFeet);
        if (rider instanceof ServerPlayer player) {
            player.teleportTo(x, newY, z);
        } else if (rider instanceof LivingEntity living) {
            living.teleportTo(x, newY, z);
        } else {
            rider.setPos(x, newY, z);
        }
        // Carry owns gravity + vertical movement. Re-assert every tick so vanilla gravity, server
        // physics, or another overwrite cannot drag the rider back down between carries.
        rider.setDeltaMovement(new Vec3(rider.getDeltaMovement().x, Math.max(riseDelta, 0.0), rider.getDeltaMovement().z));
        // Recorded only when the carry itself disabled gravity, so entities that were already
        // noGravity keep it after release.
        if (!rider.isNoGravity()) {
            rider.setNoGravity(true);
            GRAVITY_OFF.add(rider.getUUID());
        }
        rider.resetFallDistance();
        rider.setOnGround(true);

        // Same ownership rule for AI: only mobs frozen here are unfrozen later.
        if (rider instanceof Mob mob && !mob.isNoAi()) {
            mob.setNoAi(true);
            mob.getNavigation().stop();
            AI_FROZEN.add(rider.getUUID());
        }
        if (!(rider instanceof ServerPlayer)) {
            // Forces the server to resend this entity's motion to clients.
            rider.hurtMarked = true;
        }
        CARRIED.add(rider.getUUID());
        return true;
    }

    private static void releaseDeparted(MinecraftServer server, Set<UUID> nowCarried) {
        Iterator<UUID> iterator = CARRIED.iterator();
        while (iterator.hasNext()) {
            UUID id = iterator.next();
            if (!nowCarried.contains(id)) {
                // Removed through the iterator, since CARRIED is being iterated.
                iterator.remove();
                releaseCarried(server, id);
            }
        }
    }

    private static void releaseCarried(MinecraftServer server, UUID id) {
        // Both flags are cleared up front, so the bookkeeping is dropped even when the entity is
        // found in no loaded level.
        boolean aiFrozen = AI_FROZEN.remove(id);
        boolean gravityOff = GRAVITY_OFF.remove(id);
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(id);
            if (entity == null) {
                continue;
            }
            if (gravityOff) {
                entity.setNoGravity(false);
            }
            entity.resetFallDistance();
            // Only give AI back to mobs whose AI the carry switched off.
            if (entity instanceof Mob mob && aiFrozen) {
                mob.setNoAi(false);
                mob.getNavigation().stop();
            }
            if (entity instanceof LivingEntity living) {
                living.setSwimming(false);
                living.updateSwimming();
            }
            // Drops leftover vertical motion so the carry's upward velocity does not launch the
            // rider on release.
            entity.setDeltaMovement(entity.getDeltaMovement().multiply(1.0, 0.0, 1.0));
            entity.hurtMarked = true;
            return;
        }
    }
}
