/*
 * Helpers shared by rain and hail: picking which blocks of a cloud cluster emit precipitation, and
 * playing a throttled ambient sound from one of them.
 */
package net.jaldelio.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/** Shared mechanics for cloud block precipitation. */
public final class CloudPrecipitation {
    private static final int SOUND_INTERVAL_TICKS = 20;

    private CloudPrecipitation() {
    }

    public static void playClusterSound(
            Level level,
            BlockPos leader,
            CloudVariant variant,
            List<BlockPos> emitters,
            RandomSource random
    ) {
        // An empty emitter list plays nothing, which also keeps the random index below in range.
        if (emitters.isEmpty()) {
            return;
        }
        // Each cluster plays on its own phase derived from the leader position.
        if (variant == CloudVariant.RAIN && level.getGameTime() % SOUND_INTERVAL_TICKS == (leader.asLong() & 0x1fL) % SOUND_INTERVAL_TICKS) {
            // Reached once every 20 ticks, when game time mod 20 equals the leader's low five bits
            // mod 20; low bits 25 give phase 5, so ticks 5, 25, 45 and so on.
            BlockPos soundPos = emitters.get(random.nextInt(emitters.size()));
            level.playLocalSound(
                    soundPos.getX() + 0.5D,
                    soundPos.getY() + 0.5D,
                    soundPos.getZ() + 0.5D,
                    SoundEvents.WEATHER_RAIN,
                    SoundSource.WEATHER,
                    0.18F + random.nextFloat() * 0.12F,
                    0.9F + random.nextFloat() * 0.15F,
                    false
            );
        } else if (variant == CloudVariant.HAIL && level.getGameTime() % (SOUND_INTERVAL_TICKS * 2) == (leader.asLong() & 0xfL)) {
            // Hail plays every 40 ticks, on the tick whose remainder mod 40 equals the leader's
            // low four bits, 0 to 15.
            BlockPos soundPos = emitters.get(random.nextInt(emitters.size()));
            level.playLocalSound(
                    soundPos.getX() + 0.5D,
                    soundPos.getY() + 0.5D,
                    soundPos.getZ() + 0.5D,
                    SoundEvents.POINTED_DRIPSTONE_DRIP_WATER,
                    SoundSource.WEATHER,
                    0.06F + random.nextFloat() * 0.05F,
                    1.2F + random.nextFloat() * 0.15F,
                    false
            );
        }
    }

    public static List<BlockPos> collectExposedEmitters(Level level, Set<BlockPos> cluster) {
        List<BlockPos> emitters = new ArrayList<>();
        for (BlockPos pos : cluster) {
            if (isPrecipitationEmitter(level, pos)) {
                emitters.add(pos);
            }
        }
        return emitters;
    }

    /**
     * A block emits when the block below or the block above is not a cloud block of any variant,
     * so in a vertical stack only the top and bottom blocks emit.
     */
    private static boolean isPrecipitationEmitter(Level level, BlockPos pos) {
        if (!level.getBlockState(pos.below()).is(ModBlocks.CLOUD_BLOCK)) {
            return true;
        }
        return !level.getBlockState(pos.above()).is(ModBlocks.CLOUD_BLOCK);
    }
}
