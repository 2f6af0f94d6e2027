/*
 * Gives pocket clouds no model of their own: the renderer builds the plain base render state and
 * sets the shadow radius to zero, so the entity casts no shadow.
 */
package net.jaldelio.client;

import net.jaldelio.entity.PocketCloudEntity;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class PocketCloudEntityRenderer extends EntityRenderer<PocketCloudEntity, EntityRenderState> {

    public PocketCloudEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0f;
    }

    @Override
    public EntityRenderState createRenderState() {
        return new EntityRenderState();
    }
}
