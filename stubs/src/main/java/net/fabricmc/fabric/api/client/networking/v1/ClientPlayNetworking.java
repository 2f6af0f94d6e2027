// Stand-in for Fabric API's ClientPlayNetworking: client receivers for payloads, called in-process by ServerPlayNetworking.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean unregisterGlobalReceiver(Identifier id) {
        return RECEIVERS.remove(id) != null;
    }

    /** Hands a decoded payload to its receiver; false when the client has none (the payload is dropped). */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean receive(CustomPacketPayload.Type<T> type, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(type.id());
        Minecraft client = Minecraft.getInstance();
        if (handler == null || client == null) {
            return false;
        }
        // The handler runs at once on the calling thread; Fabric runs payload receivers on the
        // client's main thread.
        handler.receive(payload, new Context(client));
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Fabric's context also offers a response sender; this one gives only the client and its
     * player.
     */
    public static final class Context {
        private final Minecraft client;

        Context(Minecraft client) {
            this.client = client;
        }

        public Minecraft client() {
            return client;
        }

        public LocalPlayer player() {
            return client.player;
        }
    }
}
