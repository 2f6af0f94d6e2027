/*
 * Encodes debris-rain state as 5-bit fields inside ints. Strength slots occupy bits 0–19, and the
 * special int holds soul in bits 0–4 and mycelium in bits 5–9. Every pack clamps values to 0..31,
 * so no field can go negative or spill into its neighbour. Decay unpacks, subtracts and repacks,
 * and pickWeightedSlot draws a slot in proportion to its remaining count.
 */
package net.jaldelio.util;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Packs up to four block-break strengths (5 bits each) into a single int for debris rain.
 * Soul and mycelium counts are packed separately into their own int.
 */
public final class TornadoBreakDebris {
	public static final int SLOT_COUNT = 4;

	private static final int BITS_PER_SLOT = 5;
	private static final int MAX_PER_SLOT = 31;

	private static final int SPECIAL_SOUL_SHIFT = 0;
	private static final int SPECIAL_MYCELIUM_SHIFT = BITS_PER_SLOT;

	private TornadoBreakDebris() {
	}

	public static int packStrengths(int[] strengths) {
		int packed = 0;
		for (int i = 0; i < SLOT_COUNT; i++) {
			int value = i < strengths.length ? strengths[i] : 0;
			// Missing slots pack as zero. For example, {3, 40} gives slot 0 = 3 and slot 1 = 31,
			// so packed = 3 | (31 << 5) = 995.
			packed |= Math.clamp(value, 0, MAX_PER_SLOT) << (i * BITS_PER_SLOT);
		}
		return packed;
	}

	public static int getStrength(int packed, int slot) {
		// Callers must keep slot within 0..SLOT_COUNT-1; there is no bounds check here.
		return (packed >> (slot * BITS_PER_SLOT)) & MAX_PER_SLOT;
	}

	public static int packSpecial(int soul, int mycelium) {
		return (Math.clamp(soul, 0, MAX_PER_SLOT) << SPECIAL_SOUL_SHIFT)
				| (Math.clamp(mycelium, 0, MAX_PER_SLOT) << SPECIAL_MYCELIUM_SHIFT);
	}

	public static int getSoul(int specialPacked) {
		return (specialPacked >> SPECIAL_SOUL_SHIFT) & MAX_PER_SLOT;
	}

	public static int getMycelium(int specialPacked) {
		return (specialPacked >> SPECIAL_MYCELIUM_SHIFT) & MAX_PER_SLOT;
	}

	public static int decaySpecial(int specialPacked, int amount) {
		return packSpecial(
				Math.max(0, getSoul(specialPacked) - amount),
				Math.max(0, getMycelium(specialPacked) - amount));
	}

	/**
	 * Each slot is floored at zero. For example, strength 2 decayed by 5 becomes 0, not negative.
	 */
	public static int decayStrengths(int packed, int amount) {
		int[] strengths = new int[SLOT_COUNT];
		for (int i = 0; i < SLOT_COUNT; i++) {
			strengths[i] = Math.max(0, getStrength(packed, i) - amount);
		}
		return packStrengths(strengths);
	}

	public static int totalStrengths(int packed) {
		int sum = 0;
		for (int i = 0; i < SLOT_COUNT; i++) {
			sum += getStrength(packed, i);
		}
		return sum;
	}

	/** Picks a slot index weighted by remaining strength, or -1 if all empty. */
	public static int pickWeightedSlot(int strengthsPacked, int randomValue) {
		int total = totalStrengths(strengthsPacked);
		if (total <= 0) {
			return -1;
		}
		// floorMod keeps pick in 0..total-1 even for a negative randomValue. For example,
		// strengths {3,0,2,0} with value -7 give pick 3, which lands in slot 2 once the cursor
		// reaches 5.
		int pick = Math.floorMod(randomValue, total);
		int cursor = 0;
		for (int i = 0; i < SLOT_COUNT; i++) {
			cursor += getStrength(strengthsPacked, i);
			if (pick < cursor) {
				return i;
			}
		}
		return 0;
	}

	public static int blockStateId(BlockState state) {
		return Block.getId(state);
	}
}
