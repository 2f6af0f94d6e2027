// Stand-in for Minecraft's RandomizableContainerBlockEntity: a container with a pending loot table (rolled on first open).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    protected ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public ResourceKey<LootTable> getLootTable() {
        return lootTable;
    }

    public void setLootTable(ResourceKey<LootTable> lootTable) {
        this.lootTable = lootTable;
    }

    public void setLootTable(ResourceKey<LootTable> lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    // Rolls the pending loot table into the slots (once), as opening the container does.
    public void unpackLootTable(Player player) {
        if (this.lootTable == null || !(this.level instanceof ServerLevel serverLevel) || serverLevel.getServer() == null) {
            return;
        }
        LootTable table = serverLevel.getServer().reloadableRegistries().getLootTable(this.lootTable);
        this.lootTable = null;
        // The player argument is ignored here; Minecraft adds the player's luck and the player as
        // this-entity to the loot parameters.
        LootParams.Builder builder = new LootParams.Builder(serverLevel)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(this.worldPosition));
        table.fill(this, builder.create(LootContextParamSets.CHEST), this.lootTableSeed);
        this.setChanged();
    }

    /**
     * Only getItem unpacks here; Minecraft also unpacks before removing or setting items and
     * before checking emptiness.
     */
    @Override
    public net.minecraft.world.item.ItemStack getItem(int slot) {
        this.unpackLootTable(null);
        return super.getItem(slot);
    }
}
