/*
 * Adds two hooks on Entity. A living entity that is climbing a cloud, beanstalk or beanstalk plant
 * block plays a muted fall sound instead of its normal step sound. An entity that
 * TornadoTrapEscape reports as in thunderstorm rain counts as being in water or rain.
 */
package net.jaldelio.mixin;

import net.jaldelio.block.CloudBlockSounds;
import net.jaldelio.block.ModBlocks;
import net.jaldelio.util.TornadoTrapEscape;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Soft climbing: quieter step sounds while climbing cloud and beanstalk blocks.
 */
@Mixin(Entity.class)
public abstract class EntityMixin {
    @Inject(method = "playStepSound", at = @At("HEAD"), cancellable = true)
    private void galesHails$softCloudClimbStep(BlockPos pos, BlockState state, CallbackInfo ci) {
        if (!state.is(ModBlocks.CLOUD_BLOCK) && !state.is(ModBlocks.BEANSTALK) && !state.is(ModBlocks.BEANSTALK_PLANT)) {
            return;
        }
        Entity self = (Entity) (Object) this;
        // Only living entities can be climbing, so other entities on these blocks keep their
        // normal step sounds.
        if (!(self instanceof LivingEntity living) || !living.onClimbable()) {
            return;
        }
        // Cloud blocks use the CloudBlockSounds.CLOUD set, while beanstalk blocks keep their own
        // sound type.
        SoundType sounds = state.is(ModBlocks.CLOUD_BLOCK) ? CloudBlockSounds.CLOUD : state.getSoundType();
        // Volume drops to 11 percent and pitch rises 5 percent; a sound type with volume 1.0 and
        // pitch 1.0 plays at 0.11 and 1.05.
        self.playSound(
                sounds.getFallSound(),
                sounds.getVolume() * 0.11F,
                sounds.getPitch() * 1.05F
        );
        // Cancelling skips the vanilla step sound so only the muted one is heard.
        ci.cancel();
    }

    @Inject(method = "isInWaterOrRain", at = @At("HEAD"), cancellable = true)
    private void galesandhails$waterTornadoStormRain(CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;
        if (TornadoTrapEscape.simulatesThunderstormRain(self)) {
            // Only ever forces true; in every other case the vanilla answer stands.
            cir.setReturnValue(true);
        }
    }
}
