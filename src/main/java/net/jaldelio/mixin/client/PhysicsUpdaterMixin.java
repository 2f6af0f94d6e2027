/*
 * Stops the physics mod's block-break particle burst for any block that PhysicsModCloudGuard
 * flags.
 */
package net.jaldelio.mixin.client;

import net.diebuddies.physics.settings.blocks.BlockSetting;
import net.diebuddies.render.PhysicsUpdater;
import net.jaldelio.client.PhysicsModCloudGuard;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PhysicsUpdater.class)
public abstract class PhysicsUpdaterMixin {
	/**
	 * With require = 0, Mixin skips this injection instead of failing when the descriptor matches
	 * nothing, so the game still starts if the physics mod's method signature differs.
	 */
	@Inject(method = "spawnBlockBreakParticles(Lnet/minecraft/client/multiplayer/ClientLevel;Lnet/diebuddies/physics/settings/blocks/BlockSetting;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;D)V", at = @At("HEAD"), cancellable = true, require = 0)
	private void galesHails$skipCloudDeckBreakParticles(ClientLevel level, BlockSetting blockSetting, BlockState state, BlockPos pos, double chance, CallbackInfo ci) {
		// Cancelling at HEAD skips the whole method, so no particles spawn for that block.
		if (PhysicsModCloudGuard.shouldSkipBreakParticles(level, state, pos)) {
			ci.cancel();
		}
	}
}
