/*
 * Hooks the start of BaseSpawner.serverTick. When CloudMobSpawner classifies the spawner at this
 * position as a cloud deck spawner, it ticks this same spawner instance, and the vanilla tick is
 * cancelled.
 */
package net.jaldelio.mixin;

import net.jaldelio.worldgen.CloudMobSpawner;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BaseSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs the cloud deck spawner logic in place of vanilla {@link BaseSpawner#serverTick} for cloud deck spawners.
 */
@Mixin(BaseSpawner.class)
public abstract class BaseSpawnerMixin {

    @Inject(method = "serverTick", at = @At("HEAD"), cancellable = true)
    private void galesHails$cloudDeckSpawner(ServerLevel level, BlockPos pos, CallbackInfo ci) {
        if (CloudMobSpawner.isCloudDeckSpawner(level, pos)) {
            CloudMobSpawner.tick(level, pos, (BaseSpawner) (Object) this);
            // Cancelling at the head skips the whole vanilla tick, so the two spawning paths never
            // both run for one spawner in one tick.
            ci.cancel();
        }
    }
}
