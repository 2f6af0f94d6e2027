package net.jaldelio.util;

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
        long phase = level.getGameTime() / 8L;
        float pitch = (phase & 1L) == 0L ? 1.25F : 0.58F;
        player.connection.send(new ClientboundSoundPacket(
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(ModSounds.TORNADO_BELL_SIREN),
                SoundSource.MASTER,
                player.getX(),
                player.getY(),
                player.getZ(),
                4.0F,
                pitch,
                level.getRandom().nextLong()
        ));
    }
}
