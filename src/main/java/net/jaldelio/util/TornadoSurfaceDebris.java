/*
 * Packs three debris counters, one per Kind, into the low 15 bits of an int, five bits each, and
 * caps every counter at 31. add and decay unpack, change and repack, so all clamping happens in
 * pack, and pickWeighted picks a kind with chance proportional to its count.
 */
package net.jaldelio.util;

/**
 * Encodes accumulated water/lava/snow debris (5 bits per kind) for weighted carry rolls.
 */
public final class TornadoSurfaceDebris {

	public enum Kind {
		WATER,
		LAVA,
		SNOW,
	}

	public static final int KIND_COUNT = 3;
	private static final int BITS_PER_KIND = 5;
	/**
	 * 31 is the largest count five bits can hold, and it also serves as the mask when a field is
	 * read back.
	 */
	private static final int MAX_PER_KIND = (1 << BITS_PER_KIND) - 1;

	private TornadoSurfaceDebris() {
	}

	public static int pack(int[] counts) {
		int packed = 0;
		for (int i = 0; i < KIND_COUNT; i++) {
			int value = i < counts.length ? counts[i] : 0;
			// Missing trailing entries count as zero, and clamping stops one kind spilling into
			// its neighbour; {3, 1, 2} packs to 3 + (1<<5) + (2<<10) = 2083.
			packed |= Math.clamp(value, 0, MAX_PER_KIND) << (i * BITS_PER_KIND);
		}
		return packed;
	}

	public static int get(int packed, Kind kind) {
		return (packed >> (kind.ordinal() * BITS_PER_KIND)) & MAX_PER_KIND;
	}

	public static int add(int packed, Kind kind, int amount) {
		int[] counts = unpack(packed);
		counts[kind.ordinal()] = Math.clamp(counts[kind.ordinal()] + amount, 0, MAX_PER_KIND);
		return pack(counts);
	}

	public static int decay(int packed, int amount) {
		int[] counts = unpack(packed);
		for (int i = 0; i < KIND_COUNT; i++) {
			counts[i] = Math.max(0, counts[i] - amount);
		}
		return pack(counts);
	}

	public static int total(int packed) {
		int sum = 0;
		for (Kind kind : Kind.values()) {
			sum += get(packed, kind);
		}
		return sum;
	}

	public static int[] unpack(int packed) {
		int[] counts = new int[KIND_COUNT];
		for (int i = 0; i < KIND_COUNT; i++) {
			counts[i] = (packed >> (i * BITS_PER_KIND)) & MAX_PER_KIND;
		}
		return counts;
	}

	/** Weighted pick by debris count; returns null when no debris is stored. */
	public static Kind pickWeighted(int packed, int randomValue) {
		int total = total(packed);
		if (total <= 0) {
			return null;
		}
		// floorMod keeps negative random values in range: counts {3, 1, 2} with randomValue -7
		// give pick 5, the cursor runs 3, 4, 6, and SNOW is returned.
		int pick = Math.floorMod(randomValue, total);
		int cursor = 0;
		for (Kind kind : Kind.values()) {
			cursor += get(packed, kind);
			if (pick < cursor) {
				return kind;
			}
		}
		return Kind.WATER;
	}

}
