/*
 * Hooks LivingEntity movement and damage. While BeanstalkClimb reports an entity touching a
 * beanstalk, its fall distance is reset every aiStep, onClimbable reports true, and the vanilla
 * climbing velocity is reshaped. The scaffolding test inside handleOnClimbable also accepts cloud
 * and beanstalk blocks. Fall damage is cancelled wherever BeanstalkFallSafety absorbs the fall.
 * Lightning damage is ignored for entities standing on a rain cloud. A player hurt by lightning
 * inside a natural tornado trap earns Under the Weather.
 */
package net.jaldelio.mixin;

import net.jaldelio.advancement.GalesAdvancements;
import net.jaldelio.advancement.ModCriteria;
import net.jaldelio.block.BeanstalkClimb;
import net.jaldelio.block.BeanstalkFallSafety;
import net.jaldelio.block.CloudRainExposure;
import net.jaldelio.block.ModBlocks;
import net.jaldelio.util.TornadoTrapEscape;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets living entities climb beanstalks, sneak down cloud and beanstalk blocks, skip fall damage on beanstalks,
 * and handles lightning on rain clouds.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    @Inject(method = "aiStep", at = @At("HEAD"))
    private void jaldeLio$resetFallWhileClinging(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (BeanstalkClimb.isTouching(self)) {
            self.resetFallDistance();
        }
    }

    @Inject(method = "onClimbable", at = @At("RETURN"), cancellable = true)
    private void jaldeLio$beanstalkClimbable(CallbackInfoReturnable<Boolean> cir) {
        // Only a false vanilla result is extended, so ladders and other climbables keep their own
        // answer.
        if (cir.getReturnValue()) {
            return;
        }

        LivingEntity self = (LivingEntity) (Object) this;
        if (BeanstalkClimb.isTouching(self)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "handleOnClimbable", at = @At("RETURN"), cancellable = true)
    private void jaldeLio$beanstalkClimbMovement(Vec3 delta, CallbackInfoReturnable<Vec3> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (!BeanstalkClimb.isTouching(self)) {
            return;
        }

        // Fall distance is also reset here during movement, so a long climb never builds up a
        // fall.
        self.resetFallDistance();
        Vec3 result = cir.getReturnValue();
        double y = result.y;
        // Jumping or pushing against the stalk climbs at least 0.2 per tick; otherwise a downward
        // slide is halved, so -0.15 becomes -0.075.
        if (self.isJumping() || self.horizontalCollision) {
            y = Math.max(0.2, y);
        } else if (y < 0.0) {
            y *= 0.5;
        }
        // Sneaking limits the descent to at most 0.45 per tick; larger values, including upward
        // ones, pass through max unchanged.
        if (self.isShiftKeyDown()) {
            y = Math.max(-0.45, y);
        }
        cir.setReturnValue(new Vec3(result.x, y, result.z));
    }

    @Redirect(
        method = "handleOnClimbable",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/state/BlockState;is(Ljava/lang/Object;)Z")
    )
    private boolean galesHails$cloudAllowsSneakDescent(BlockState state, Object block) {
        // For the scaffolding argument, cloud and beanstalk blocks also answer true, which gives
        // them scaffolding's sneaking behaviour in the vanilla climb check.
        if (block == Blocks.SCAFFOLDING) {
            return state.is(Blocks.SCAFFOLDING)
                || state.is(ModBlocks.CLOUD_BLOCK)
                || state.is(ModBlocks.BEANSTALK)
                || state.is(ModBlocks.BEANSTALK_PLANT);
        }
        // Any other Block argument is tested normally, and any argument that is not a Block yields
        // false.
        if (block instanceof Block typedBlock) {
            return state.is(typedBlock);
        }
        return false;
    }

    @Inject(method = "checkFallDamage", at = @At("HEAD"), cancellable = true)
    private void jaldeLio$absorbBeanstalkLanding(
        double heightDifference,
        boolean onGround,
        BlockState state,
        BlockPos pos,
        CallbackInfo ci
    ) {
        LivingEntity self = (LivingEntity) (Object) this;
        // The landing state is passed here, so BeanstalkFallSafety can judge the block landed on;
        // cancelling skips the rest of the vanilla landing check.
        if (BeanstalkFallSafety.absorbsFall(self, state)) {
            self.resetFallDistance();
            ci.cancel();
        }
    }

    @Inject(method = "causeFallDamage", at = @At("HEAD"), cancellable = true)
    private void jaldeLio$absorbBeanstalkFallDamage(
        double fallDistance,
        float damageMultiplier,
        DamageSource source,
        CallbackInfoReturnable<Boolean> cir
    ) {
        LivingEntity self = (LivingEntity) (Object) this;
        // No block state is available at this point, so null is passed; returning false reports
        // that no damage was taken.
        if (BeanstalkFallSafety.absorbsFall(self, null)) {
            self.resetFallDistance();
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
    private void jaldelio$immuneToLightningOnRainCloud(ServerLevel level, DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Only lightning bolt damage is examined; everything else takes the vanilla path.
        if (!source.is(DamageTypes.LIGHTNING_BOLT)) {
            return;
        }
        LivingEntity self = (LivingEntity) (Object) this;
        if (CloudRainExposure.isStandingOnRainCloud(level, self)) {
            // Returning false at the head skips the whole hit.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "hurtServer", at = @At("RETURN"))
    private void galesAndHails$underTheWeather(ServerLevel level, DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Only a hit that vanilla reports as landed, with positive damage, can award the
        // advancement.
        if (!cir.getReturnValue() || amount <= 0.0F) {
            return;
        }

        LivingEntity self = (LivingEntity) (Object) this;
        if (self instanceof ServerPlayer player
                && source.is(DamageTypes.LIGHTNING_BOLT)
                && TornadoTrapEscape.isUnderNaturalTornadoTrap(player)) {
            GalesAdvancements.grant(player, ModCriteria.UNDER_THE_WEATHER);
        }
    }
}
