// Stand-in for Fabric API's EntityRendererRegistry: entity type -> renderer provider; the client reads the map.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityRendererRegistry {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS =
            Collections.synchronizedMap(new LinkedHashMap<>());

    private EntityRendererRegistry() {
    }

    public static <E extends Entity> void register(EntityType<? extends E> entityType,
            EntityRendererProvider<E> provider) {
        PROVIDERS.put(entityType, provider);
    }

    /** Every registered provider, by entity type (read by the client's renderer dispatcher). */
    public static Map<EntityType<?>, EntityRendererProvider<?>> providers() {
        return Collections.unmodifiableMap(PROVIDERS);
    }

    @SuppressWarnings("unchecked")
    public static <E extends Entity> EntityRendererProvider<E> get(EntityType<? extends E> entityType) {
        return (EntityRendererProvider<E>) PROVIDERS.get(entityType);
    }
}
