/*
 * Checks what the client shows and plays. A formed storm shows its funnel and debris particles,
 * has a render state, plays the wind loop and darkens only the client's sky. A burn whirlwind's
 * dust keeps its size. A broken cloud block bursts with no Physics Mod particles. Hail, rain
 * clouds, a wind sponge and a gusted furnace give their sounds and particles, and a departing
 * pocket cloud puffs. Each test ticks the game through GameTestSupport and then reads
 * Minecraft.getInstance(). particlesDuring notes the client's particle count, ticks, and lets
 * particlesSince slice the records added since then off the end of the particle list. Each test
 * stands at its own x offset from AREA_X and undoes its weather, rules, storms and blocks in a
 * finally block.
 */
package net.jaldelio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.diebuddies.render.PhysicsUpdater;
import net.jaldelio.GameTestSupport;
import net.jaldelio.block.CloudBlock;
import net.jaldelio.block.CloudVariant;
import net.jaldelio.block.ModBlocks;
import net.jaldelio.item.ModItems;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.PocketCloudEntity;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelExtractor;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.Test;

class ClientVisualsTest {
	/**
	 * The tests stand at offsets of 0, 24, 60, 120, 180, 300 and 320 from this x, so their storms,
	 * clouds and blocks do not overlap.
	 */
	private static final int AREA_X = 16000;

	@Test
	void stormNearThePlayerShowsItsFunnelAndDebrisDarkensTheSkyAndPlaysTheWindLoop() {
		ServerLevel level = GameTestSupport.overworld();
		Minecraft client = Minecraft.getInstance();
		BlockPos ground = standAt(AREA_X);
		GameTestSupport.tick(1);
		// The client starts with no rain, so the later reading above 0.9 comes from the storm.
		assertEquals(0.0F, client.level.getRainLevel(1.0F));
		GameTestSupport.command("/gales castwind tornado stationary");
		// The player moves 24 blocks from the storm, which is within the 64-block box
		// formedStormNearThePlayer searches.
		standAt(AREA_X + 24);
		GameTestSupport.tick(1);
		try {
			TornadoEntity storm = formedStormNearThePlayer(client);
			// Fills a 9 by 9 patch in the free layer at ground height: leaves on even dz rows and
			// short grass on odd ones. Flag 3 updates neighbours and sends the change to clients.
			for (int dx = -4; dx <= 4; dx++) {
				for (int dz = -4; dz <= 4; dz++) {
					level.setBlock(ground.offset(dx, 0, dz), (dz & 1) == 0 ? Blocks.OAK_LEAVES.defaultBlockState() : Blocks.SHORT_GRASS.defaultBlockState(), 3);
				}
			}
			Set<ParticleType<?>> seen = new HashSet<>();
			// Six 10-tick windows, 60 ticks in all, gather particle types across the storm's
			// cycle.
			for (int i = 0; i < 6; i++) {
				for (ClientLevel.ParticleRecord record : particlesDuring(client, 10)) {
					// broken blocks' own particles stay at the ground; the storm's debris rides the funnel
					seen.add(record.y() > ground.getY() + 3 ? record.options().getType() : null);
				}
			}
			assertTrue(seen.containsAll(List.of(ParticleTypes.CAMPFIRE_COSY_SMOKE, ParticleTypes.WHITE_SMOKE,
				ParticleTypes.BLOCK, ParticleTypes.TINTED_LEAVES)), "funnel, debris and leaves: " + seen);
			// Render states are keyed by entity id, so the server-side storm's id finds its client
			// render state.
			EntityRenderState state = client.getEntityRenderDispatcher().renderStates().get(storm.getId());
			assertEquals(ModEntities.TORNADO, state.entityType);
			assertEquals(0.75F, state.shadowRadius);
			assertTrue(windLoopPlaying(client));
			// The client sees rain and thunder above 0.9 while the server level's rain stays at 0,
			// so the darkening exists only on the client.
			assertTrue(client.level.getRainLevel(1.0F) > 0.9F && client.level.getThunderLevel(1.0F) > 0.9F);
			assertEquals(0.0F, level.getRainLevel(1.0F));
		} finally {
			GameTestSupport.command("/gales clear winds");
			for (int dx = -4; dx <= 4; dx++) {
				for (int dz = -4; dz <= 4; dz++) {
					level.setBlock(ground.offset(dx, 0, dz), Blocks.AIR.defaultBlockState(), 3);
				}
			}
		}
		// Forty ticks after the storm is cleared, the wind loop must have stopped and the client's
		// rain must be back to 0.
		GameTestSupport.tick(40);
		assertFalse(windLoopPlaying(client));
		assertEquals(0.0F, client.level.getRainLevel(1.0F));
	}

