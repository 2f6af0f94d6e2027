/*
 * Computes the small per-tick wobble offset for cloud block displays and the transform that
 * shrinks a display as it fades.
 */
package net.jaldelio.block;

import com.mojang.math.Transformation;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Display;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Shared sine-wave motion and scale-in transform for cloud {@link net.minecraft.world.entity.Display.BlockDisplay}s. */
public final class CloudWaveTransform {
	public static final float SCALE = 1.0F;
	public static final float WAVE_SWAY = 0.04F;
	public static final float WAVE_BOB = 0.05F;

	private CloudWaveTransform() {
	}

	public record Offset(double x, double y, double z) {
		public static final Offset ZERO = new Offset(0.0D, 0.0D, 0.0D);
	}

	public static float phaseSeedFromLong(long seed) {
		// Keeps the low 10 bits of the seed (0 to 1023) and scales them by 0.01, giving phases
		// from 0 to 10.23; for example, seed 1030 masks to 6, which gives 0.06.
		return ((int) (seed & 1023L)) * 0.01F;
	}

	/** @param visibility wave strength multiplier; negative values are treated as 0. */
	public static Offset sample(long time, float phaseSeed, float visibility) {
		float strength = Math.max(0.0F, visibility);
		// The phase advances 0.09 radians per tick, and the y and z axes use slightly different
		// multipliers of that phase, so the three axes do not peak together.
		float phase = (float) time * 0.09F + phaseSeed;
		double x = Mth.sin(phase) * WAVE_SWAY * strength;
		double y = Mth.sin(phase * 1.08F) * WAVE_BOB * strength;
		double z = Mth.cos(phase * 0.92F) * WAVE_SWAY * strength;
		return new Offset(x, y, z);
	}

	/** Scale-in only; no wave offset is applied here. */
	public static void applyScaleOnly(Display.BlockDisplay display, float fade) {
		// Fade 0 gives full scale 1, and fade 1 or more gives 0; the translation of -scale/2 on
		// each axis centres the scaled cube on the display's position.
		float visibility = Math.max(0.0F, 1.0F - fade);
		float scale = SCALE * visibility;
		display.setTransformation(new Transformation(
			new Vector3f(-scale * 0.5F, -scale * 0.5F, -scale * 0.5F),
			new Quaternionf(),
			new Vector3f(scale, scale, scale),
			new Quaternionf()
		));
	}
}
