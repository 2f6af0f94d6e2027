/*
 * Hooks the attack, before-break and after-break player events through register; none of these
 * rules apply until register is called.
 */
package net.jaldelio.block;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Cloud block interaction rules: only players with instant build may attack or break cloud blocks;
 * breaking one spawns a particle burst.
 */
public final class CloudBlockInteraction {
	private CloudBlockInteraction() {
	}

	public static void register() {
		AttackBlockCallback.EVENT.register(CloudBlockInteraction::onAttackBlock);
		PlayerBlockBreakEvents.BEFORE.register(CloudBlockInteraction::onBlockBreak);
		PlayerBlockBreakEvents.AFTER.register(CloudBlockInteraction::onBlockBroken);
	}

	private static InteractionResult onAttackBlock(
			Player player,
			Level world,
			InteractionHand hand,
			BlockPos pos,
			Direction direction
	) {
		// FAIL stops an attack on a cloud block by a player without instant build. PASS leaves
		// other blocks, and players with instant build, to the remaining handlers.
		if (world.getBlockState(pos).is(ModBlocks.CLOUD_BLOCK) && !player.getAbilities().instabuild) {
			return InteractionResult.FAIL;
		}
		return InteractionResult.PASS;
	}

	/**
	 * Returning false cancels the break, so non-cloud blocks always pass and cloud blocks pass
	 * only with instant build.
	 */
	private static boolean onBlockBreak(Level world, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
		if (!state.is(ModBlocks.CLOUD_BLOCK)) {
			return true;
		}
		return player.getAbilities().instabuild;
	}

	private static void onBlockBroken(
			Level world,
			Player player,
			BlockPos pos,
			BlockState state,
			BlockEntity blockEntity
	) {
		// The burst is sent only on the server and uses the state passed in, since the block is
		// already broken.
		if (!state.is(ModBlocks.CLOUD_BLOCK) || !(world instanceof ServerLevel serverLevel)) {
			return;
		}
		CloudBlockParticles.breakBurst(serverLevel, pos, state);
	}
}
