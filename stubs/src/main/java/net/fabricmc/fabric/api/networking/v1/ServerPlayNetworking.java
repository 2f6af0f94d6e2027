// Stand-in for Fabric API's ServerPlayNetworking: a payload sent to a player goes through its codec to the client receiver.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        deliver(player, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(ServerPlayer player, T payload) {
        CustomPacketPayload.Type<T> type = (CustomPacketPayload.Type<T>) payload.type();
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = PayloadTypeRegistry.clientboundPlay().codec(type);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is not registered for clientbound play");
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        try {
            codec.encode(buf, payload);
            T decoded = codec.decode(buf);
            // Unlike Fabric API, which sends the packet over the player's connection, this stub
            // encodes and decodes it at once and hands the result straight to the client receiver
            // on the calling thread.
            ClientPlayNetworking.receive(type, decoded);
        } finally {
            buf.release();
        }
    }
}
