// Stand-in for Minecraft's EntityRenderDispatcher: renderers from EntityRendererRegistry, asked for render states.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class EntityRenderDispatcher {
    private final Camera camera;
    private final EntityRendererProvider.Context context;
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final Map<Integer, EntityRenderState> states = new LinkedHashMap<>();

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
        this.context = new EntityRendererProvider.Context(this);
    }

    /** The renderer for the entity's type, made from its registered provider the first time; null if none. */
    @SuppressWarnings("unchecked")
    public <E extends Entity> EntityRenderer<? super E, ?> getRenderer(E entity) {
        EntityType<?> type = entity.getType();
        EntityRenderer<?, ?> renderer = this.renderers.get(type);
        if (renderer == null) {
            EntityRendererProvider<Entity> provider = EntityRendererRegistry.get((EntityType<Entity>) type);
            if (provider == null) {
                return null;
            }
            renderer = provider.create(this.context);
            this.renderers.put(type, renderer);
        }
        return (EntityRenderer<? super E, ?>) renderer;
    }

    /** One frame: a fresh render state for each given entity that has a renderer. */
    @SuppressWarnings("unchecked")
    public void extractStates(Iterable<? extends Entity> entities, float partialTick) {
        this.states.clear();
        for (Entity entity : entities) {
            EntityRenderer<Entity, ?> renderer = (EntityRenderer<Entity, ?>) getRenderer(entity);
            if (renderer != null) {
                this.states.put(entity.getId(), renderer.createRenderState(entity, partialTick));
            }
        }
    }

    /** The last frame's render states, by entity id. */
    public Map<Integer, EntityRenderState> renderStates() {
        return this.states;
    }

    public double distanceToCameraSq(double x, double y, double z) {
        Vec3 pos = this.camera.position();
        return pos.distanceToSqr(x, y, z);
    }
}
