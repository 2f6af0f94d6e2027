/*
 * Builds, when the class loads, one fixed set of vanilla glass blocks and panes (plain, tinted and
 * every stained color) and hands out that same set on each call.
 */
package net.jaldelio.compat;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.references.BlockItemIds;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Cached set of vanilla glass blocks and panes, including tinted glass and
 * all stained variants.
 */
public final class VanillaGlassBlocks {
	private static final Set<Block> GLASS_BLOCKS = build();

	private VanillaGlassBlocks() {
	}

	public static Set<Block> all() {
		return GLASS_BLOCKS;
	}

	private static Set<Block> build() {
		Set<Block> blocks = new HashSet<>();
		blocks.add(Blocks.GLASS);
		blocks.add(Blocks.TINTED_GLASS);
		blocks.add(Blocks.GLASS_PANE);
		// Stained colors come from the block-item id lists and are resolved through the block
		// registry, so every color listed there joins the set.
		BlockItemIds.STAINED_GLASS.asList().stream()
			.map(id -> BuiltInRegistries.BLOCK.getValue(id.block()))
			.forEach(blocks::add);
		BlockItemIds.STAINED_GLASS_PANE.asList().stream()
			.map(id -> BuiltInRegistries.BLOCK.getValue(id.block()))
			.forEach(blocks::add);
		// Set.copyOf returns an unmodifiable set, so callers of all() cannot alter the shared
		// cache.
		return Set.copyOf(blocks);
	}
}
