// Stand-in for Minecraft's Orientation: the front and up directions of a neighbour update (may be null).
package net.minecraft.world.level.redstone;

import net.minecraft.core.Direction;

public final class Orientation {
    private final Direction front;
    private final Direction up;

    private Orientation(Direction front, Direction up) {
        this.front = front;
        this.up = up;
    }

    /**
     * This builds a new instance on each call and compares by identity. Vanilla returns shared
     * instances that are also keyed by side bias.
     */
    public static Orientation of(Direction front, Direction up) {
        return new Orientation(front, up);
    }

    public Direction getFront() {
        return front;
    }

    public Direction getUp() {
        return up;
    }

    @Override
    public String toString() {
        return "Orientation[front=" + front + ",up=" + up + "]";
    }
}
