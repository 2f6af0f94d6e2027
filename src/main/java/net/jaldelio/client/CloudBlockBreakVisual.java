/*
 * Each client tick, copies the local player's current break stage onto the cloud block they are
 * breaking, through ClientRenderCompat.destroyBlockProgress, keyed by the player's entity id. The
 * static lastBlockPos remembers where a crack was last drawn. That crack is cleared with stage -1
 * when the player stops breaking, looks away from a cloud block, or moves on to another cloud
 * block. register must be called once to hook tick into the end-of-tick event.
 */
package net.jaldelio.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.jaldelio.block.CloudBlockEntity;
import net.jaldelio.block.ModBlocks;
import net.jaldelio.compat.ClientRenderCompat;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;

public final class CloudBlockBreakVisual {
	/**
	 * Position of the crack last drawn by tick; null while none is shown.
	 */
	private static BlockPos lastBlockPos = null;

	private CloudBlockBreakVisual() {
	}

	public static void register() {
		ClientTickEvents.END_CLIENT_TICK.register(CloudBlockBreakVisual::tick);
	}

	private static void tick(Minecraft client) {
		if (client.level == null || client.player == null || client.gameMode == null) {
			return;
		}
		BlockPos blockPos = targetedCloudPos(client);
		if (blockPos == null || !client.gameMode.isDestroying()) {
			clearMirroredCrack(client);
			lastBlockPos = null;
			return;
		}
		// A cloud block without a CloudBlockEntity leaves the current crack and lastBlockPos
		// untouched.
		if (!(client.level.getBlockEntity(blockPos) instanceof CloudBlockEntity)) {
			return;
		}
		int stage = client.gameMode.getDestroyStage();
		ClientRenderCompat.destroyBlockProgress(client, client.player.getId(), blockPos, stage);
		// When the player moves from one cloud block to another, the old crack is erased only
		// after the new one is drawn.
		if (lastBlockPos != null && !lastBlockPos.equals(blockPos)) {
			ClientRenderCompat.destroyBlockProgress(client, client.player.getId(), lastBlockPos, -1);
		}
		lastBlockPos = blockPos;
	}

	private static void clearMirroredCrack(Minecraft client) {
		if (lastBlockPos != null && client.player != null) {
			ClientRenderCompat.destroyBlockProgress(client, client.player.getId(), lastBlockPos, -1);
			lastBlockPos = null;
		}
	}

	private static BlockPos targetedCloudPos(Minecraft client) {
		if (client.hitResult instanceof BlockHitResult blockHit && client.level != null) {
			BlockPos pos = blockHit.getBlockPos();
			return client.level.getBlockState(pos).is(ModBlocks.CLOUD_BLOCK) ? pos : null;
		}
		return null;
	}
}
