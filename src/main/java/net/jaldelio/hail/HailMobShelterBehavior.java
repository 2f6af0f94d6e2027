/*
 * Each tick while hail is active, mobs standing in rain without cover are steered toward a nearby
 * covered spot, and mobs already under cover have their navigation stopped. A static set of UUIDs
 * records mobs found sheltered. tick fills the set during the mob scan, then prunes entries whose
 * mob is gone, dead or no longer covered. The set is emptied as soon as hail stops. Shelter spots
 * come from seekShelter, which scores points on a ring with scoreHailShelterSpot and sends the mob
 * toward the best one.
 */
package net.jaldelio.hail;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.jaldelio.util.TornadoShelter;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;

/**
 * Mobs caught out in hail look for nearby shelter and stay put while covered.
 */
public final class HailMobShelterBehavior {
    /**
     * UUIDs of mobs found under cover on a recent tick; being static, one set is shared by every
     * call to tick, whatever the level.
     */
    private static final Set<UUID> HUNKERED = new HashSet<>();

    private HailMobShelterBehavior() {
    }

    /**
     * The hail check comes first, so no entity scan happens outside hail.
     */
    public static void tick(ServerLevel level) {
        if (!HailStormManager.isHailActive(level)) {
            HUNKERED.clear();
            return;
        }

        // Only living, non-removed mobs are gathered, because the filter is applied inside the
        // entity query.
        List<? extends Mob> mobs = level.getEntities(
                EntityTypeTest.forClass(Mob.class),
                entity -> entity.isAlive() && !entity.isRemoved()
        );
        for (Mob mob : mobs) {
            // Villagers and mobs with AI disabled are left to their own behaviour.
            if (mob instanceof Villager || mob.isNoAi()) {
                continue;
            }
            // Covered mobs are recorded and their current path is stopped, so they stay put
            // instead of walking back out.
            if (TornadoShelter.isShelteredFromHail(level, mob)) {
                HUNKERED.add(mob.getUUID());
                mob.getNavigation().stop();
                continue;
            }

            // A mob where it is not raining has nothing to flee, so it is dropped from the set and
            // left alone.
            if (!level.isRainingAt(mob.blockPosition())) {
                HUNKERED.remove(mob.getUUID());
                continue;
            }

            // What remains is a mob in the rain without cover, which looks for shelter.
            HUNKERED.remove(mob.getUUID());
            seekShelter(level, mob);
        }

        // The iterator's remove is used because removing from the set inside a for-each would
        // throw ConcurrentModificationException.
        Iterator<UUID> iterator = HUNKERED.iterator();
        while (iterator.hasNext()) {
            UUID id = iterator.next();
            Entity entity = level.getEntity(id);
            // getEntity returns null when this level holds no entity with that UUID; a result that
            // is not a Mob is treated the same way.
            Mob mob = entity instanceof Mob living ? living : null;
            if (mob == null || !mob.isAlive() || !TornadoShelter.isShelteredFromHail(level, mob)) {
                iterator.remove();
            }
        }
    }

    private static void seekShelter(ServerLevel level, Mob mob) {
        double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        // A mob that cannot move is not sent anywhere.
        if (speed <= 0.0) {
            return;
        }

        // Because the best score starts at 0, a ring point scoring 0 never wins, and best stays
        // null when every sample is exposed.
        double bestScore = 0.0;
        Vec3 best = null;
        double mobX = mob.getX();
        double mobZ = mob.getZ();
        double mobY = mob.getY();
        // Twelve samples put points 30 degrees apart on a circle of radius 10.4 at the mob's own
        // Y; for example, i = 3 gives an angle of pi/2, which is 10.4 blocks along +Z.
        int samples = 12;
        double search = 10.4;

        // Sample points on a ring around the mob and keep the best-covered one
        for (int i = 0; i < samples; i++) {
            double angle = (Math.PI * 2.0 * i) / samples;
            double tx = mobX + Math.cos(angle) * search;
            double tz = mobZ + Math.sin(angle) * search;
            double score = scoreHailShelterSpot(level, tx, mobY, tz);
            if (score > bestScore) {
                bestScore = score;
                best = new Vec3(tx, mobY, tz);
            }
        }

        // With a 0.35 floor, only a sheltered spot (score 1.0) triggers movement, and a merely dry
        // spot (0.2) is rejected.
        if (best == null || bestScore < 0.35) {
            return;
        }

        // The speed modifier is 1.35 times the movement attribute, clamped to 0.8..1.6; an
        // attribute of 0.25 gives 0.3375, which is raised to 0.8.
        mob.getNavigation().moveTo(
                best.x,
                best.y,
                best.z,
                Mth.clamp((float) (speed * 1.35F), 0.8F, 1.6F)
        );
    }

    /**
     * A ring point scores 1.0 if its block counts as sheltered from hail, 0.2 if it is not raining
     * there, and 0.0 otherwise; only the block at the sampled height is tested.
     */
    private static double scoreHailShelterSpot(ServerLevel level, double x, double y, double z) {
        BlockPos feet = BlockPos.containing(x, y, z);
        if (TornadoShelter.isShelteredFromHail(level, feet)) {
            return 1.0;
        }
        if (!level.isRainingAt(feet)) {
            return 0.2;
        }
        return 0.0;
    }
}
