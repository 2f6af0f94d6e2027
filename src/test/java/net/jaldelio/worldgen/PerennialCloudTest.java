/*
 * Checks the perennial cloud islands on a live overworld through GameTestSupport: the chat
 * commands that summon, locate and export them, the islands that new chunks generate with loot
 * chests and a breeze spawner, and the weather that a generated island takes on and drops. Most
 * tests first call standAt, which puts the one test player on the ground of a column and returns
 * that ground height, and then scan boxes of blocks with clouds. The tests share one world and
 * player, so each finally block undoes what its test changed (placed blocks, spawned breezes,
 * written files, the player's place). The LOCATED pattern turns a locate reply into a position and
 * a distance.
 */
package net.jaldelio.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.jaldelio.GameTestSupport;
import net.jaldelio.block.CloudBlock;
import net.jaldelio.block.CloudBlockEntity;
import net.jaldelio.block.CloudVariant;
import net.jaldelio.block.ModBlocks;
import net.jaldelio.compat.VanillaEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class PerennialCloudTest {
	/**
	 * Every test that moves the player works in this column, and the clean-up steps put the player
	 * back at (12000, 0), so a later test starts its locate and its scans from the same spot.
	 */
	private static final int AREA_X = 12000;
	/**
	 * Groups 1 to 3 are the x, y and z of the island and may be negative; group 4 is the
	 * whole-block distance. For example "Nearest perennial cloud is at [12050, 140, -300] (310
	 * blocks away)" gives 12050, 140, -300 and 310.
	 */
	private static final Pattern LOCATED =
		Pattern.compile("Nearest perennial cloud is at \\[(-?\\d+), (-?\\d+), (-?\\d+)] \\((\\d+) blocks away\\)");

	@Test
	void summonedIslandFloatsAboveThePlayer() {
		ServerLevel level = GameTestSupport.overworld();
		int ground = standAt(level, AREA_X, 0);
		// Cloud blocks already in the box, such as a generated island, are recorded first so that
		// only blocks the command adds are counted. The box spans x and z ±48 and y from ground to
		// ground + 140, which covers the 20 to 100 block deck range.
		Set<BlockPos> before = clouds(level, new BlockPos(AREA_X, ground + 70, 0), 48, 70);
		assertEquals(List.of("Summoned perennial cloud island"), GameTestSupport.command("/gales perennial_cloud"));
		Set<BlockPos> island = clouds(level, new BlockPos(AREA_X, ground + 70, 0), 48, 70);
		// Leaves only the positions that became cloud blocks because of the summon.
		island.removeAll(before);
		try {
			assertTrue(island.size() > 20, "cloud blocks placed: " + island.size());
			// orElseThrow cannot fire here, as the size check above has already passed.
			int lowest = island.stream().mapToInt(BlockPos::getY).min().orElseThrow();
			// The deck is 20-100 blocks up; a satellite patch may hang one block lower.
			assertTrue(lowest >= ground + 19 && lowest <= ground + 100, "lowest cloud at " + lowest + ", ground " + ground);
		} finally {
			// Flag 2 sends the change to clients without neighbour updates; only the new blocks
			// are cleared, so clouds that were there before stay.
			island.forEach(pos -> level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2));
		}
	}

	@Test
	void locateNamesAGeneratedIslandAndOnlyInTheOverworld() {
		ServerLevel level = GameTestSupport.overworld();
		standAt(level, AREA_X, 0);
		ServerPlayer player = GameTestSupport.game().player();
		List<String> reply = GameTestSupport.command("/gales perennial_cloud locate");
		Matcher m = LOCATED.matcher(reply.getFirst());
		assertTrue(m.find(), reply.toString());
		BlockPos found = new BlockPos(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
		// The reply's distance must be the floor of the straight-line distance, y included, from
		// the player's block to the island. For example an offset of 30, 40, 0 gives distSqr 2500
		// and a distance of 50.
		assertEquals((int) Math.floor(Math.sqrt(player.blockPosition().distSqr(found))), Integer.parseInt(m.group(4)));
		// A box of 21 by 17 by 21 blocks around the reported point must hold at least one cloud
		// block.
		assertFalse(clouds(level, found, 10, 8).isEmpty(), "no island at " + found);

		ServerLevel nether = GameTestSupport.game().server().getLevel(ServerLevel.NETHER);
		try {
			// Same x and z in the nether: locate must refuse there, and no island may have
			// generated at that spot.
			player.teleportTo(nether, found.getX() + 0.5, 70, found.getZ() + 0.5, Set.of(), 0, 0, false);
			assertEquals(List.of("Perennial clouds only generate in the overworld"),
				GameTestSupport.command("/gales perennial_cloud locate"));
			assertTrue(clouds(nether, found, 10, 8).isEmpty(), "an island generated in the nether");
		} finally {
			// This teleport first brings the player back to the overworld, because standAt
			// teleports within the player's current level and would leave it in the nether.
			player.teleportTo(level, AREA_X + 0.5, 80, 0.5, Set.of(), 0, 0, false);
			standAt(level, AREA_X, 0);
		}
	}

	@Test
	void exportWritesFortyTemplatesThatReadBack() throws IOException {
		// The reply names the folder relative to the server directory, and the files are read from
		// that same place.
		Path dir = GameTestSupport.game().server().getServerDirectory().resolve("perennial_cloud_templates");
		try {
			assertEquals(List.of("Exported 40 perennial cloud templates to perennial_cloud_templates/"),
				GameTestSupport.command("/gales export_perennial_cloud_templates"));
			for (int variant = 0; variant < 40; variant++) {
				// Templates are read back as gzip-compressed NBT, with no size limit on the read.
				CompoundTag template = NbtIo.readCompressed(dir.resolve("variant_" + variant + ".nbt"), NbtAccounter.unlimitedHeap());
				// The three sizes along x, y and z, used below as exclusive upper bounds for block
				// positions.
				int[] size = template.getListOrEmpty("size").stream().mapToInt(t -> ((NumericTag) t).intValue()).toArray();
				List<Tag> palette = template.getListOrEmpty("palette");
				List<Tag> blocks = template.getListOrEmpty("blocks");
				assertFalse(palette.isEmpty() || blocks.isEmpty(), "variant " + variant);
				for (Tag state : palette) {
					// Every palette entry must be some state of the cloud block; any variant
					// passes.
					assertTrue(NbtUtils.readBlockState((CompoundTag) state).is(ModBlocks.CLOUD_BLOCK), state.toString());
				}
				Set<List<Integer>> seen = new HashSet<>();
				for (Tag entry : blocks) {
					CompoundTag block = (CompoundTag) entry;
					List<Integer> pos = block.getListOrEmpty("pos").stream().map(t -> ((NumericTag) t).intValue()).toList();
					for (int axis = 0; axis < 3; axis++) {
						// Each coordinate must lie in [0, size). For example a size of [9, 4, 7]
						// allows x from 0 to 8.
						assertTrue(pos.get(axis) >= 0 && pos.get(axis) < size[axis], "variant " + variant + " block " + pos);
					}
					// A position listed twice fails the test, as the set refuses a second add.
					assertTrue(seen.add(pos), "variant " + variant + " repeats " + pos);
					// A block without a state reads as -1 and fails, as does an index past the
					// palette's end.
					assertTrue(block.getIntOr("state", -1) >= 0 && block.getIntOr("state", -1) < palette.size());
				}
			}
		} finally {
			// Reverse path order lists each file before its folder, so every folder is already
			// empty when it is deleted.
			if (Files.exists(dir)) {
				try (Stream<Path> files = Files.walk(dir)) {
					for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
						Files.delete(file);
					}
				}
			}
		}
	}

	@Test
	void newChunksGrowIslandsWithLootAndACloudDeckBreezeSpawner() {
		ServerLevel level = GameTestSupport.overworld();
		List<BlockPos> spawners = new ArrayList<>();
		Set<PerennialCloudLootTier> tiers = new HashSet<>();
		// The stops are z = -1200, -816, -432, -48, 336, 720 and 1104, seven locates in all.
		for (int z = -1200; z <= 1200; z += 384) {
			int ground = standAt(level, AREA_X, z);
			Matcher m = LOCATED.matcher(GameTestSupport.command("/gales perennial_cloud locate").getFirst());
			assertTrue(m.find());
			BlockPos found = new BlockPos(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
			int chests = 0;
			// Searches a box of 65 by 33 by 65 blocks around the located point: ±32 on x and z, 12
			// below and 20 above.
			for (BlockPos pos : BlockPos.betweenClosed(found.offset(-32, -12, -32), found.offset(32, 20, 32))) {
				if (level.getBlockState(pos).is(Blocks.CHEST)) {
					chests++;
					// Clearance is the island's y minus the ground under the player at this stop,
					// not the ground under the island itself.
					tiers.add(assertLootFromTier(level, (ChestBlockEntity) level.getBlockEntity(pos), found.getY() - ground));
				} else if (level.getBlockState(pos).is(Blocks.SPAWNER)) {
					// betweenClosed reuses one mutable position, so a copy is stored.
					spawners.add(pos.immutable());
				}
			}
			assertTrue(chests >= 1, "island at " + found + " has no chest");
		}
		// Across the seven stops, every loot tier must have been met at least once.
		assertEquals(Set.of(PerennialCloudLootTier.values()), tiers, "loot tiers met");
		assertFalse(spawners.isEmpty(), "no island near x=" + AREA_X + " has a spawner");
		// Picks the spawner with the most open cloud floor beside it, so the breeze has deck to
		// spawn on.
		BlockPos spawner = spawners.stream().max(Comparator.comparingInt(pos -> deckTiles(level, pos))).orElseThrow();
		assertTrue(level.getBlockState(spawner.below()).is(ModBlocks.CLOUD_BLOCK));
		assertEquals(VanillaEntities.BREEZE, ((SpawnerBlockEntity) level.getBlockEntity(spawner)).getSpawner().getEntityType());

		ServerPlayer player = GameTestSupport.game().player();
		// The player stands on top of the spawner, which keeps it within the spawner's range for
		// the whole wait.
		player.teleportTo(spawner.getX() + 0.5, spawner.getY() + 1, spawner.getZ() + 0.5);
		player.setDeltaMovement(0, 0, 0);
		// A box 25 blocks wide around the spawner, in which breezes are counted.
		AABB around = new AABB(spawner).inflate(12);
		List<Breeze> breezes = new ArrayList<>();
		try {
			// Waits at most 1800 ticks (90 seconds at 20 ticks per second) and stops at the first
			// living breeze.
			for (int tick = 0; tick < 1800 && breezes.isEmpty(); tick++) {
				GameTestSupport.tick(1);
				breezes = level.getEntities(VanillaEntities.BREEZE, around, Breeze::isAlive);
			}
			assertEquals(1, breezes.size(), "one breeze per spawn cycle");
			Breeze breeze = breezes.getFirst();
			assertEquals(spawner.getY(), breeze.getBlockY(), "spawned on the deck");
			assertTrue(level.getBlockState(breeze.blockPosition().below()).is(ModBlocks.CLOUD_BLOCK));
			// 100 ticks is 5 seconds, shorter than the shortest wait between spawns, so a second
			// breeze would break the spawn delay.
			GameTestSupport.tick(100);
			assertEquals(1, level.getEntities(VanillaEntities.BREEZE, around, Breeze::isAlive).size(), "waits 6-18 s between spawns");
		} finally {
			// Clears every breeze, dead or alive, within 32 blocks of the spawner, then the
			// spawner itself, so later tests see neither.
			level.getEntities(VanillaEntities.BREEZE, around.inflate(20), e -> true).forEach(e -> e.discard());
			level.setBlock(spawner, Blocks.AIR.defaultBlockState(), 2);
			standAt(level, AREA_X, 0);
		}
	}

	@Test
	void anIslandNearAPlayerTakesOnWeatherNowAndThenAndReverts() {
		ServerLevel level = GameTestSupport.overworld();
		// Works at z = 3000, apart from the islands that the other tests touch near z = 0.
		standAt(level, AREA_X, 3000);
		Matcher m = LOCATED.matcher(GameTestSupport.command("/gales perennial_cloud locate").getFirst());
		assertTrue(m.find());
		BlockPos found = new BlockPos(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
		// Any one cloud block of the island; next() throws if the box holds none.
		BlockPos cloud = clouds(level, found, 12, 8).iterator().next();
		// The block entity stores its island's anchor as a packed long, which BlockPos.of unpacks.
		BlockPos anchor = BlockPos.of(((CloudBlockEntity) level.getBlockEntity(cloud)).getPerennialAnchor());
		ServerPlayer player = GameTestSupport.game().player();
		try {
			// One roll each 600 ticks, 18% of them bring weather.
			for (int attempt = 0; attempt < 40 && variant(level, anchor) == CloudVariant.NORMAL; attempt++) {
				// The clock is set so that the tick below lands on a multiple of 60. For example
				// 1234 becomes 1859, and the tick reaches 1860. Each later attempt lands 660 ticks
				// after the one before, so each one passes a fresh roll. With an 18% chance, all
				// 40 rolls fail with a chance of about 0.82^40, roughly 0.0004.
				level.setGameTime((level.getGameTime() / 60 + 11) * 60 - 1);
				// Puts the player on the anchor before each tick, so the island is near a player
				// when the roll runs.
				player.teleportTo(anchor.getX() + 0.5, anchor.getY() + 1, anchor.getZ() + 0.5);
				GameTestSupport.tick(1);
			}
			assertTrue(variant(level, anchor) != CloudVariant.NORMAL, "the island never took on weather");
			// A cloud block other than the anchor must show the same variant, so the weather
			// covers the whole island and not only the anchor.
			assertEquals(variant(level, anchor), variant(level, cloud));

			// Past the expiry, clear of the next roll.
			level.setGameTime((((CloudBlockEntity) level.getBlockEntity(anchor)).getWeatherExpiresAt() / 60 + 1) * 60 + 1);
			player.teleportTo(anchor.getX() + 0.5, anchor.getY() + 1, anchor.getZ() + 0.5);
			GameTestSupport.tick(20);
			assertEquals(CloudVariant.NORMAL, variant(level, anchor));
			assertEquals(CloudVariant.NORMAL, variant(level, cloud));
		} finally {
			standAt(level, AREA_X, 0);
		}
	}

	private static CloudVariant variant(ServerLevel level, BlockPos pos) {
		// getValue throws if the block has no VARIANT property, so pos must hold a cloud block.
		return level.getBlockState(pos).getValue(CloudBlock.VARIANT);
	}

	private static PerennialCloudLootTier assertLootFromTier(ServerLevel level, ChestBlockEntity chest, int clearance) {
		// The tier comes from clearance alone, and its loot table lists every item that the chest
		// may hold.
		PerennialCloudLootTier tier = PerennialCloudLootTier.fromClearance(clearance);
		LootTable table = level.getServer().reloadableRegistries().getLootTable(tier.lootTable());
		Set<Item> allowed = new HashSet<>();
		table.pools().forEach(pool -> pool.entries().forEach(entry -> allowed.add(entry.item())));
		// A null in the set, from any pool entry, fails the test and names the tier.
		assertFalse(allowed.contains(null), "an item of " + tier + " loot is unknown");
		int stacks = 0;
		// Every non-empty slot must hold an allowed item, and at least one slot must be non-empty.
		for (int slot = 0; slot < chest.getContainerSize(); slot++) {
			ItemStack stack = chest.getItem(slot);
			if (!stack.isEmpty()) {
				stacks++;
				assertTrue(allowed.contains(stack.getItem()), BuiltInRegistries.ITEM.getKey(stack.getItem()) + " at clearance " + clearance);
			}
		}
		assertTrue(stacks > 0, "empty chest at " + chest.getBlockPos());
		return tier;
	}

	/** Cloud tiles with air above, on the spawner's level, within its spawn range. */
	private static int deckTiles(ServerLevel level, BlockPos spawner) {
		int tiles = 0;
		// The layer one block below the spawner, 17 by 17 blocks centred on it, so at most 289
		// tiles count.
		for (BlockPos pos : BlockPos.betweenClosed(spawner.offset(-8, -1, -8), spawner.offset(8, -1, 8))) {
			if (level.getBlockState(pos).is(ModBlocks.CLOUD_BLOCK) && level.getBlockState(pos.above()).isAir()) {
				tiles++;
			}
		}
		return tiles;
	}

	private static int standAt(ServerLevel level, int x, int z) {
		// This heightmap gives the first free y above the highest motion-blocking block, leaves
		// excluded, so the player is placed standing on the terrain.
		int ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z)).getY();
		ServerPlayer player = GameTestSupport.game().player();
		player.teleportTo(x + 0.5, ground, z + 0.5);
		// Clears any leftover velocity, so the player stays where it was put while the next
		// commands run.
		player.setDeltaMovement(0, 0, 0);
		return ground;
	}

	private static Set<BlockPos> clouds(ServerLevel level, BlockPos center, int radius, int height) {
		Set<BlockPos> found = new HashSet<>();
		// Scans a box of (2r + 1) by (2h + 1) by (2r + 1) blocks. For example radius 10 and height
		// 8 give 21 × 17 × 21 = 7497 positions.
		for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -height, -radius), center.offset(radius, height, radius))) {
			if (level.getBlockState(pos).is(ModBlocks.CLOUD_BLOCK)) {
				// betweenClosed reuses one mutable position, so each hit is copied before it goes
				// into the set.
				found.add(pos.immutable());
			}
		}
		return found;
	}
}
