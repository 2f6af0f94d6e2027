// Stand-in for Minecraft's SpawnerBlockEntity: holds the BaseSpawner that the spawner block's ticker runs.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
    private final BaseSpawner spawner = new BaseSpawner() {
    };

    public SpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.MOB_SPAWNER, pos, state);
    }

    /**
     * Does nothing in this stub, whereas Minecraft's version runs the spawner's client-side tick.
     */
    public static void clientTick(Level level, BlockPos pos, BlockState state, SpawnerBlockEntity spawner) {
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SpawnerBlockEntity spawner) {
        spawner.spawner.serverTick((ServerLevel) level, pos);
    }

    public BaseSpawner getSpawner() {
        return spawner;
    }

    public void setEntityId(EntityType<?> type, RandomSource random) {
        this.spawner.setEntityId(type, this.level, random, this.worldPosition);
        this.setChanged();
    }
}
