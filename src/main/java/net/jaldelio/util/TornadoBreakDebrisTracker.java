/*
 * Tallies broken blocks between flushes for debris rain. record adds one hit per call: soul and
 * mycelium hits go to their own counters, and every entry is capped at 31. accumThisTick counts
 * accepted hits and blocks further recording once it reaches accumCap; only flush resets it. flush
 * outputs the four highest counts with their block-state ids plus packed specials and then clears
 * everything. mergeSynced folds packed values back in without touching the per-call cap.
 */
package net.jaldelio.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

/** Recent-block tally for debris rain. */
public final class TornadoBreakDebrisTracker {
	private final Map<Integer, Integer> blockStateCounts = new HashMap<>();
	private int soulPending;
	private int myceliumPending;
	private int accumThisTick;

	public void record(BlockState state, boolean soul, boolean mycelium, int accumCap) {
		if (accumThisTick >= accumCap) {
			return;
		}
		if (soul) {
			// A full soul or mycelium counter drops the hit without charging it to accumThisTick.
			if (soulPending < 31) {
				soulPending++;
				accumThisTick++;
			}
			return;
		}
		if (mycelium) {
			if (myceliumPending < 31) {
				myceliumPending++;
				accumThisTick++;
			}
			return;
		}
		int id = TornadoBreakDebris.blockStateId(state);
		// The 31 cap matches the 5-bit slot width; accumThisTick still rises when the count is
		// already at 31.
		blockStateCounts.merge(id, 1, (a, b) -> Math.min(31, a + b));
		accumThisTick++;
	}

	/** Fills up to four slot ids and strengths from the highest counts, then clears accumulation. */
	public void flush(int[] blockStateIdsOut, int[] strengthsOut, int[] specialOut) {
		Arrays.fill(blockStateIdsOut, 0);
		Arrays.fill(strengthsOut, 0);

		// Ties in count keep the HashMap's unspecified iteration order, so which tied id wins a
		// slot can vary.
		Integer[] topIds = blockStateCounts.entrySet().stream()
				.sorted(Map.Entry.<Integer, Integer>comparingByValue().reversed())
				.limit(TornadoBreakDebris.SLOT_COUNT)
				.map(Map.Entry::getKey)
				.toArray(Integer[]::new);

		// With fewer than four ids, the remaining slots stay at id 0 and strength 0, which
		// mergeSynced treats as empty. The output arrays need room for SLOT_COUNT entries, and
		// specialOut needs at least one.
		for (int i = 0; i < topIds.length; i++) {
			blockStateIdsOut[i] = topIds[i];
			strengthsOut[i] = blockStateCounts.get(topIds[i]);
		}

		specialOut[0] = TornadoBreakDebris.packSpecial(soulPending, myceliumPending);

		blockStateCounts.clear();
		soulPending = 0;
		myceliumPending = 0;
		accumThisTick = 0;
	}

	/** Adds synced slot strengths and special counts into the pending tally. */
	public void mergeSynced(int[] syncedBlockIds, int syncedStrengthsPacked, int syncedSpecialPacked) {
		for (int slot = 0; slot < TornadoBreakDebris.SLOT_COUNT; slot++) {
			int id = syncedBlockIds[slot];
			// Id 0 marks an unused slot, so entries with that id are never merged.
			if (id == 0) {
				continue;
			}
			int strength = TornadoBreakDebris.getStrength(syncedStrengthsPacked, slot);
			blockStateCounts.merge(id, strength, (a, b) -> Math.min(31, a + b));
		}
		soulPending = Math.min(31,
				soulPending + TornadoBreakDebris.getSoul(syncedSpecialPacked));
		myceliumPending = Math.min(31,
				myceliumPending + TornadoBreakDebris.getMycelium(syncedSpecialPacked));
	}
}
