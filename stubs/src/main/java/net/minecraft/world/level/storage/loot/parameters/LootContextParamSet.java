// Stand-in for Minecraft's loot context parameter set: which parameters a kind of loot needs.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public record LootContextParamSet(String name, Set<LootContextParam<?>> required) {
}
