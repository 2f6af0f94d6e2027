// Stand-in for Minecraft's LocalPlayer: the client's copy of the server player, synced each client tick.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private boolean spectator;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getUUID(), serverPlayer.getName().getString());
        setId(serverPlayer.getId());
    }

    /** Copies what the server sends its player: game mode, abilities, health and the inventory. */
    public void syncFrom(ServerPlayer serverPlayer) {
        // Minecraft gets these fields by separate packets and takes isSpectator from the
        // player-info game mode, while this stub copies them all from the server player.
        this.spectator = serverPlayer.isSpectator();
        Abilities from = serverPlayer.getAbilities();
        Abilities to = getAbilities();
        to.invulnerable = from.invulnerable;
        to.flying = from.flying;
        to.mayfly = from.mayfly;
        to.instabuild = from.instabuild;
        to.mayBuild = from.mayBuild;
        setHealth(serverPlayer.getHealth());
        Inventory source = serverPlayer.getInventory();
        Inventory target = getInventory();
        for (int slot = 0; slot < source.getContainerSize(); slot++) {
            target.setItem(slot, source.getItem(slot).copy());
        }
        target.setSelectedSlot(source.getSelectedSlot());
        setItemSlot(EquipmentSlot.OFFHAND, serverPlayer.getItemBySlot(EquipmentSlot.OFFHAND).copy());
    }

    @Override
    public boolean isSpectator() {
        return this.spectator;
    }
}
