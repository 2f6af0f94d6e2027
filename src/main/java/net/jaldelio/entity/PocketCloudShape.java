/*
 * Builds random voxel shapes for pocket clouds on an 8x8 grid of columns up to five layers tall,
 * and reads and edits them in their packed form. Generation runs one fixed pipeline: a noisy
 * square footprint, trimming to the part joined to the centre, hole filling, per-column heights
 * that fall off with distance from the centre, a layer-by-layer taper, then an optional flat deck,
 * before each column is packed into a 5-bit layer mask. The class keeps no state. All randomness
 * comes from the caller's RandomSource, so changing the number or order of draws changes the shape
 * produced from a given random sequence.
 */
package net.jaldelio.entity;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public final class PocketCloudShape {
	/**
	 * Cells are stored row-major with grid coordinates from -4 to 3 on each axis, so index = (gz +
	 * 4) * 8 + (gx + 4).
	 */
	public static final int GRID = 8;
	public static final int CELLS = GRID * GRID;
	public static final int MAX_HEIGHT = 5;
	/**
	 * Each cell uses one bit per layer, and 64 cells times 5 bits is 320 bits, which fills exactly
	 * five longs.
	 */
	public static final int BITS_PER_CELL = 5;
	public static final int LAYER_MASK = 0b11111;
	private static final int HALF = GRID / 2;

	private PocketCloudShape() {
	}

	/**
	 * Loose cloud with a radius between 2.4 and 4.0 and an untrimmed top.
	 */
	public static PocketCloudShapeData generate(RandomSource random) {
		return generate(random, 2.4F, 4.0F, false);
	}

	/** Larger main body of a perennial cloud, with a flattened top. */
	public static PocketCloudShapeData generatePerennialMain(RandomSource random) {
		return generate(random, 3.15F, 3.95F, true);
	}

	/** Smaller satellite shape of a perennial cloud, with a flattened top. */
	public static PocketCloudShapeData generatePerennialSatellite(RandomSource random) {
		return generate(random, 2.15F, 3.05F, true);
	}

	private static PocketCloudShapeData generate(RandomSource random, float radiusMin, float radiusMax, boolean flatTop) {
		// The radius is drawn uniformly, so 3.15 to 3.95 gives values such as 3.55.
		float outerRadius = radiusMin + random.nextFloat() * (radiusMax - radiusMin);

		// Trimming to the centre-connected region before filling stops holes from bridging
		// detached specks into the body; fillBottomHoles trims again afterwards.
		boolean[] bottom = buildNoisyBottom(random, outerRadius);
		bottom = ensureBottomConnected(bottom);
		bottom = fillBottomHoles(bottom);

		int[] heights = new int[CELLS];
		for (int index = 0; index < CELLS; index++) {
			if (!bottom[index]) {
				continue;
			}

			float dist = cellDistance(index);
			// Height falls with distance: with radius 3.0 the centre cell (distance 0.5) gets
			// round(3.5) = 4 and an edge cell (distance 3.5) gets round(0.5) = 1, before the ±1
			// jitter.
			int column = Math.round(outerRadius - dist + 1.0F);
			column += random.nextInt(3) - 1;
			column = Mth.clamp(column, 1, MAX_HEIGHT);

			if (random.nextFloat() < 0.22F) {
				column = Mth.clamp(column + (random.nextBoolean() ? 1 : -1), 1, MAX_HEIGHT);
			}

			heights[index] = column;
		}

		// The taper can only lower columns or raise them by one, within 1 to 5; the slab step then
		// zeroes every cell outside the footprint and floors every footprint cell at 1.
		applyNoisyTaper(heights, bottom, random, outerRadius);
		enforceBottomSlab(heights, bottom);

		if (flatTop) {
			// This runs after the slab step so the deck heights are not overwritten.
			flattenWalkSurface(heights, bottom, random);
		}

		if (isEmpty(heights)) {
			heights[centerIndex()] = 1;
		}

		return pack(heights);
	}

	/**
	 * Distance is Chebyshev, so the base shape is a square. The two noise terms together shift
	 * each cell's own threshold by up to ±1.55, which roughens the edge cell by cell.
	 */
	private static boolean[] buildNoisyBottom(RandomSource random, float outerRadius) {
		boolean[] bottom = new boolean[CELLS];
		for (int index = 0; index < CELLS; index++) {
			float dist = cellDistance(index);
			float edgeNoise = (random.nextFloat() - 0.5F) * 2.2F;
			float lobe = (random.nextFloat() - 0.5F) * 0.9F;
			bottom[index] = dist <= outerRadius + edgeNoise + lobe;
		}
		return bottom;
	}

	private static void applyNoisyTaper(int[] heights, boolean[] bottom, RandomSource random, float outerRadius) {
		// Layers go upward and heights change in place, so a column cut at layer 1 is skipped at
		// every higher layer.
		for (int layer = 1; layer < MAX_HEIGHT; layer++) {
			for (int index = 0; index < CELLS; index++) {
				if (!bottom[index] || heights[index] <= layer) {
					continue;
				}

				float dist = cellDistance(index);
				// With radius 3.5 at layer 2 the limit is 1.5 ± 1.2, so a cell at distance 2.5 is
				// cut only when the noise lands above +1.0.
				float layerLimit = outerRadius - layer + (random.nextFloat() - 0.5F) * 2.4F;
				if (dist > layerLimit) {
					if (random.nextFloat() < 0.58F) {
						heights[index] = layer;
					} else if (random.nextFloat() < 0.2F) {
						heights[index] = Math.max(1, layer - 1);
					}
				} else if (random.nextFloat() < 0.08F) {
					heights[index] = Math.min(MAX_HEIGHT, heights[index] + 1);
				}
			}
		}
	}

	/** Raises most of the tallest columns to a shared deck height so the top is walkable. */
	private static void flattenWalkSurface(int[] heights, boolean[] bottom, RandomSource random) {
		// The peak is taken over footprint cells only, and the deck is at least 2. Columns within
		// one of the deck are candidates; lower columns keep their height.
		int peak = 1;
		for (int index = 0; index < CELLS; index++) {
			if (bottom[index]) {
				peak = Math.max(peak, heights[index]);
			}
		}
		int deck = Math.max(2, peak);

		for (int index = 0; index < CELLS; index++) {
			if (!bottom[index] || heights[index] < deck - 1) {
				continue;
			}

			if (random.nextFloat() < 0.84F) {
				heights[index] = deck;
			} else {
				// The 16% that miss the deck drop to deck - 1 if they were at the deck, or stay
				// put if they were already at deck - 1.
				heights[index] = Math.min(heights[index], Math.max(1, deck - 1));
			}
		}
	}

	private static void enforceBottomSlab(int[] heights, boolean[] bottom) {
		for (int index = 0; index < CELLS; index++) {
			if (bottom[index]) {
				heights[index] = Math.max(1, heights[index]);
			} else {
				heights[index] = 0;
			}
		}
	}

	private static boolean[] ensureBottomConnected(boolean[] bottom) {
		// Uses a 4-connected flood from the centre. If the centre is not in the footprint the
		// flood is empty and the result is the centre cell alone.
		boolean[] reachable = floodBottom(bottom, centerIndex());
		boolean[] connected = new boolean[CELLS];
		for (int index = 0; index < CELLS; index++) {
			connected[index] = bottom[index] && reachable[index];
		}

		if (!connected[centerIndex()]) {
			connected[centerIndex()] = true;
		}

		return connected;
	}

	private static boolean[] fillBottomHoles(boolean[] bottom) {
		boolean[] filled = bottom.clone();
		// Each pass updates the array in place, so a cell filled earlier in a pass counts as a
		// neighbour for later cells, and the second pass can close gaps the first one opened up.
		for (int pass = 0; pass < 2; pass++) {
			for (int index = 0; index < CELLS; index++) {
				if (filled[index]) {
					continue;
				}

				// Five of the eight surrounding cells must be filled. Positions off the grid count
				// as empty, so border cells fill less readily.
				if (countBottomNeighbors(filled, index) >= 5) {
					filled[index] = true;
				}
			}
		}

		return ensureBottomConnected(filled);
	}

	private static int countBottomNeighbors(boolean[] bottom, int index) {
		int gx = gridX(index);
		int gz = gridZ(index);
		int count = 0;
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				if (dx == 0 && dz == 0) {
					continue;
				}

				int neighbor = indexFromGrid(gx + dx, gz + dz);
				if (neighbor >= 0 && bottom[neighbor]) {
					count++;
				}
			}
		}
		return count;
	}

	private static boolean[] floodBottom(boolean[] filled, int start) {
		boolean[] seen = new boolean[CELLS];
		if (!filled[start]) {
			return seen;
		}

		// The flood is an iterative depth-first search. Cells are marked seen when pushed, so each
		// is pushed at most once and a stack of CELLS entries cannot overflow.
		int[] stack = new int[CELLS];
		int size = 0;
		stack[size++] = start;
		seen[start] = true;

		while (size > 0) {
			int index = stack[--size];
			int gx = gridX(index);
			int gz = gridZ(index);
			size = pushNeighbor(filled, seen, stack, size, gx - 1, gz);
			size = pushNeighbor(filled, seen, stack, size, gx + 1, gz);
			size = pushNeighbor(filled, seen, stack, size, gx, gz - 1);
			size = pushNeighbor(filled, seen, stack, size, gx, gz + 1);
		}

		return seen;
	}

	private static int pushNeighbor(boolean[] filled, boolean[] seen, int[] stack, int size, int gx, int gz) {
		int index = indexFromGrid(gx, gz);
		if (index >= 0 && filled[index] && !seen[index]) {
			seen[index] = true;
			stack[size++] = index;
		}

		return size;
	}

	private static boolean isEmpty(int[] heights) {
		for (int height : heights) {
			if (height > 0) {
				return false;
			}
		}

		return true;
	}

	private static PocketCloudShapeData pack(int[] heights) {
		long[] words = new long[PocketCloudShapeData.PACKED_LONGS];
		for (int index = 0; index < CELLS; index++) {
			int height = Mth.clamp(heights[index], 0, MAX_HEIGHT);
			// A height of 3 becomes 0b111, setting layers 0 to 2; height 0 writes nothing.
			int mask = height == 0 ? 0 : (1 << height) - 1;
			writeCellMask(words, index, mask);
		}

		return new PocketCloudShapeData(words[0], words[1], words[2], words[3], words[4]);
	}

	private static void writeCellMask(long[] words, int index, int mask) {
		int value = mask & LAYER_MASK;
		int bitOffset = index * BITS_PER_CELL;
		int wordIndex = bitOffset / 64;
		int bitInWord = bitOffset % 64;

		if (wordIndex >= words.length) {
			return;
		}

		// Most cells fit inside one word. Cell 12 starts at bit 60, so its low 4 bits go to word0
		// bits 60 to 63 and its top bit goes to word1 bit 0.
		if (bitInWord <= 64 - BITS_PER_CELL) {
			words[wordIndex] |= (long) value << bitInWord;
			return;
		}

		int lowBits = 64 - bitInWord;
		int lowMask = (1 << lowBits) - 1;
		words[wordIndex] |= (long) (value & lowMask) << bitInWord;
		if (wordIndex + 1 < words.length) {
			words[wordIndex + 1] |= (long) (value >>> lowBits);
		}
	}

	private static int readCellMask(PocketCloudShapeData shape, int index) {
		if (shape.isEmpty() || index < 0 || index >= CELLS) {
			return 0;
		}

		int bitOffset = index * BITS_PER_CELL;
		int wordIndex = bitOffset / 64;
		int bitInWord = bitOffset % 64;
		long word = shape.word(wordIndex);

		if (bitInWord <= 64 - BITS_PER_CELL) {
			return (int) ((word >>> bitInWord) & LAYER_MASK);
		}

		int lowBits = 64 - bitInWord;
		int lowMask = (1 << lowBits) - 1;
		int value = (int) (word >>> bitInWord) & lowMask;
		long nextWord = wordIndex + 1 < PocketCloudShapeData.PACKED_LONGS ? shape.word(wordIndex + 1) : 0L;
		// Shifting the next word left by lowBits places its low bits just above the part taken
		// from the current word, and the final mask drops the rest.
		value |= (int) (nextWord << lowBits);
		return value & LAYER_MASK;
	}

	private static PocketCloudShapeData withCellMask(PocketCloudShapeData shape, int index, int mask) {
		// Every cell is re-encoded into fresh words, so the input record is left as it was and a
		// new one is returned.
		long[] words = new long[PocketCloudShapeData.PACKED_LONGS];
		for (int cell = 0; cell < CELLS; cell++) {
			int cellMask = cell == index ? mask : readCellMask(shape, cell);
			writeCellMask(words, cell, cellMask);
		}

		return new PocketCloudShapeData(words[0], words[1], words[2], words[3], words[4]);
	}

	/** Removes one voxel from the cloud shape at grid coordinates and Y layer. */
	public static PocketCloudShapeData clearVoxel(PocketCloudShapeData shape, int gx, int gz, int layer) {
		int index = indexFromGrid(gx, gz);
		if (index < 0 || layer < 0 || layer >= MAX_HEIGHT) {
			return shape;
		}

		int mask = readCellMask(shape, index);
		int bit = 1 << layer;
		// Clearing an empty voxel or an out-of-range position returns the same instance, so
		// callers can detect a change by reference.
		if ((mask & bit) == 0) {
			return shape;
		}

		return withCellMask(shape, index, mask & ~bit);
	}

	public static int centerIndex() {
		return HALF * GRID + HALF;
	}

	public static int cellHeight(PocketCloudShapeData shape, int index) {
		int mask = readCellMask(shape, index);
		if (mask == 0) {
			return 0;
		}

		// Height is the highest set layer plus one, so a mask of 0b101 left by clearVoxel still
		// reports 3.
		return 32 - Integer.numberOfLeadingZeros(mask);
	}

	public static int gridX(int index) {
		return index % GRID - HALF;
	}

	public static int gridZ(int index) {
		return index / GRID - HALF;
	}

	private static int indexFromGrid(int gx, int gz) {
		if (gx < -HALF || gx >= HALF || gz < -HALF || gz >= HALF) {
			return -1;
		}

		// For example, (0, 0) maps to 36, the same cell as centerIndex.
		return (gz + HALF) * GRID + (gx + HALF);
	}

	public static boolean isOccupied(PocketCloudShapeData shape, int gx, int gz, int layer) {
		int index = indexFromGrid(gx, gz);
		if (index < 0 || layer < 0) {
			return false;
		}

		return (readCellMask(shape, index) & (1 << layer)) != 0;
	}

	public static boolean isExterior(PocketCloudShapeData shape, int index, int layer) {
		if (layer >= cellHeight(shape, index) || !isOccupied(shape, gridX(index), gridZ(index), layer)) {
			return false;
		}

		int gx = gridX(index);
		int gz = gridZ(index);
		// A voxel is exterior when any of its six face neighbours is empty. Layer 0 always is,
		// because layer -1 reads as unoccupied, and so are voxels on the grid border or next to a
		// cleared voxel.
		return !isOccupied(shape, gx, gz, layer - 1)
				|| !isOccupied(shape, gx, gz, layer + 1)
				|| !isOccupied(shape, gx - 1, gz, layer)
				|| !isOccupied(shape, gx + 1, gz, layer)
				|| !isOccupied(shape, gx, gz - 1, layer)
				|| !isOccupied(shape, gx, gz + 1, layer);
	}

	private static float cellDistance(int index) {
		float gx = gridX(index) + 0.5F;
		float gz = gridZ(index) + 0.5F;
		// Cell centres are offset by 0.5, so the centre cell is at 0.5 and corner cells are at
		// 3.5.
		return Math.max(Math.abs(gx), Math.abs(gz));
	}
}