	@Test
	void aBurnStormsGlowingDustKeepsItsSizeFromTheFootOfTheFunnel() {
		Minecraft client = Minecraft.getInstance();
		standAt(AREA_X + 300);
		// Pull is off for this test only; the finally block sets it back to players_and_mobs.
		GameTestSupport.command("/gamerule gales_storms:tornado_pull neither");
		GameTestSupport.command("/gales castwind whirlwind burn stationary");
		standAt(AREA_X + 320);
		GameTestSupport.tick(1);
		try {
			formedStormNearThePlayer(client);
			// Keeps only dust particles and reads each one's scale.
			List<Float> scales = particlesDuring(client, 40).stream().filter(r -> r.options() instanceof DustParticleOptions)
				.map(r -> ((DustParticleOptions) r.options()).getScale()).toList();
			assertFalse(scales.isEmpty());
			float smallest = scales.stream().min(Float::compare).orElseThrow();
			float largest = scales.stream().max(Float::compare).orElseThrow();
			// The smallest scale must be above 45% of the largest; with a largest of 1.0, any dust
			// at 0.45 or below fails.
			assertTrue(smallest > largest * 0.45F, "dust from " + smallest + " to " + largest);
		} finally {
			GameTestSupport.command("/gales clear winds");
			GameTestSupport.command("/gamerule gales_storms:tornado_pull players_and_mobs");
		}
	}

	@Test
	void aCloudBlockBrokenInCreativeShowsItsBurstWithoutPhysicsModParticles() {
		ServerPlayer player = GameTestSupport.game().player();
		ServerLevel level = GameTestSupport.overworld();
		Minecraft client = Minecraft.getInstance();
		BlockPos ground = standAt(AREA_X + 60);
		BlockPos cloud = ground.above(3).east(2);
		// A block two west of and below the free layer, which is the top soil block; its state is
		// saved so the finally block can put it back.
		BlockPos dirt = ground.below().west(2);
		BlockState soil = level.getBlockState(dirt);
		level.setBlock(cloud, ModBlocks.CLOUD_BLOCK.defaultBlockState(), 3);
		// Section coordinates are block coordinates shifted right by 4, one per 16 blocks; for
		// example, x 16062 gives section 1003.
		LevelExtractor.SectionKey section = new LevelExtractor.SectionKey(cloud.getX() >> 4, cloud.getY() >> 4, cloud.getZ() >> 4);
		// Waits up to 40 ticks for the cloud's section to be re-meshed before anything is broken.
		for (int i = 0; i < 40 && !client.levelExtractor.dirtySections().contains(section); i++) {
			GameTestSupport.tick(1);
		}
		assertTrue(client.levelExtractor.dirtySections().contains(section), "the sections around the player re-meshed");
		List<PhysicsUpdater.BreakParticles> physics = PhysicsUpdater.instance().spawnedBreakParticles();
		// The size taken here lets later checks count only break particles added by this test.
		int before = physics.size();
		// Creative mode makes startDestroyBlock break the block at once, which the next asserts
		// depend on.
		player.gameMode.changeGameModeForPlayer(ServerPlayer.GameType.CREATIVE);
		try {
			long particles = client.level.particleCount();
			player.gameMode.startDestroyBlock(cloud, Direction.UP);
			assertTrue(level.getBlockState(cloud).isAir());
			assertTrue(particlesSince(client, particles).stream().anyMatch(p -> p.options() instanceof BlockParticleOption block
				&& block.getState().is(ModBlocks.CLOUD_BLOCK)), "the cloud's break particles");
			// The cloud adds no Physics Mod entry, while the dirt adds exactly one at its own
			// position.
			assertEquals(before, physics.size(), "Physics Mod particles for a cloud block");
			player.gameMode.startDestroyBlock(dirt, Direction.UP);
			assertEquals(before + 1, physics.size());
			assertEquals(dirt, physics.getLast().pos());
		} finally {
			player.gameMode.changeGameModeForPlayer(ServerPlayer.GameType.SURVIVAL);
			level.setBlock(dirt, soil, 3);
		}
	}

