/*
 * Pairs tornado entities with the base entity renderer and a plain render state, changing nothing
 * but the shadow radius, which the constructor sets to 0.75.
 */
package net.jaldelio.client;

import net.jaldelio.entity.TornadoEntity;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/**
 * Minimal renderer that only casts a shadow.
 */
public class TornadoEntityRenderer extends EntityRenderer<TornadoEntity, EntityRenderState> {

    public TornadoEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.75f;
    }

    @Override
    public EntityRenderState createRenderState() {
        return new EntityRenderState();
    }
}
