// Stand-in for Minecraft's VoxelShape: a shape as a plain list of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        // Gives back the stored unmodifiable list, so adding to it throws, unlike Minecraft, which
        // builds a new mutable list on each call.
        return boxes;
    }

    public double min(Direction.Axis axis) {
        double min = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) {
            min = Math.min(min, b.min(axis));
        }
        return min;
    }

    public double max(Direction.Axis axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) {
            max = Math.max(max, b.max(axis));
        }
        return max;
    }

    // Highest extent along `axis` among boxes covering the point given on the two other axes, in Minecraft's
    // cycled order: for X (y, z), for Y (z, x), for Z (x, y).
    public double max(Direction.Axis axis, double primary, double secondary) {
        double max = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) {
            if (covers(b, axis, primary, secondary)) {
                max = Math.max(max, b.max(axis));
            }
        }
        return max;
    }

    public double min(Direction.Axis axis, double primary, double secondary) {
        double min = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) {
            if (covers(b, axis, primary, secondary)) {
                min = Math.min(min, b.min(axis));
            }
        }
        return min;
    }

    private static boolean covers(AABB b, Direction.Axis axis, double primary, double secondary) {
        return switch (axis) {
            case X -> primary >= b.minY && primary <= b.maxY && secondary >= b.minZ && secondary <= b.maxZ;
            case Y -> primary >= b.minZ && primary <= b.maxZ && secondary >= b.minX && secondary <= b.maxX;
            case Z -> primary >= b.minX && primary <= b.maxX && secondary >= b.minY && secondary <= b.maxY;
        };
    }

    public AABB bounds() {
        if (boxes.isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        AABB out = boxes.get(0);
        for (AABB b : boxes) {
            out = out.minmax(b);
        }
        return out;
    }

    public VoxelShape move(double x, double y, double z) {
        List<AABB> moved = new ArrayList<>(boxes.size());
        for (AABB b : boxes) {
            moved.add(b.move(x, y, z));
        }
        return new VoxelShape(moved);
    }

    // True when one box spans the whole face on that side of the unit cube.
    public boolean isFaceFull(Direction side) {
        Direction.Axis axis = side.getAxis();
        boolean positive = side.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        for (AABB b : boxes) {
            boolean touches = positive ? b.max(axis) >= 1.0 - 1.0E-7 : b.min(axis) <= 1.0E-7;
            if (!touches) {
                continue;
            }
            boolean full = true;
            for (Direction.Axis other : Direction.Axis.values()) {
                if (other != axis && (b.min(other) > 1.0E-7 || b.max(other) < 1.0 - 1.0E-7)) {
                    full = false;
                    break;
                }
            }
            if (full) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // The stub treats two shapes with equal box lists as equal, unlike Minecraft's VoxelShape,
        // which does not override equals and so compares by identity.
        return o instanceof VoxelShape s && s.boxes.equals(boxes);
    }

    @Override
    public int hashCode() {
        return boxes.hashCode();
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