	@Test
	void hailAndWeatherCloudsSpongesAndAGustedFurnaceNearThePlayerGiveTheirSoundsAndParticles() {
		ServerLevel level = GameTestSupport.overworld();
		Minecraft client = Minecraft.getInstance();
		BlockPos ground = standAt(AREA_X + 120);
		// The rain cloud is 8 above and 4 east of the player, while the sponge and furnace sit in
		// the free layer 3 blocks away diagonally.
		BlockPos cloud = ground.offset(4, 8, 0);
		BlockPos sponge = ground.offset(-3, 0, 3);
		BlockPos furnace = ground.offset(-3, 0, -3);
		level.setBlock(cloud, ModBlocks.CLOUD_BLOCK.defaultBlockState().setValue(CloudBlock.VARIANT, CloudVariant.RAIN), 3);
		level.setBlock(sponge, ModBlocks.WIND_SPONGE.defaultBlockState(), 3);
		level.setBlock(furnace, Blocks.FURNACE.defaultBlockState(), 3);
		AbstractFurnaceBlockEntity oven = (AbstractFurnaceBlockEntity) level.getBlockEntity(furnace);
		// A gusted sponge in the input slot with four beanstalks as fuel gives the furnace the
		// plume asserted below.
		oven.setItem(AbstractFurnaceBlockEntity.SLOT_INPUT, new ItemStack(ModBlocks.GUSTED_SPONGE));
		oven.setItem(AbstractFurnaceBlockEntity.SLOT_FUEL, new ItemStack(ModBlocks.BEANSTALK, 4));
		// The marker is the last sound played before the test, or null when none has played;
		// since() returns the sounds after it.
		var soundMarker = client.getSoundManager().playedSounds().isEmpty() ? null : client.getSoundManager().playedSounds().getLast();
		List<ClientLevel.ParticleRecord> seen = new ArrayList<>();
		long bagMotes;
		try {
			GameTestSupport.command("/weather rain hail");
			// Eighty ticks of hail weather, gathered in 10-tick windows.
			for (int i = 0; i < 8; i++) {
				seen.addAll(particlesDuring(client, 10));
			}
			GameTestSupport.game().player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WIND_BAG));
			// Counts dust within one block (squared distance under 1.0) of a point 1.2 above the
			// player's feet, where the held wind bag is.
			bagMotes = particlesDuring(client, 40).stream()
				.filter(r -> r.options().getType() == ParticleTypes.DUST
					&& client.player.position().add(0, 1.2, 0).distanceToSqr(r.x(), r.y(), r.z()) < 1.0).count();
		} finally {
			GameTestSupport.game().player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
			GameTestSupport.command("/weather clear");
			for (BlockPos pos : List.of(cloud, sponge, furnace)) {
				level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
			}
			// Health is refilled so later tests start at full health after the hail.
			GameTestSupport.game().player().setHealth(GameTestSupport.game().player().getMaxHealth());
		}
		Set<String> heard = new HashSet<>();
		for (SoundManager.PlayedSound sound : GameTestSupport.since(client.getSoundManager().playedSounds(), soundMarker)) {
			heard.add(sound.sound().getPath());
		}
		assertTrue(heard.contains("hail_ambient") && (heard.contains("hail_fall") || heard.contains("hail_impact")), "hail: " + heard);
		assertTrue(near(seen, ParticleTypes.RAIN, cloud, 1.5, 10), "rain under the rain cloud");
		assertTrue(near(seen, ParticleTypes.DUST, sponge, 3, 3), "motes at the wind sponge");
		assertTrue(near(seen, ParticleTypes.DUST, furnace.above(), 1, 3), "the gusted furnace's plume");
		assertTrue(bagMotes > 0, "the furnace's motes reach the held wind bag");
	}

	@Test
	void aPocketCloudAboutToDepartPuffsOnTheClient() {
		Minecraft client = Minecraft.getInstance();
		standAt(AREA_X + 180);
		GameTestSupport.command("/gales pocket_cloud");
		GameTestSupport.tick(1);
		PocketCloudEntity cloud = client.level.getEntities(EntityTypeTest.forClass(PocketCloudEntity.class),
			client.player.getBoundingBox().inflate(64), e -> true).getFirst();
		try {
			// Checks every 20 ticks, for up to 3000 ticks, whether the cloud is about to depart.
			for (int t = 0; t < 3000 && !cloud.isDepartingSoon(); t += 20) {
				GameTestSupport.tick(20);
			}
			assertTrue(cloud.isDepartingSoon());
			// Puffs are cloud particles with a y speed of exactly 0.03, within 2 blocks of the
			// cloud in x and at least 1.2 above it.
			assertTrue(particlesDuring(client, 20).stream()
				.anyMatch(r -> r.options().getType() == ParticleTypes.CLOUD && r.yd() == 0.03
					&& Math.abs(r.x() - cloud.getX()) <= 2 && r.y() >= cloud.getY() + 1.2), "departure puffs");
		} finally {
			GameTestSupport.command("/gales clear clouds");
		}
	}

	/**
	 * Matches particles of one type within `across` of the block's centre (pos + 0.5) in x and z,
	 * and between pos.y - below and pos.y + 3 in height; for a block at y 70 with below 3, that is
	 * y 67 to 73.
	 */
	private static boolean near(List<ClientLevel.ParticleRecord> records, ParticleType<?> type, BlockPos pos, double across, double below) {
		return records.stream().anyMatch(r -> r.options().getType() == type
			&& Math.abs(r.x() - pos.getX() - 0.5) <= across && Math.abs(r.z() - pos.getZ() - 0.5) <= across
			&& r.y() <= pos.getY() + 3 && r.y() >= pos.getY() - below);
	}

	/** The storm on the client near the player, once it has formed. */
	private static TornadoEntity formedStormNearThePlayer(Minecraft client) {
		// Takes the first tornado within 64 blocks, then polls every 5 ticks for up to 500 ticks
		// until startup progress reaches 1; it returns the storm even if progress never gets
		// there.
		TornadoEntity storm = client.level.getEntities(ModEntities.TORNADO, client.player.getBoundingBox().inflate(64), e -> true).getFirst();
		for (int i = 0; i < 100 && storm.getStartupProgress() < 1.0F; i++) {
			GameTestSupport.tick(5);
		}
		return storm;
	}

	private static BlockPos standAt(int x) {
		ServerPlayer player = GameTestSupport.game().player();
		// Returns the free block above the surface at (x, 0); the player stands in it, and blocks
		// set at this y fill that free layer.
		BlockPos ground = GameTestSupport.overworld().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(x, 0, 0));
		player.teleportTo(x + 0.5, ground.getY(), 0.5);
		return ground;
	}

	private static List<ClientLevel.ParticleRecord> particlesDuring(Minecraft client, int ticks) {
		long before = client.level.particleCount();
		GameTestSupport.tick(ticks);
		return particlesSince(client, before);
	}

	private static List<ClientLevel.ParticleRecord> particlesSince(Minecraft client, long count) {
		List<ClientLevel.ParticleRecord> records = client.level.particles();
		// The number of new records is the count difference, capped at the list size. If 30 were
		// added to a list of 500, the last 30 are taken; if more were counted than the list holds,
		// the whole list is taken. List.copyOf freezes the result.
		return List.copyOf(records.subList(records.size() - (int) Math.min(records.size(), client.level.particleCount() - count), records.size()));
	}

	private static boolean windLoopPlaying(Minecraft client) {
		SoundManager sounds = client.getSoundManager();
		// True while any active sound is the tornado wind loop.
		return sounds.activeSounds().stream().anyMatch(TornadoWindLoopSoundInstance.class::isInstance);
	}
}
