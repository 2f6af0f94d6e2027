// Stand-in for Fabric API's ServerWorldEvents: UNLOAD fired by MinecraftServer for each level as it stops.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Has only UNLOAD; Fabric API also has a LOAD event fired as each level loads.
 */
public final class ServerWorldEvents {
    public static final Event<Unload> UNLOAD = EventFactory.createArrayBacked(Unload.class,
            listeners -> (server, level) -> {
                for (Unload listener : listeners) {
                    listener.onWorldUnload(server, level);
                }
            });

    private ServerWorldEvents() {
    }

    @FunctionalInterface
    public interface Unload {
        void onWorldUnload(MinecraftServer server, ServerLevel level);
    }
}
