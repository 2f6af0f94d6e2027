/*
 * Stores three leaf counts in one int, five bits each, at bit offsets 0, 5 and 10 in enum order,
 * so each count runs from 0 to 31. Callers map a block to a kind with fromState and then update
 * the packed value with add and decay, each of which unpacks, saturates and repacks. pickWeighted
 * draws a kind in proportion to the stored counts.
 */
package net.jaldelio.util;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Packed tinted / cherry / pale oak leaf counts carried inside a tornado. */
public final class TornadoLeafDebris {
    public static final int KIND_COUNT = 3;
    private static final int BITS_PER_KIND = 5;
    /**
     * 31: counts saturate here instead of spilling into the next kind's bits.
     */
    private static final int MAX_PER_KIND = (1 << BITS_PER_KIND) - 1;

    public enum Kind {
        TINTED,
        CHERRY,
        PALE_OAK
    }

    private TornadoLeafDebris() {
    }

    /**
     * Cherry and pale oak leaves are tested before the generic LeavesBlock check so they get their
     * own kind; leaf litter counts as tinted, and any other block gives null.
     */
    public static Kind fromState(BlockState state) {
        Block block = state.getBlock();
        if (block == Blocks.CHERRY_LEAVES) {
            return Kind.CHERRY;
        }
        if (block == Blocks.PALE_OAK_LEAVES) {
            return Kind.PALE_OAK;
        }
        if (block instanceof LeavesBlock || block == Blocks.LEAF_LITTER) {
            return Kind.TINTED;
        }
        return null;
    }

    /**
     * Missing array entries count as 0 and values are clamped to 0..31; for example {3, 1, 2}
     * packs to 3 + (1 << 5) + (2 << 10) = 2083.
     */
    public static int pack(int[] counts) {
        int packed = 0;
        for (int i = 0; i < KIND_COUNT; i++) {
            int value = i < counts.length ? counts[i] : 0;
            packed |= Math.clamp(value, 0, MAX_PER_KIND) << (i * BITS_PER_KIND);
        }
        return packed;
    }

    public static int get(int packed, Kind kind) {
        return (packed >> (kind.ordinal() * BITS_PER_KIND)) & MAX_PER_KIND;
    }

    /**
     * A negative amount removes leaves, stopping at 0; additions stop at 31.
     */
    public static int add(int packed, Kind kind, int amount) {
        int[] counts = unpack(packed);
        counts[kind.ordinal()] = Math.clamp(counts[kind.ordinal()] + amount, 0, MAX_PER_KIND);
        return pack(counts);
    }

    /**
     * Subtracts the same amount from every kind, never going below 0.
     */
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

    /** Pick weighted by stored counts; returns null if no stored leaves. */
    public static Kind pickWeighted(int packed, int randomValue) {
        int total = total(packed);
        if (total <= 0) {
            return null;
        }
        // floorMod keeps a negative random value in range. With counts {3, 1, 2} the total is 6:
        // picks 0 to 2 give TINTED, 3 gives CHERRY and 4 to 5 give PALE_OAK.
        int pick = Math.floorMod(randomValue, total);
        int cursor = 0;
        for (Kind kind : Kind.values()) {
            cursor += get(packed, kind);
            if (pick < cursor) {
                return kind;
            }
        }
        return Kind.TINTED;
    }
}
