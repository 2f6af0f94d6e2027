/*
 * Makes the world report rain wherever a rain cloud or a tornado storm supplies it, even where the
 * biome or weather would give none. Both precipitationAt and isRainingAt ask CloudRainExposure and
 * TornadoRainExposure with the same condition.
 */
package net.jaldelio.mixin;

import net.jaldelio.block.CloudRainExposure;
import net.jaldelio.util.TornadoRainExposure;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public abstract class LevelMixin {
    @Inject(method = "precipitationAt", at = @At("RETURN"), cancellable = true)
    private void galesHails$cloudRainPrecipitation(BlockPos pos, CallbackInfoReturnable<Biome.Precipitation> cir) {
        // Only a NONE result is overridden, so a biome's own rain or snow is kept; a snowy biome
        // still reports SNOW.
        if (cir.getReturnValue() != Biome.Precipitation.NONE) {
            return;
        }

        Level level = (Level) (Object) this;
        if (CloudRainExposure.hasRainAt(level, pos) || TornadoRainExposure.hasStormRainAt(level, pos)) {
            cir.setReturnValue(Biome.Precipitation.RAIN);
        }
    }

    @Inject(method = "isRainingAt", at = @At("HEAD"), cancellable = true)
    private void galesHails$cloudRainAt(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        Level level = (Level) (Object) this;
        // Checked at the head, so a match returns true before any vanilla check runs; otherwise
        // vanilla decides.
        if (CloudRainExposure.hasRainAt(level, pos) || TornadoRainExposure.hasStormRainAt(level, pos)) {
            cir.setReturnValue(true);
        }
    }
}
