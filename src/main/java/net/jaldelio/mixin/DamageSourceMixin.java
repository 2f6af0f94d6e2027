/*
 * Hooks the start of DamageSource.getLocalizedDeathMessage: TornadoDeathMessages.resolve is asked
 * first, and a non-null message replaces the vanilla one.
 */
package net.jaldelio.mixin;

import net.jaldelio.util.TornadoDeathMessages;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Storm deaths get their own death line. */
@Mixin(DamageSource.class)
public abstract class DamageSourceMixin {
    @Inject(method = "getLocalizedDeathMessage", at = @At("HEAD"), cancellable = true)
    private void galesAndHails$stormDeathMessage(LivingEntity victim, CallbackInfoReturnable<Component> cir) {
        Component message = TornadoDeathMessages.resolve((DamageSource) (Object) this, victim);
        // A null result lets the original method run, so every other death keeps its usual
        // message.
        if (message != null) {
            cir.setReturnValue(message);
        }
    }
}
