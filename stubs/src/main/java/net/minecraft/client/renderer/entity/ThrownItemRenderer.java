// Stand-in for Minecraft's ThrownItemRenderer: renderer for thrown item projectiles (state only).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public class ThrownItemRenderer<T extends Entity> extends EntityRenderer<T, EntityRenderState> {
    private final float scale;

    public ThrownItemRenderer(EntityRendererProvider.Context context, float scale, boolean fullBright) {
        super(context);
        // fullBright is ignored here, while Minecraft then renders at full block light.
        this.scale = scale;
    }

    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        this(context, 1.0F, false);
    }

    @Override
    public EntityRenderState createRenderState() {
        return new EntityRenderState();
    }

    public float scale() {
        return this.scale;
    }
}
