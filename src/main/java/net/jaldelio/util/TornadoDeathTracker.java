/*
 * Keeps timed, per-entity markers, keyed by UUID, that record which storm form last threw, trapped
 * or crashed an entity, for use in death messages. The mark methods store a deadline in wall-clock
 * milliseconds. The read methods treat entries past their deadline as missing and remove them on
 * sight. All state lives in static concurrent maps shared by every caller.
 */
package net.jaldelio.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Short-lived markers (per entity) for cross-effect death messages. */
public final class TornadoDeathTracker {
    /**
     * Windows are wall-clock milliseconds: 45 s for fell-off and wall collisions, 120 s for
     * elemental traps.
     */
    private static final long FELL_OFF_TRACK_MS = 45_000L;
    private static final long COLLISION_TRACK_MS = 45_000L;
    private static final long ELEMENTAL_TRACK_MS = 120_000L;

    /**
     * Each map holds at most one entry per entity, so marking again replaces the form and restarts
     * the window.
     */
    private static final Map<UUID, FellOff> FELL_OFF = new ConcurrentHashMap<>();
    private static final Map<UUID, FellOff> WALL_COLLISION = new ConcurrentHashMap<>();
    /**
     * Burn, freeze and wither share this one map, so marking a freeze trap after a burn trap
     * overwrites the burn entry.
     */
    private static final Map<UUID, Elemental> ELEMENTAL = new ConcurrentHashMap<>();

    private TornadoDeathTracker() {}

    public static void markFellOff(UUID entityId, TornadoClassification form) {
        // Example: marked at time t, the entry stays readable until t + 45000 ms.
        FELL_OFF.put(entityId, new FellOff(form, System.currentTimeMillis() + FELL_OFF_TRACK_MS));
    }

    public static void markWallCollision(UUID entityId, TornadoClassification form) {
        WALL_COLLISION.put(entityId, new FellOff(form, System.currentTimeMillis() + COLLISION_TRACK_MS));
    }

    public static void markBurnTrap(UUID entityId, TornadoClassification form) {
        ELEMENTAL.put(entityId, new Elemental(Kind.BURN, form, System.currentTimeMillis() + ELEMENTAL_TRACK_MS));
    }

    public static void markFreezeTrap(UUID entityId, TornadoClassification form) {
        ELEMENTAL.put(entityId, new Elemental(Kind.FREEZE, form, System.currentTimeMillis() + ELEMENTAL_TRACK_MS));
    }

    public static void markWitherTrap(UUID entityId, TornadoClassification form) {
        ELEMENTAL.put(entityId, new Elemental(Kind.WITHER, form, System.currentTimeMillis() + ELEMENTAL_TRACK_MS));
    }

    public static void clearElemental(UUID entityId) {
        ELEMENTAL.remove(entityId);
    }

    /**
     * Removes the entity from all three maps, unlike clearElemental, which touches only the
     * elemental map.
     */
    public static void clearAll(UUID entityId) {
        FELL_OFF.remove(entityId);
        WALL_COLLISION.remove(entityId);
        ELEMENTAL.remove(entityId);
    }

    /**
     * Returns a live entry without removing it, so it can be read repeatedly until its deadline.
     * Missing or expired entries are removed and yield null.
     */
    public static FellOff consumeFellOff(UUID entityId) {
        FellOff entry = FELL_OFF.get(entityId);
        // The comparison is strict, so an entry is still valid at exactly its deadline
        // millisecond.
        if (entry == null || entry.expiresAtMs() < System.currentTimeMillis()) {
            FELL_OFF.remove(entityId);
            return null;
        }
        return entry;
    }

    public static FellOff consumeWallCollision(UUID entityId) {
        FellOff entry = WALL_COLLISION.get(entityId);
        if (entry == null || entry.expiresAtMs() < System.currentTimeMillis()) {
            WALL_COLLISION.remove(entityId);
            return null;
        }
        // Unlike the fell-off read, a live collision entry is removed here, so each mark is used
        // at most once.
        WALL_COLLISION.remove(entityId);
        return entry;
    }

    public static Elemental peekElemental(UUID entityId) {
        Elemental entry = ELEMENTAL.get(entityId);
        if (entry == null || entry.expiresAtMs() < System.currentTimeMillis()) {
            ELEMENTAL.remove(entityId);
            return null;
        }
        return entry;
    }

    /**
     * Also used for wall-collision entries, since both need only a form and a deadline.
     */
    public record FellOff(TornadoClassification form, long expiresAtMs) {}

    public enum Kind {
        BURN,
        FREEZE,
        WITHER
    }

    public record Elemental(Kind kind, TornadoClassification form, long expiresAtMs) {}
}
