/*
 * Keeps one looping wind sound per audible tornado within 72 blocks of the player, keyed by UUID.
 * Each call to tick starts loops for newly heard tornadoes and replaces loops whose wind profile
 * no longer matches. It rebinds the rest to this tick's entity and stops loops for tornadoes not
 * heard this call. With no level or player, every loop is stopped and the map emptied.
 */
package net.jaldelio.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.util.TornadoSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.AABB;

public final class TornadoClientSounds {

    private static final double WIND_HEAR_RANGE_BLOCKS = 72.0;

    /**
     * Every entry has been handed to the sound manager and is stopped before it is removed.
     */
    private static final Map<UUID, TornadoWindLoopSoundInstance> ACTIVE_WIND = new HashMap<>();

    private TornadoClientSounds() {
    }

    public static void tick(Minecraft client) {
        ClientLevel level = client.level;
        LocalPlayer player = client.player;
        if (level == null || player == null) {
            clearAll(client);
            return;
        }

        AABB hearBox = player.getBoundingBox().inflate(WIND_HEAR_RANGE_BLOCKS);
        Map<UUID, TornadoEntity> heard = new HashMap<>();

        for (TornadoEntity tornado : level.getEntities(ModEntities.TORNADO, hearBox, e -> true)) {
            if (tornado.isRemoved() || !tornado.isAlive()) {
                continue;
            }
            // fade is the remaining strength, so tornadoes 98% or more faded count as unheard and
            // their loop is stopped below.
            float fade = 1.0f - tornado.getFadeProgress();
            if (fade <= 0.02f) {
                continue;
            }

            heard.put(tornado.getUUID(), tornado);

            TornadoSounds.WindProfile profile = TornadoSounds.resolveWindProfile(level, tornado);
            TornadoWindLoopSoundInstance loop = ACTIVE_WIND.get(tornado.getUUID());
            if (loop == null) {
                loop = new TornadoWindLoopSoundInstance(tornado, profile);
                ACTIVE_WIND.put(tornado.getUUID(), loop);
                client.getSoundManager().play(loop);
                // A new loop is built around the current entity, so it skips the bind step.
                continue;
            }

            // On a profile mismatch the old loop is stopped and a fresh one started in its place.
            if (!loop.matchesProfile(profile)) {
                client.getSoundManager().stop(loop);
                loop = new TornadoWindLoopSoundInstance(tornado, profile);
                ACTIVE_WIND.put(tornado.getUUID(), loop);
                client.getSoundManager().play(loop);
                continue;
            }

            loop.bind(tornado);
        }

        Iterator<Map.Entry<UUID, TornadoWindLoopSoundInstance>> it = ACTIVE_WIND.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            // Stops anything not heard this call, whether it is out of range, removed or nearly
            // faded.
            if (!heard.containsKey(entry.getKey())) {
                client.getSoundManager().stop(entry.getValue());
                it.remove();
            }
        }
    }

    private static void clearAll(Minecraft client) {
        for (TornadoWindLoopSoundInstance loop : ACTIVE_WIND.values()) {
            client.getSoundManager().stop(loop);
        }
        ACTIVE_WIND.clear();
    }
}
