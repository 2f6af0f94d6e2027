/*
 * Makes bells ring for a tornado as well as for raiders. At the head of the static serverTick, the
 * server level is stored in a thread-local and TornadoBellWarning.prepareTick runs. Inside tick,
 * the call to areRaidersNearby is redirected so it also reports true when TornadoBellWarning marks
 * the bell as threatened. At the tail, finishTick runs and the thread-local is cleared. After
 * updateEntities refreshes the bell's entity list, a threatened bell hands that list to
 * glowAllNearby.
 */
package net.jaldelio.mixin;

import java.util.List;

import net.jaldelio.util.TornadoBellWarning;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BellBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BellBlockEntity.class)
public abstract class BellBlockEntityMixin {
	/**
	 * Carries the level from the serverTick head hook to the redirect, whose static target
	 * receives only a position and a list; it holds a value only while a server tick on this
	 * thread is in progress.
	 */
	@Unique
	private static final ThreadLocal<ServerLevel> galesandhails$tickLevel = new ThreadLocal<>();

	/**
	 * Stands for the vanilla raider check; the body exists only to satisfy the compiler and is
	 * replaced by the target method at load.
	 */
	@Shadow
	private static boolean areRaidersNearby(BlockPos pos, List<LivingEntity> nearby) {
		throw new AssertionError();
	}

	@Inject(method = "serverTick", at = @At("HEAD"))
	private static void galesandhails$beforeServerTick(Level level, BlockPos pos, BlockState state, BellBlockEntity bell, CallbackInfo ci) {
		if (level instanceof ServerLevel serverLevel) {
			galesandhails$tickLevel.set(serverLevel);
			TornadoBellWarning.prepareTick(serverLevel, pos, bell);
		}
	}

	@Inject(method = "serverTick", at = @At("TAIL"))
	private static void galesandhails$afterServerTick(Level level, BlockPos pos, BlockState state, BellBlockEntity bell, CallbackInfo ci) {
		if (level instanceof ServerLevel serverLevel) {
			TornadoBellWarning.finishTick(serverLevel, pos);
		}
		// Cleared outside the ServerLevel check so no level left from one tick can be seen by a
		// later tick on the same thread.
		galesandhails$tickLevel.remove();
	}

	@Redirect(
		method = "tick",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/entity/BellBlockEntity;areRaidersNearby(Lnet/minecraft/core/BlockPos;Ljava/util/List;)Z")
	)
	private static boolean galesandhails$ringForTornadoOrRaid(BlockPos pos, List<LivingEntity> nearby) {
		ServerLevel level = galesandhails$tickLevel.get();
		// A null level falls through to the plain raider check, so ticks with no stored level
		// behave as vanilla.
		if (level != null && TornadoBellWarning.isThreateningBell(level, pos)) {
			return true;
		}
		return areRaidersNearby(pos, nearby);
	}

	@Inject(method = "updateEntities", at = @At("RETURN"))
	private void galesandhails$glowNearbyOnRing(CallbackInfo ci) {
		BellBlockEntity bell = (BellBlockEntity) (Object) this;
		Level level = bell.getLevel();
		if (!(level instanceof ServerLevel serverLevel)) {
			return;
		}
		BlockPos pos = bell.getBlockPos();
		if (!TornadoBellWarning.isThreateningBell(serverLevel, pos)) {
			return;
		}
		List<LivingEntity> nearby = ((BellBlockEntityAccessor) bell).galesandhails$getNearbyEntities();
		if (nearby != null) {
			TornadoBellWarning.glowAllNearby(serverLevel, pos, nearby);
		}
	}
}
