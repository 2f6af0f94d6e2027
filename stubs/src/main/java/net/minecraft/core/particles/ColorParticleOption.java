// Stand-in for Minecraft's ColorParticleOption: a particle type tinted with an ARGB colour.
package net.minecraft.core.particles;

import net.minecraft.util.ARGB;

public class ColorParticleOption implements ParticleOptions {
    private final ParticleType<ColorParticleOption> type;
    private final int color;

    private ColorParticleOption(ParticleType<ColorParticleOption> type, int color) {
        this.type = type;
        this.color = color;
    }

    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, int color) {
        return new ColorParticleOption(type, color);
    }

    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, float r, float g, float b) {
        return create(type, ARGB.colorFromFloat(1.0F, r, g, b));
    }

    @Override
    public ParticleType<ColorParticleOption> getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public float getRed() {
        return ARGB.red(color) / 255.0F;
    }

    public float getGreen() {
        return ARGB.green(color) / 255.0F;
    }

    public float getBlue() {
        return ARGB.blue(color) / 255.0F;
    }

    public float getAlpha() {
        return ARGB.alpha(color) / 255.0F;
    }
}
