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

    private final List<BreakParticles> spawned = new ArrayList<>();

    public void spawnBlockBreakParticles(ClientLevel level, BlockSetting setting, BlockState state, BlockPos pos, double chance) {
        this.spawned.add(new BreakParticles(setting, state, pos, chance));
    }

    public List<BreakParticles> spawnedBreakParticles() {
        return this.spawned;
    }
}
