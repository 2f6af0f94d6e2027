/*
 * Gates the cloud block item drop on the tool held in the given hand: with shears, dropIfAllowed
 * pops one cloud block item at the block containing the given position.
 */
package net.jaldelio.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/**
 * Cloud block drop rules: only shears yield the cloud block item.
 */
public final class CloudBlockDrops {
	private CloudBlockDrops() {
	}

	public static boolean shouldDrop(ItemStack tool) {
		return tool.is(Items.SHEARS);
	}

	public static void dropIfAllowed(ServerLevel level, Player player, InteractionHand hand, Vec3 position) {
		if (!shouldDrop(player.getItemInHand(hand))) {
			return;
		}
		Block.popResource(level, BlockPos.containing(position), new ItemStack(ModBlocks.CLOUD_BLOCK));
	}
}
