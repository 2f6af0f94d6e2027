// Stand-in for Minecraft's ClientPacketListener: handles the game packets the server sends this client.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A packet from the player's connection; only game packets are handled here. */
    @SuppressWarnings("unchecked")
    public void handle(Packet<?> packet) {
        if (packet instanceof ClientboundSoundPacket) {
            ((Packet<ClientGamePacketListener>) packet).handle(this);
        }
    }

    @Override
    public void handleSoundEvent(ClientboundSoundPacket packet) {
        if (this.minecraft.level != null) {
            this.minecraft.level.playLocalSound(packet.getX(), packet.getY(), packet.getZ(), packet.getSound().value(),
                    packet.getSource(), packet.getVolume(), packet.getPitch(), false);
        }
    }
}
