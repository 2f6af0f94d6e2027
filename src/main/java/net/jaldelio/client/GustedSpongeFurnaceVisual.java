/*
 * Every fourth game tick, draws particles above furnaces cooking a gusted sponge. Positions come
 * from a synced set filled by updateSyncedFurnaces, or, while that set is empty, from a scan of
 * every block within 14 of the player. Within 6 blocks of a furnace while holding a chargeable
 * bag, purple motes fly toward the player's hand; otherwise an idle plume rises. Once the set has
 * been empty for more than 24 counted ticks, drawing stops until a sync arrives.
 */
package net.jaldelio.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.jaldelio.item.GustedSpongeSmelting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public final class GustedSpongeFurnaceVisual {
	private static final int TICK_INTERVAL = 4;
	private static final int HARVEST_MOTES_PER_FURNACE = 2;
	private static final int SYNC_STALE_TICKS = 24;
	/**
	 * Packed BlockPos longs, replaced as a whole by each sync and cleared whenever the level or
	 * player is missing.
	 */
	private static final Set<Long> SYNCED_FURNACES = ConcurrentHashMap.newKeySet();
	/**
	 * Counts interval ticks with an empty synced set; reset by each sync and each non-empty pass.
	 */
	private static int syncStaleTicks;

	private GustedSpongeFurnaceVisual() {
	}

	public static void register() {
		ClientTickEvents.END_CLIENT_TICK.register(GustedSpongeFurnaceVisual::tick);
	}

	public static void updateSyncedFurnaces(List<BlockPos> furnaces) {
		SYNCED_FURNACES.clear();
		for (BlockPos pos : furnaces) {
			SYNCED_FURNACES.add(pos.asLong());
		}
		syncStaleTicks = 0;
	}

	private static void tick(Minecraft client) {
		if (!(client.level instanceof ClientLevel level) || client.player == null) {
			SYNCED_FURNACES.clear();
			return;
		}
		// Only game times divisible by 4 pass, e.g. 100 and 104.
		if (level.getGameTime() % TICK_INTERVAL != 0) {
			return;
		}
		// The counter advances only on those passes, so 24 counts is about 96 game ticks before
		// the fallback scan stops.
		if (SYNCED_FURNACES.isEmpty()) {
			if (++syncStaleTicks > SYNC_STALE_TICKS) {
				return;
			}
		} else {
			syncStaleTicks = 0;
		}

		var player = client.player;
		boolean harvestBag = WindBagChargeVisual.isHoldingChargeableBag(client);
		RandomSource random = level.getRandom();
		// 36 is 6 squared: motes are drawn for furnaces whose top center is within 6 blocks of the
		// player.
		double harvestRadiusSq = 36.0;

		for (long packed : activeFurnaces(level, player)) {
			BlockPos furnacePos = BlockPos.of(packed);
			double baseX = furnacePos.getX() + 0.5;
			double baseY = furnacePos.getY() + 1.02;
			double baseZ = furnacePos.getZ() + 0.5;

			boolean attractToBag = harvestBag
				&& player.position().distanceToSqr(baseX, baseY, baseZ) <= harvestRadiusSq;
			if (attractToBag) {
				emitHarvestMotes(level, random, baseX, baseY, baseZ, player);
				// Harvest motes replace the plume for that furnace.
				continue;
			}

			emitIdlePlume(client, level, random, baseX, baseY, baseZ);
		}
	}

	private static Iterable<Long> activeFurnaces(ClientLevel level, LocalPlayer player) {
		if (!SYNCED_FURNACES.isEmpty()) {
			return SYNCED_FURNACES;
		}
		List<Long> fallback = new ArrayList<>();
		BlockPos center = player.blockPosition();
		int reach = 14;
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		// The fallback checks a 29 by 29 by 29 cube, 24,389 positions, on every pass that uses it.
		for (int dx = -reach; dx <= reach; dx++) {
			for (int dy = -reach; dy <= reach; dy++) {
				for (int dz = -reach; dz <= reach; dz++) {
					cursor.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
					if (GustedSpongeSmelting.isCookingGustedSponge(level, cursor)) {
						fallback.add(cursor.asLong());
					}
				}
			}
		}
		return fallback;
	}

	private static void emitIdlePlume(Minecraft client, ClientLevel level, RandomSource random, double baseX, double baseY, double baseZ) {
		GaleParticleStyles.spawnSlowRisingPlume(client, level, baseX, baseY, baseZ, random);
		// A second, offset plume is added 45% of the time.
		if (random.nextFloat() < 0.45F) {
			GaleParticleStyles.spawnSlowRisingPlume(
				client,
				level,
				baseX + (random.nextDouble() - 0.5) * 0.18,
				baseY,
				baseZ + (random.nextDouble() - 0.5) * 0.18,
				random
			);
		}
	}

	private static void emitHarvestMotes(ClientLevel level, RandomSource random, double baseX, double baseY, double baseZ, LocalPlayer player) {
		for (int i = 0; i < HARVEST_MOTES_PER_FURNACE; i++) {
			float heightT = random.nextFloat();
			// The target is a lambda that reads the player's hand position when called, not a
			// fixed point; motes get a 48-tick lifetime.
			WindSpongeDrainVisual.emitTowardTarget(
				level,
				baseX + (random.nextDouble() - 0.5) * 0.35,
				baseY + random.nextDouble() * 0.08,
				baseZ + (random.nextDouble() - 0.5) * 0.35,
				() -> WindBagChargeVisual.handTarget(player),
				GaleParticleStyles.harvestMote(random, heightT),
				48
			);
		}
	}

}
