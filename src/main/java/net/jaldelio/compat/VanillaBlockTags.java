/*
 * Holds the key for the vanilla minecraft:logs_that_burn block tag, created once in the default
 * namespace for tag checks elsewhere.
 */
package net.jaldelio.compat;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** Vanilla block tag keys. */
public final class VanillaBlockTags {
	public static final TagKey<Block> LOGS_THAT_BURN = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("logs_that_burn"));

	private VanillaBlockTags() {
	}
}
