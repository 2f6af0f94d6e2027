// Stand-in for Minecraft's Camera: follows the player's eyes each client tick.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private Entity entity;

    public void setup(Entity entity) {
        this.entity = entity;
        // The camera is always first-person at the entity's current eye position, with no
        // smoothing between ticks, unlike Minecraft's camera.
        this.position = new Vec3(entity.getX(), entity.getY() + entity.getEyeHeight(), entity.getZ());
        this.yRot = entity.getYRot();
        this.xRot = entity.getXRot();
    }

    public Vec3 position() {
        return this.position;
    }

    public float yRot() {
        return this.yRot;
    }

    public float xRot() {
        return this.xRot;
    }

    public Entity entity() {
        return this.entity;
    }
}
