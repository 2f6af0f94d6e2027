// Stand-in for Minecraft's Vec3i: an integer 3D vector.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i ZERO = new Vec3i(0, 0, 0);
    /**
     * These coordinate fields are protected, so subclasses can assign them directly; in Minecraft
     * they are private and changed only through protected setters.
     */
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public int get(Direction.Axis axis) {
        return axis.choose(x, y, z);
    }

    public Vec3i offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz);
    }

    public Vec3i offset(Vec3i other) {
        return offset(other.getX(), other.getY(), other.getZ());
    }

    public Vec3i subtract(Vec3i other) {
        return offset(-other.getX(), -other.getY(), -other.getZ());
    }

    public Vec3i multiply(int factor) {
        return factor == 1 ? this : new Vec3i(x * factor, y * factor, z * factor);
    }

    public Vec3i above() {
        return above(1);
    }

    public Vec3i above(int n) {
        return relative(Direction.UP, n);
    }

    public Vec3i below() {
        return below(1);
    }

    public Vec3i below(int n) {
        return relative(Direction.DOWN, n);
    }

    public Vec3i north() {
        return north(1);
    }

    public Vec3i north(int n) {
        return relative(Direction.NORTH, n);
    }

    public Vec3i south() {
        return south(1);
    }

    public Vec3i south(int n) {
        return relative(Direction.SOUTH, n);
    }

    public Vec3i west() {
        return west(1);
    }

    public Vec3i west(int n) {
        return relative(Direction.WEST, n);
    }

    public Vec3i east() {
        return east(1);
    }

    public Vec3i east(int n) {
        return relative(Direction.EAST, n);
    }

    public Vec3i relative(Direction direction) {
        return relative(direction, 1);
    }

    public Vec3i relative(Direction direction, int n) {
        return n == 0 ? this : new Vec3i(x + direction.getStepX() * n, y + direction.getStepY() * n, z + direction.getStepZ() * n);
    }

    public Vec3i relative(Direction.Axis axis, int n) {
        if (n == 0) {
            return this;
        }
        return new Vec3i(x + (axis == Direction.Axis.X ? n : 0), y + (axis == Direction.Axis.Y ? n : 0), z + (axis == Direction.Axis.Z ? n : 0));
    }

    public Vec3i cross(Vec3i o) {
        return new Vec3i(y * o.getZ() - z * o.getY(), z * o.getX() - x * o.getZ(), x * o.getY() - y * o.getX());
    }

    public boolean closerThan(Vec3i other, double distance) {
        return distSqr(other) < distance * distance;
    }

    public boolean closerToCenterThan(Position pos, double distance) {
        return distToCenterSqr(pos) < distance * distance;
    }

    public double distSqr(Vec3i other) {
        return distToLowCornerSqr(other.getX(), other.getY(), other.getZ());
    }

    public double distToCenterSqr(Position pos) {
        return distToCenterSqr(pos.x(), pos.y(), pos.z());
    }

    public double distToCenterSqr(double px, double py, double pz) {
        double dx = x + 0.5 - px;
        double dy = y + 0.5 - py;
        double dz = z + 0.5 - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distToLowCornerSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public int distManhattan(Vec3i other) {
        return Math.abs(other.getX() - x) + Math.abs(other.getY() - y) + Math.abs(other.getZ() - z);
    }

    public int distChessboard(Vec3i other) {
        return Math.max(Math.max(Math.abs(x - other.getX()), Math.abs(y - other.getY())), Math.abs(z - other.getZ()));
    }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Vec3i v && v.getX() == getX() && v.getY() == getY() && v.getZ() == getZ());
    }

    @Override
    public int hashCode() {
        return (getY() + getZ() * 31) * 31 + getX();
    }

    @Override
    public int compareTo(Vec3i o) {
        if (getY() != o.getY()) {
            return Integer.compare(getY(), o.getY());
        }
        return getZ() != o.getZ() ? Integer.compare(getZ(), o.getZ()) : Integer.compare(getX(), o.getX());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "}";
    }
}
