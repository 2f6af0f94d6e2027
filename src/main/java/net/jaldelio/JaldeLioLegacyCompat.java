/*
 * Makes the legacy gales_hails:perennial_cloud structure id resolve to
 * gales_storms:perennial_cloud through a registry alias. Three hooks try to add it: dynamic
 * structure registry setup, the adding of that exact entry, and server start. A shared flag stops
 * further attempts after the first one that finishes.
 */
package net.jaldelio;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.registry.DynamicRegistrySetupCallback;
import net.fabricmc.fabric.api.event.registry.RegistryEntryAddedCallback;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class JaldeLioLegacyCompat {
	private static final String LEGACY_NAMESPACE = "gales_hails";
	private static final ResourceKey<Structure> PERENNIAL_CLOUD_KEY =
		ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath("gales_storms", "perennial_cloud"));

	private static boolean perennialCloudAliasRegistered;

	private JaldeLioLegacyCompat() {
	}

	public static void register() {
		DynamicRegistrySetupCallback.EVENT.register(view ->
			view.getOptional(Registries.STRUCTURE).ifPresent(registry -> {
				// Reset for each newly built registry, since a flag left over from an earlier
				// registry would otherwise stop the alias from being added to this one.
				perennialCloudAliasRegistered = false;
				RegistryEntryAddedCallback.event(registry).register((rawId, id, object) -> {
					if (PERENNIAL_CLOUD_KEY.identifier().equals(id)) {
						aliasPerennialCloud(registry);
					}
				});
				aliasPerennialCloud(registry);
			}));
		ServerLifecycleEvents.SERVER_STARTING.register(server ->
			aliasPerennialCloud(server.registryAccess().lookupOrThrow(Registries.STRUCTURE))
		);
	}

	private static void aliasPerennialCloud(Registry<Structure> registry) {
		if (perennialCloudAliasRegistered) {
			return;
		}
		Identifier legacy = Identifier.fromNamespaceAndPath(LEGACY_NAMESPACE, "perennial_cloud");
		Identifier current = PERENNIAL_CLOUD_KEY.identifier();
		// Returns without setting the flag when the target is not registered yet, so a later hook
		// can retry. It also returns when the legacy id already resolves to something.
		if (!registry.containsKey(current) || registry.get(legacy).isPresent()) {
			return;
		}
		try {
			registry.addAlias(legacy, current);
			perennialCloudAliasRegistered = true;
		} catch (IllegalArgumentException ignored) {
			perennialCloudAliasRegistered = true;
		}
	}
}
