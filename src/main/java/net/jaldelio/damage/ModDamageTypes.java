/*
 * Declares registry keys for three damage types in the gales_storms namespace. A key only names an
 * entry, so the matching damage type must be registered before GalesDamageSources can build a
 * source from it.
 */
package net.jaldelio.damage;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

public final class ModDamageTypes {

	public static final ResourceKey<DamageType> HAIL = key("hail");
	public static final ResourceKey<DamageType> TORNADO_DEBRIS = key("tornado_debris");
	public static final ResourceKey<DamageType> TORNADO_COLLISION = key("tornado_collision");

	private ModDamageTypes() {
	}

	private static ResourceKey<DamageType> key(String path) {
		return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("gales_storms", path));
	}
}
