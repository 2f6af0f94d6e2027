/*
 * Counts the charge a player gains while trapped and grants the daredevil advancement when one
 * session reaches 30. Sessions live in a static map keyed by player UUID: beginTrap opens a
 * session, recordChargeGain adds to it, and endTrap removes it. Gains for a player with no session
 * are ignored.
 */
package net.jaldelio.item;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jaldelio.advancement.GalesAdvancements;
import net.jaldelio.advancement.ModCriteria;
import net.minecraft.server.level.ServerPlayer;

public final class WindBagDaredevilTracker {
    private static final int REQUIRED_GAIN = 30;
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private WindBagDaredevilTracker() {
    }

    public static void beginTrap(ServerPlayer player, UUID tornadoId) {
        Session existing = SESSIONS.get(player.getUUID());
        // Entering the same tornado again keeps the running total, while a different tornado id
        // starts a new session at 0.
        if (existing != null && existing.tornadoId.equals(tornadoId)) {
            return;
        }
        SESSIONS.put(player.getUUID(), new Session(tornadoId));
    }

    public static void recordChargeGain(ServerPlayer player, int amount) {
        if (amount <= 0) {
            return;
        }
        Session session = SESSIONS.get(player.getUUID());
        // A completed session ignores further gains, so the grant runs once per session.
        if (session == null || session.completed) {
            return;
        }
        session.gained += amount;
        if (session.gained >= REQUIRED_GAIN) {
            session.completed = true;
            GalesAdvancements.grant(player, ModCriteria.DAREDEVIL);
        }
    }

    public static void endTrap(ServerPlayer player) {
        SESSIONS.remove(player.getUUID());
    }

    public static boolean hasActiveSession(UUID playerId) {
        return SESSIONS.containsKey(playerId);
    }

    private static final class Session {
        private final UUID tornadoId;
        private int gained;
        private boolean completed;

        private Session(UUID tornadoId) {
            this.tornadoId = tornadoId;
        }
    }
}
