// Stand-in for Minecraft's ChunkPos: a chunk column's x/z.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public static final ChunkPos ZERO = new ChunkPos(0, 0);
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public ChunkPos(long packed) {
        this((int) packed, (int) (packed >> 32));
    }

    public static ChunkPos containing(BlockPos pos) {
        return new ChunkPos(pos);
    }

    public static long asLong(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public static int getX(long packed) {
        return (int) packed;
    }

    public static int getZ(long packed) {
        return (int) (packed >> 32);
    }

    public long toLong() {
        return asLong(x, z);
    }

    public int x() {
        return x;
    }

    public int z() {
        return z;
    }

    public int getMinBlockX() {
        return x << 4;
    }

    public int getMinBlockZ() {
        return z << 4;
    }

    public int getMaxBlockX() {
        return (x << 4) + 15;
    }

    public int getMaxBlockZ() {
        return (z << 4) + 15;
    }

    public int getMiddleBlockX() {
        return (x << 4) + 8;
    }

    public int getMiddleBlockZ() {
        return (z << 4) + 8;
    }

    public BlockPos getMiddleBlockPosition(int y) {
        return new BlockPos(getMiddleBlockX(), y, getMiddleBlockZ());
    }

    public BlockPos getWorldPosition() {
        return new BlockPos(getMinBlockX(), 0, getMinBlockZ());
    }

    public BlockPos getBlockAt(int dx, int y, int dz) {
        return new BlockPos(getMinBlockX() + dx, y, getMinBlockZ() + dz);
    }

    public int getChessboardDistance(ChunkPos other) {
        return Math.max(Math.abs(x - other.x), Math.abs(z - other.z));
    }

    public int distanceSquared(ChunkPos other) {
        int dx = x - other.x, dz = z - other.z;
        return dx * dx + dz * dz;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ChunkPos c && c.x == x && c.z == z;
    }

    @Override
    public int hashCode() {
        return 1664525 * x + 1013904223 ^ (1664525 * (z ^ -559038737) + 1013904223);
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
