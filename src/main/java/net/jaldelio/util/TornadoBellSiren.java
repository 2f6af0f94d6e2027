/*
 * Sends the bell siren sound as a packet addressed to one player at that player's own position, so
 * only that player hears it. The pitch alternates with game time, switching between high and low
 * every BELL_SIREN_INTERVAL_TICKS to give the two-tone effect.
 */
package net.jaldelio.util;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.sound.ModSounds;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

/** Two-tone siren sent only to players alerted by tornado bells. */
public final class TornadoBellSiren {
    private TornadoBellSiren() {
    }

    public static void playTo(ServerPlayer player, ServerLevel level) {
        // Example: with an interval of 8, ticks 0–7 are phase 0 (high pitch), ticks 8–15 are phase
        // 1 (low), and ticks 16–23 are high again.
        long phase = level.getGameTime() / TornadoConfig.BELL_SIREN_INTERVAL_TICKS;
        float pitch = (phase & 1L) == 0L ? TornadoConfig.BELL_SIREN_PITCH_HIGH : TornadoConfig.BELL_SIREN_PITCH_LOW;
        player.connection.send(new ClientboundSoundPacket(
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(ModSounds.TORNADO_BELL_SIREN),
                SoundSource.MASTER,
                player.getX(),
                player.getY(),
                player.getZ(),
                TornadoConfig.BELL_SIREN_VOLUME,
                pitch,
                level.getRandom().nextLong()
        ));
    }
}
