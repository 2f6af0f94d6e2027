/*
 * Builds the mod's three entity types and registers each in the built-in entity registry under the
 * gales_storms namespace as a static field, so they exist once the class has been initialised.
 */
package net.jaldelio.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class ModEntities {
	/**
	 * The tornado is 4 wide and 16 tall, immune to fire, tracked by clients within 16 chunks and
	 * synced every tick.
	 */
	public static final EntityType<TornadoEntity> TORNADO = register(
		"tornado",
		EntityType.Builder.<TornadoEntity>of(TornadoEntity::new, MobCategory.MISC)
			.sized(4.0F, 16.0F)
			.fireImmune()
			.clientTrackingRange(16)
			.updateInterval(1)
	);
	public static final EntityType<PocketCloudEntity> POCKET_CLOUD = register(
		"pocket_cloud",
		EntityType.Builder.<PocketCloudEntity>of(PocketCloudEntity::new, MobCategory.MISC)
			.sized(8.0F, 5.0F)
			.clientTrackingRange(10)
			.updateInterval(1)
	);
	/**
	 * The thrown bottle is small, tracked within 4 chunks and synced only every 10 ticks.
	 */
	public static final EntityType<ThrownBottledCloud> THROWN_BOTTLED_CLOUD = register(
		"thrown_bottled_cloud",
		EntityType.Builder.<ThrownBottledCloud>of(ThrownBottledCloud::new, MobCategory.MISC)
			.sized(0.25F, 0.25F)
			.clientTrackingRange(4)
			.updateInterval(10)
	);

	private ModEntities() {
	}

	private static <T extends net.minecraft.world.entity.Entity> EntityType<T> register(String path, EntityType.Builder<T> builder) {
		// The same key names the registry entry and is passed to build, so the type's id matches
		// where it is registered.
		ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("gales_storms", path));
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
	}

	public static void register() {
		// Calling this loads the class, which registers the entity types above.
	}
}
