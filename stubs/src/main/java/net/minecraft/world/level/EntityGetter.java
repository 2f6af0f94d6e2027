// Stand-in for Minecraft's EntityGetter: finding entities and players by box, type and distance.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

/**
 * Entity and player lookups built on three abstract queries.
 */
public interface EntityGetter {
    List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate);

    <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> predicate);

    List<? extends Player> players();

    default List<Entity> getEntities(Entity except, AABB box) {
        // Keeps spectators; Minecraft's version filters them out.
        return getEntities(except, box, e -> true);
    }

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> predicate) {
        return getEntities(EntityTypeTest.forClass(cls), box, predicate);
    }

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) {
        // Also keeps spectators, unlike Minecraft.
        return getEntitiesOfClass(cls, box, e -> true);
    }

    default Player getNearestPlayer(double x, double y, double z, double maxDist, Predicate<Entity> predicate) {
        Player best = null;
        double bestDist = Double.MAX_VALUE;
        for (Player p : players()) {
            if (predicate != null && !predicate.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((maxDist < 0 || d < maxDist * maxDist) && d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }

    default Player getNearestPlayer(double x, double y, double z, double maxDist, boolean creativeToo) {
        return getNearestPlayer(x, y, z, maxDist, e -> e.isAlive() && !e.isSpectator() && (creativeToo || !((Player) e).isCreative()));
    }

    default Player getNearestPlayer(Entity entity, double maxDist) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), maxDist, false);
    }

    default boolean hasNearbyAlivePlayer(double x, double y, double z, double range) {
        for (Player p : players()) {
            // A negative range works as its size here, so -5 acts as 5, where Minecraft treats a
            // negative range as unlimited.
            if (p.isAlive() && !p.isSpectator() && p.distanceToSqr(x, y, z) < range * range) {
                return true;
            }
        }
        return false;
    }

    default Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) {
            if (uuid.equals(p.getUUID())) return p;
        }
        return null;
    }
}
