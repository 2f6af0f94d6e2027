/*
 * Server-side snowflake and block-fragment particles are sent at a pellet's position: a small
 * trail while it falls and a larger burst when it ends. The burst's spread scales with the
 * pellet's display scale. Fragments use the given block state, and snow block is used when that
 * state is null or air.
 */
package net.jaldelio.hail;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class HailParticles {
    private HailParticles() {
    }

    /**
     * Three snowflakes with a small fixed spread; HailPellets limits how often this runs by using
     * the pellet's particle cooldown.
     */
    public static void trail(ServerLevel level, HailPellet pellet) {
        level.sendParticles(
                ParticleTypes.SNOWFLAKE,
                pellet.x(),
                pellet.y(),
                pellet.z(),
                3,
                0.08,
                0.06,
                0.08,
                0.03
        );
    }

    /**
     * Uses the pellet's resolved block state, which is never air, so this path always shows that
     * block's fragments.
     */
    public static void burst(ServerLevel level, HailPellet pellet) {
        burst(level, pellet.blockState(), pellet.x(), pellet.y(), pellet.z(), pellet.displayScale());
    }

    /**
     * Spreads are per axis and multiplied by scale; for example, scale 2 gives snowflakes a
     * horizontal spread of 0.44.
     */
    public static void burst(ServerLevel level, BlockState state, double x, double y, double z, float scale) {
        level.sendParticles(
                ParticleTypes.SNOWFLAKE,
                x,
                y,
                z,
                10,
                0.22F * scale,
                0.14F * scale,
                0.22F * scale,
                0.04
        );
        // A null or air state falls back to three snow-block fragments instead of four fragments
        // of the given block.
        if (state != null && !state.isAir()) {
            level.sendParticles(
                    new BlockParticleOption(ParticleTypes.BLOCK, state),
                    x,
                    y,
                    z,
                    4,
                    0.12F * scale,
                    0.08F * scale,
                    0.12F * scale,
                    0.05
            );
        } else {
            level.sendParticles(
                    new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SNOW_BLOCK.defaultBlockState()),
                    x,
                    y,
                    z,
                    3,
                    0.1F * scale,
                    0.08F * scale,
                    0.1F * scale,
                    0.04
            );
        }
    }
}
