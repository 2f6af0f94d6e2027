package net.jaldelio.entity;

/**
 * Stores a 5-bit layer mask per column of an 8x8 grid, packed into five longs (320 bits total).
 */
public record PocketCloudShapeData(long word0, long word1, long word2, long word3, long word4) {
	/**
	 * 64 cells × 5 bits = 320 bits, which is exactly five longs.
	 */
	public static final int PACKED_LONGS = 5;
	public static final PocketCloudShapeData EMPTY = new PocketCloudShapeData(0L, 0L, 0L, 0L, 0L);

	public boolean isEmpty() {
		return word0 == 0L && word1 == 0L && word2 == 0L && word3 == 0L && word4 == 0L;
	}

	public long word(int index) {
		return switch (index) {
			case 0 -> word0;
			case 1 -> word1;
			case 2 -> word2;
			case 3 -> word3;
			case 4 -> word4;
			// Out-of-range indices read as zero, so bit reads past the last word see no layers.
			default -> 0L;
		};
	}
}
