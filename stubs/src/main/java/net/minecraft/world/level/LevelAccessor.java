// Stand-in for Minecraft's LevelAccessor: a level as blocks see it (ticks, random, sounds, events).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

public interface LevelAccessor extends CommonLevelAccessor, ScheduledTickAccess {
    long getGameTime();

    long dayTime();

    MinecraftServer getServer();

    RandomSource getRandom();

    void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);

    void levelEvent(Entity except, int type, BlockPos pos, int data);

    void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context);

    default void levelEvent(int type, BlockPos pos, int data) {
        levelEvent(null, type, pos, data);
    }

    default void gameEvent(Holder<GameEvent> event, BlockPos pos, GameEvent.Context context) {
        gameEvent(event, Vec3.atCenterOf(pos), context);
    }

    default void gameEvent(Entity entity, Holder<GameEvent> event, Vec3 pos) {
        gameEvent(event, pos, new GameEvent.Context(entity, null));
    }

    default void gameEvent(Entity entity, Holder<GameEvent> event, BlockPos pos) {
        gameEvent(event, Vec3.atCenterOf(pos), new GameEvent.Context(entity, null));
    }

    default void blockUpdated(BlockPos pos, Block block) {
    }
}
