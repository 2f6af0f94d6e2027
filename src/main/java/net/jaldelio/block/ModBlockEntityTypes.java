/*
 * Registers the cloud block entity type, bound to the cloud block under the gales_storms
 * namespace, when the class initialises; calling the empty register method triggers that
 * initialisation.
 */
package net.jaldelio.block;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ModBlockEntityTypes {
	public static final BlockEntityType<CloudBlockEntity> CLOUD_BLOCK = Registry.register(
		BuiltInRegistries.BLOCK_ENTITY_TYPE,
		Identifier.fromNamespaceAndPath("gales_storms", "cloud_block"),
		FabricBlockEntityTypeBuilder.create(CloudBlockEntity::new, ModBlocks.CLOUD_BLOCK).build()
	);

	private ModBlockEntityTypes() {
	}

	public static void register() {
	}
}
