// Stand-in for Minecraft's Particle: a live particle (type, position, speed, age, lifetime); moves each client tick.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.AABB;

public class Particle {
    protected final ClientLevel level;
    protected final ParticleOptions options;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected int age;
    protected int lifetime;
    protected float size = 0.2F;
    protected float friction = 0.98F;
    protected boolean removed;

    protected Particle(ClientLevel level, ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        this.level = level;
        this.options = options;
        this.x = x;
        this.y = y;
        this.z = z;
        // Speeds are stored as given, while Minecraft's constructor with speeds adds random spread
        // and rescales them.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.lifetime = (int) (4.0F / (level.getRandom().nextFloat() * 0.9F + 0.1F));
    }

    public void tick() {
        if (this.age++ >= this.lifetime) {
            remove();
            return;
        }
        // Unlike Minecraft, there is no block collision: the position just adds the speed each
        // tick.
        this.x += this.xd;
        this.y += this.yd;
        this.z += this.zd;
        this.xd *= this.friction;
        this.yd *= this.friction;
        this.zd *= this.friction;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    public int getLifetime() {
        return this.lifetime;
    }

    public int getAge() {
        return this.age;
    }

    public Particle scale(float scale) {
        this.size *= scale;
        return this;
    }

    public void setParticleSpeed(double xd, double yd, double zd) {
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public boolean isAlive() {
        return !this.removed;
    }

    public void remove() {
        this.removed = true;
    }

    public AABB getBoundingBox() {
        double half = this.size / 2.0;
        return new AABB(this.x - half, this.y, this.z - half, this.x + half, this.y + this.size, this.z + half);
    }

    public ParticleOptions getOptions() {
        return this.options;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }
}
