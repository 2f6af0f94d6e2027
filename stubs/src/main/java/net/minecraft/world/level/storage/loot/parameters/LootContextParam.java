// Stand-in for Minecraft's loot context parameter key: names one typed value handed to a loot table.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String name) {
}
