// Stand-in for Physics Mod's BlockSetting: the per-block physics settings handed to break-particle spawning.
package net.diebuddies.physics.settings.blocks;

public class BlockSetting {
    private final String name;

    public BlockSetting(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
