// Stand-in for Minecraft's PlayerAdvancements: one player's progress; listens to the triggers of unfinished criteria and announces awards.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.gamerules.GameRules;

public class PlayerAdvancements {
    private final PlayerList playerList;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();
    private final Set<AdvancementHolder> completed = new HashSet<>();
    private ServerAdvancementManager manager;
    private ServerPlayer player;

    /**
     * Progress starts empty and lives only in memory, while Minecraft's class also loads it from
     * and saves it to a file for each player.
     */
    public PlayerAdvancements(PlayerList playerList, ServerAdvancementManager manager, ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
        reload(manager);
    }

    /** The advancements of this player, through the server's player list (null when it has no server). */
    public static PlayerAdvancements of(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        return server == null ? null : server.getPlayerList().getPlayerAdvancements(player);
    }

    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public synchronized void reload(ServerAdvancementManager manager) {
        stopListening();
        this.manager = manager;
        for (AdvancementHolder holder : manager.getAllAdvancements()) {
            getOrStartProgress(holder);
            registerListeners(holder);
        }
    }

    public synchronized void stopListening() {
        if (manager == null) {
            return;
        }
        for (AdvancementHolder holder : manager.getAllAdvancements()) {
            for (Criterion<?> criterion : holder.value().criteria().values()) {
                if (criterion.trigger() != null) {
                    criterion.trigger().removePlayerListeners(this);
                }
            }
        }
    }

    public synchronized AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder, key -> {
            AdvancementProgress fresh = new AdvancementProgress();
            fresh.update(key.value().requirements());
            return fresh;
        });
    }

    /** Grants one criterion; when that completes the advancement it stops listening and announces it in chat. */
    public boolean award(AdvancementHolder holder, String criterion) {
        // Completing an advancement here grants none of its rewards, such as experience, loot,
        // recipes or a function, which Minecraft grants when award completes it.
        synchronized (this) {
            if (!getOrStartProgress(holder).grantProgress(criterion)) {
                return false;
            }
            unregisterListener(holder, criterion);
        }
        flushDirty();
        return true;
    }

    /** The advancement check: every advancement that became done since the last check is completed and announced once. */
    public void flushDirty() {
        // Nothing is sent to the client here, while Minecraft's flush sends the changed progress
        // to the player.
        List<AdvancementHolder> done = new ArrayList<>();
        synchronized (this) {
            progress.forEach((holder, current) -> {
                if (current.isDone() && completed.add(holder)) {
                    done.add(holder);
                }
            });
        }
        for (AdvancementHolder holder : done) {
            holder.value().display().filter(DisplayInfo::shouldAnnounceChat).ifPresent(this::announce);
        }
    }

    public synchronized boolean revoke(AdvancementHolder holder, String criterion) {
        boolean revoked = getOrStartProgress(holder).revokeProgress(criterion);
        if (revoked) {
            completed.remove(holder);
            registerListeners(holder);
        }
        return revoked;
    }

    private void announce(DisplayInfo display) {
        if (!playerList.getServer().getGameRules().get(GameRules.SHOW_ADVANCEMENT_MESSAGES)) {
            return;
        }
        // The line is built from literal text, while Minecraft uses a translatable chat message
        // that takes the player and the advancement as arguments.
        Component message = Component.empty()
                .append(player.getDisplayName())
                .append(Component.literal(" " + display.getType().announcement() + " ["))
                .append(display.getTitle())
                .append(Component.literal("]"));
        playerList.broadcastSystemMessage(message, false);
    }

    private void registerListeners(AdvancementHolder holder) {
        AdvancementProgress current = getOrStartProgress(holder);
        if (current.isDone()) {
            return;
        }
        holder.value().criteria().forEach((name, criterion) -> {
            if (!current.isCriterionDone(name)) {
                listen(holder, name, criterion);
            }
        });
    }

    private <T extends CriterionTriggerInstance> void listen(AdvancementHolder holder, String name, Criterion<T> criterion) {
        if (criterion.trigger() != null && criterion.triggerInstance() != null) {
            criterion.trigger().addPlayerListener(this, new CriterionTrigger.Listener<>(criterion.triggerInstance(), holder, name));
        }
    }

    private void unregisterListener(AdvancementHolder holder, String name) {
        Criterion<?> criterion = holder.value().criteria().get(name);
        if (criterion != null) {
            unlisten(holder, name, criterion);
        }
    }

    private <T extends CriterionTriggerInstance> void unlisten(AdvancementHolder holder, String name, Criterion<T> criterion) {
        if (criterion.trigger() != null && criterion.triggerInstance() != null) {
            criterion.trigger().removePlayerListener(this, new CriterionTrigger.Listener<>(criterion.triggerInstance(), holder, name));
        }
    }
}
