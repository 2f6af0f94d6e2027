// Stand-in for Minecraft's BedBlock: using it puts the player to sleep there, unless something refuses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class BedBlock extends Block {
    public BedBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (player instanceof ServerPlayer serverPlayer) {
            // Unlike Minecraft, no dimension, occupancy or explosion checks run before sleeping.
            serverPlayer.startSleepInBed(pos);
        }
        return InteractionResult.SUCCESS_SERVER;
    }
}
