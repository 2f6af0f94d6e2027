// Stand-in for Minecraft's EntityRenderer: turns an entity into a render state (nothing is drawn).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    protected float shadowRadius;
    protected float shadowStrength = 1.0F;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityType = entity.getType();
        // This uses the current position, not interpolated by partialTick as in Minecraft, which
        // lerps from the previous tick's position.
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        state.ageInTicks = entity.tickCount + partialTick;
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        state.eyeHeight = entity.getEyeHeight();
        state.isInvisible = entity.isInvisible();
        state.isDiscrete = entity.isDiscrete();
        state.distanceToCameraSq = this.entityRenderDispatcher.distanceToCameraSq(entity.getX(), entity.getY(), entity.getZ());
        state.shadowRadius = this.shadowRadius;
        state.nameTag = entity.hasCustomName() ? entity.getCustomName() : null;
    }

    public float getShadowRadius() {
        return this.shadowRadius;
    }
}
