// Stand-in for Minecraft's LootContextParamSets: the kinds of loot (chest, block, entity).
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public final class LootContextParamSets {
    public static final LootContextParamSet EMPTY = new LootContextParamSet("empty", Set.of());
    public static final LootContextParamSet CHEST = new LootContextParamSet("chest", Set.of(LootContextParams.ORIGIN));
    /**
     * Unlike Minecraft's, this block set does not require TOOL.
     */
    public static final LootContextParamSet BLOCK = new LootContextParamSet("block", Set.of(LootContextParams.ORIGIN, LootContextParams.BLOCK_STATE));

    private LootContextParamSets() {
    }
}
