/*
 * Carries a tornado's fade progress from the entity to its renderer.
 */
package net.jaldelio.client;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class TornadoRenderState extends EntityRenderState {
    public float fadeProgress;
}
