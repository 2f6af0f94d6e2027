/*
 * Maps a structure's clearance to one of three chest loot tiers, each holding a loot table key in
 * the "gales_storms" namespace under "chests/".
 */
package net.jaldelio.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Cloud chest loot tier chosen from structure clearance.
 */
public enum PerennialCloudLootTier {
    STRATUS("perennial_cloud_stratus"),
    ALTO("perennial_cloud_alto"),
    CIRRUS("perennial_cloud_cirrus");

    /**
     * Both limits are inclusive: clearance 29 gives STRATUS, 30 and 54 give ALTO, and 55 gives
     * CIRRUS.
     */
    public static final int STRATUS_MAX_CLEARANCE = 29;
    public static final int ALTO_MAX_CLEARANCE = 54;

    private final ResourceKey<LootTable> lootTable;

    PerennialCloudLootTier(String path) {
        this.lootTable = ResourceKey.create(
                Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath("gales_storms", "chests/" + path));
    }

    public static PerennialCloudLootTier fromClearance(int clearance) {
        if (clearance <= STRATUS_MAX_CLEARANCE) {
            return STRATUS;
        }
        if (clearance <= ALTO_MAX_CLEARANCE) {
            return ALTO;
        }
        return CIRRUS;
    }

    public ResourceKey<LootTable> lootTable() {
        return lootTable;
    }
}
