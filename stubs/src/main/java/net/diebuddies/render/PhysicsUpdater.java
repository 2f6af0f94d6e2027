// Stand-in for Physics Mod's PhysicsUpdater: spawns (here: records) physics block-break particles.
package net.diebuddies.render;

import java.util.ArrayList;
import java.util.List;

import net.diebuddies.physics.settings.blocks.BlockSetting;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class PhysicsUpdater {
    public record BreakParticles(BlockSetting setting, BlockState state, BlockPos pos, double chance) {
    }

    private static final PhysicsUpdater INSTANCE = new PhysicsUpdater();
    private final List<BreakParticles> spawned = new ArrayList<>();

    /** The installed mod's updater: the game hands it every broken block's particles. */
    public static PhysicsUpdater instance() {
        return INSTANCE;
    }

    public void spawnBlockBreakParticles(ClientLevel level, BlockSetting setting, BlockState state, BlockPos pos, double chance) {
        this.spawned.add(new BreakParticles(setting, state, pos, chance));
    }

    public List<BreakParticles> spawnedBreakParticles() {
        return this.spawned;
    }
}
