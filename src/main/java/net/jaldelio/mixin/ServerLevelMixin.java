/*
 * Two hooks into ServerLevel. The biome precipitation lookup inside tickPrecipitation is routed
 * through SereneSeasonsCompat, which also receives the original call. After setWeatherParameters
 * finishes, HailStormManager is told whenever rain has been turned off.
 */
package net.jaldelio.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.jaldelio.compat.SereneSeasonsCompat;
import net.jaldelio.hail.HailStormManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Seasonal precipitation where the level ticks snow and ice; hail ends when the weather is cleared. */
@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {
    @WrapOperation(method = "tickPrecipitation", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/biome/Biome;getPrecipitationAt(Lnet/minecraft/core/BlockPos;I)Lnet/minecraft/world/level/biome/Biome$Precipitation;"))
    private Biome.Precipitation galesStorms$seasonalPrecipitation(Biome biome, BlockPos pos, int seaLevel, Operation<Biome.Precipitation> original) {
        // The compat layer decides the precipitation and is handed the original Operation along
        // with the level, biome, position and sea level.
        return SereneSeasonsCompat.resolvePrecipitation((ServerLevel) (Object) this, biome, pos, seaLevel, original);
    }

    @Inject(method = "setWeatherParameters", at = @At("TAIL"))
    private void galesStorms$weatherCleared(int clearTime, int weatherTime, boolean raining, boolean thundering, CallbackInfo ci) {
        // Only calls that turn rain off count. Turning rain on, with or without thunder, leaves
        // hail alone, and clearTime and weatherTime are not consulted.
        if (!raining) {
            HailStormManager.onWeatherCleared((ServerLevel) (Object) this);
        }
    }
}
