// Stand-in for Minecraft's DustParticleOptions: a coloured redstone-dust particle (RGB colour, scale).
package net.minecraft.core.particles;

import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;

public class DustParticleOptions implements ParticleOptions {
    public static final int REDSTONE_PARTICLE_COLOR = 0xFF0000;
    public static final DustParticleOptions REDSTONE = new DustParticleOptions(REDSTONE_PARTICLE_COLOR, 1.0F);
    private final int color;
    private final float scale;

    public DustParticleOptions(int color, float scale) {
        this.color = color & 0xFFFFFF;
        this.scale = Mth.clamp(scale, 0.01F, 4.0F);
    }

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }

    public int getColor() {
        return color;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public String toString() {
        return "dust[" + ARGB.red(color) + "," + ARGB.green(color) + "," + ARGB.blue(color) + " x" + scale + "]";
    }
}
