// Stand-in for Minecraft's RandomSpreadType: how the start is picked inside a spacing cell.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.util.RandomSource;

public enum RandomSpreadType {
    LINEAR, TRIANGULAR;

    public int evaluate(RandomSource random, int bound) {
        return this == LINEAR ? random.nextInt(bound) : (random.nextInt(bound) + random.nextInt(bound)) / 2;
    }
}
