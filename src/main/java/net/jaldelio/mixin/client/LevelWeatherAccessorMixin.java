/*
 * Raises the client level's rain and thunder strength to the tornado's visual strength whenever
 * that is higher, and exposes the plain interpolated rain strength. The two injections run after
 * Level has computed its own value and only ever raise it.
 */
package net.jaldelio.mixin.client;

import net.jaldelio.client.LevelWeatherAccess;
import net.jaldelio.client.TornadoSkyDarkening;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public abstract class LevelWeatherAccessorMixin implements LevelWeatherAccess {
	@Shadow
	protected float oRainLevel;

	@Shadow
	protected float rainLevel;

	@Override
	public float galesHails$syncedRainLevel(float delta) {
		// Reads the shadowed fields directly rather than calling getRainLevel, so the tornado
		// boost is left out. For example, delta 0.5 between 0.2 and 0.6 gives 0.4.
		return Mth.lerp(delta, oRainLevel, rainLevel);
	}

	@Inject(method = "getRainLevel", at = @At("RETURN"), cancellable = true)
	private void galesHails$tornadoRainBoost(float delta, CallbackInfoReturnable<Float> cir) {
		Level self = (Level) (Object) this;
		// Server-side levels keep their own values, so only client rendering changes.
		if (!self.isClientSide()) {
			return;
		}
		float tornado = TornadoSkyDarkening.visualRainLevel();
		if (tornado <= 0.0F) {
			return;
		}
		float vanilla = cir.getReturnValueF();
		// Keeps the larger of the two values. A vanilla 0.8 with a tornado 0.5 stays 0.8, while a
		// vanilla 0.3 with a tornado 0.5 becomes 0.5.
		if (tornado > vanilla) {
			cir.setReturnValue(tornado);
		}
	}

	@Inject(method = "getThunderLevel", at = @At("RETURN"), cancellable = true)
	private void galesHails$tornadoThunderBoost(float delta, CallbackInfoReturnable<Float> cir) {
		Level self = (Level) (Object) this;
		if (!self.isClientSide()) {
			return;
		}
		float tornado = TornadoSkyDarkening.visualThunderLevel();
		if (tornado <= 0.0F) {
			return;
		}
		float vanilla = cir.getReturnValueF();
		if (tornado > vanilla) {
			cir.setReturnValue(tornado);
		}
	}
}
