// Stand-in for Minecraft's PlayerList: the players on the server (here the one local player) and their advancements.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<ServerPlayer, PlayerAdvancements> advancements = new IdentityHashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public synchronized void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        getPlayerAdvancements(player);
    }

    /**
     * Nothing is saved on removal here, unlike Minecraft, which saves the player's data and
     * advancements.
     */
    public synchronized void remove(ServerPlayer player) {
        players.remove(player);
        PlayerAdvancements removed = advancements.remove(player);
        if (removed != null) {
            removed.stopListening();
        }
    }

    public synchronized List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(new ArrayList<>(players));
    }

    public synchronized int getPlayerCount() {
        return players.size();
    }

    public synchronized ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public synchronized ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getName().getString().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public synchronized PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        return advancements.computeIfAbsent(player, p -> new PlayerAdvancements(this, server.getAdvancements(), p));
    }

    /** Every player's chat gets the message (printed once per player). */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        // The overlay flag is ignored, while Minecraft shows an overlay message above the hotbar
        // instead of in chat.
        for (ServerPlayer player : getPlayers()) {
            player.sendSystemMessage(message);
        }
    }

    public void reloadResources() {
        for (PlayerAdvancements playerAdvancements : new ArrayList<>(advancements.values())) {
            playerAdvancements.reload(server.getAdvancements());
        }
    }
}
