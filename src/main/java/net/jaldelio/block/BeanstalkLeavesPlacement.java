/*
 * Grows horizontal leaf chains from beanstalk segments. tryPlaceAround picks up to two sides and
 * beginBranch places the first leaf of each. Each longer branch is recorded in a static pending
 * map keyed by stalk position and direction. tickExtend then adds one leaf per scheduled tick
 * until the recorded length is reached or growth is blocked, and drops the entry when it ends.
 * applyChainParts reshapes the leaf parts along a chain after each change. The anchor and chain
 * helpers find the stalk behind a given leaf by walking inward.
 */
package net.jaldelio.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jaldelio.JaldeLioMod;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Places leaf chains of one to three leaves outward from beanstalk segments, one leaf per scheduled tick.
 */
public final class BeanstalkLeavesPlacement {
    /**
     * Percent chance per call, compared against nextInt(100), so values 0..27 pass and 28..99
     * skip.
     */
    private static final int PLACE_CHANCE = 28;
    /**
     * Minimum number of blocks a segment must sit above its stalk base before leaves may sprout
     * from it.
     */
    private static final int MIN_SEGMENT_HEIGHT = 3;
    /**
     * Cap on new branches per successful roll, even when more of the four sides are free.
     */
    private static final int MAX_LEAVES_PER_SEGMENT = 2;

    // Delay in ticks between branch segments.
    public static final int LEAF_EXTEND_DELAY = 5;

    /**
     * Target lengths of branches still growing, keyed only by stalk position and direction, so at
     * most one pending branch exists per stalk side; beginBranch adds entries and tickExtend
     * removes them when growth ends or fails.
     */
    private static final Map<BranchKey, PendingBranch> EXTENDING = new HashMap<>();

    private BeanstalkLeavesPlacement() {
    }

    private record BranchKey(BlockPos stalkPos, Direction outward) {
        BranchKey {
            // Copies the position so that a mutable position changed after insertion cannot alter
            // the key's hash and lose the map entry.
            stalkPos = stalkPos.immutable();
        }
    }

    /**
     * Total number of leaves the branch should reach, counted from the stalk.
     */
    private record PendingBranch(int targetLength) {
    }

    public static boolean hasPendingExtension(BlockPos stalkPos, Direction outward) {
        return EXTENDING.containsKey(new BranchKey(stalkPos, outward));
    }

    /**
     * Walks outward from depth 1 through consecutive leaves with this facing and gives each the
     * part for its index in a chain of targetLength; it stops at the first gap or foreign block
     * and rewrites only leaves whose part differs.
     */
    public static void applyChainParts(ServerLevel level, BlockPos stalkPos, Direction outward, int targetLength) {
        for (int depth = 1; depth <= BeanstalkLeavesBlock.MAX_BRANCH_LENGTH; depth++) {
            BlockPos leafPos = stalkPos.relative(outward, depth);
            BlockState current = level.getBlockState(leafPos);
            if (!current.is(ModBlocks.BEANSTALK_LEAVES) || current.getValue(BeanstalkLeavesBlock.FACING) != outward) {
                break;
            }
            BeanstalkLeafPart part = BeanstalkLeafPart.forBranchIndex(targetLength, depth);
            if (current.getValue(BeanstalkLeavesBlock.PART) != part) {
                logPart("applyChainParts", stalkPos, outward, targetLength, leafPos, depth, part);
                level.setBlock(leafPos, current.setValue(BeanstalkLeavesBlock.PART, part), Block.UPDATE_ALL);
            }
        }
    }

    public static void tryPlaceAround(ServerLevel level, BlockPos segmentPos, RandomSource random) {
        // Example: a segment at y=70 over a base at y=68 has height 2 and gets no leaves.
        if (segmentHeight(level, segmentPos) < MIN_SEGMENT_HEIGHT) {
            return;
        }
        if (random.nextInt(100) >= PLACE_CHANCE) {
            return;
        }

        List<Direction> sides = new ArrayList<>(
                List.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST));
        // Fisher-Yates shuffle, so each order of the four sides is equally likely and the
        // two-branch cap does not always favour north and south.
        for (int i = sides.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            Direction swap = sides.get(i);
            sides.set(i, sides.get(j));
            sides.set(j, swap);
        }

        int placed = 0;
        // Sides where beginBranch fails do not count toward the cap, so later sides still get a
        // try.
        for (Direction outward : sides) {
            if (placed >= MAX_LEAVES_PER_SEGMENT) {
                break;
            }
            if (beginBranch(level, segmentPos, outward, random)) {
                placed++;
            }
        }
    }

    /**
     * Runs for the current tip of a growing chain, and the next call is scheduled on the leaf it
     * places. The stalk is found by walking inward from the tip, and the pending entry then
     * decides whether to grow, finish or stop.
     */
    public static void tickExtend(ServerLevel level, BlockPos tipPos) {
        BlockState tipState = level.getBlockState(tipPos);
        if (!tipState.is(ModBlocks.BEANSTALK_LEAVES)) {
            return;
        }

        Direction outward = tipState.getValue(BeanstalkLeavesBlock.FACING);
        // Only a beanstalk anchor qualifies; a leaf held by some other sturdy block never extends.
        BlockPos stalkPos = findStalkForFacing(level, tipPos, outward);
        if (stalkPos == null || !BeanstalkGrowth.isBeanstalkBlock(level.getBlockState(stalkPos))) {
            return;
        }

        BranchKey key = new BranchKey(stalkPos, outward);
        PendingBranch pending = EXTENDING.get(key);
        if (pending == null) {
            return;
        }

        // The length is read from the world rather than stored, so leaves added or broken
        // meanwhile are taken into account.
        int placedDepth = chainLength(level, stalkPos, outward);
        if (placedDepth >= pending.targetLength()) {
            EXTENDING.remove(key);
            applyChainParts(level, stalkPos, outward, pending.targetLength());
            return;
        }

        int nextDepth = placedDepth + 1;
        BlockPos nextPos = stalkPos.relative(outward, nextDepth);
        // A blocked next cell ends growth early, and the chain is reshaped to its real length.
        // Example: target 3 with two leaves placed and the third cell filled gives parts for a
        // chain of 2.
        if (!level.getBlockState(nextPos).isAir()) {
            EXTENDING.remove(key);
            applyChainParts(level, stalkPos, outward, placedDepth);
            return;
        }
        // Runs before the new leaf is placed, so the first leaf is a STEM whenever the chain grows
        // beyond it.
        upgradeStaleSoloAnchor(level, stalkPos, outward, pending.targetLength());

        BlockState nextState = ModBlocks.BEANSTALK_LEAVES.defaultBlockState()
                .setValue(BeanstalkLeavesBlock.FACING, outward)
                .setValue(BeanstalkLeavesBlock.PART, BeanstalkLeafPart.forBranchIndex(pending.targetLength(), nextDepth));
        // If the new leaf cannot survive, the entry is dropped and nothing is placed; the chain
        // keeps the parts it already has.
        if (!nextState.canSurvive(level, nextPos)) {
            EXTENDING.remove(key);
            return;
        }

        level.setBlock(nextPos, nextState, Block.UPDATE_ALL);
        logPart("tickExtend", stalkPos, outward, pending.targetLength(), nextPos, nextDepth,
                nextState.getValue(BeanstalkLeavesBlock.PART));

        // Earlier leaves were shaped for the same target length, so this mostly fixes leaves that
        // changed between ticks.
        applyChainParts(level, stalkPos, outward, pending.targetLength());
        BeanstalkLeafConnections.updateAt(level, stalkPos);

        // Example: with target 3, depth 2 schedules another tick on the new leaf, and depth 3
        // removes the entry.
        if (nextDepth >= pending.targetLength()) {
            EXTENDING.remove(key);
        } else {
            level.scheduleTick(nextPos, ModBlocks.BEANSTALK_LEAVES, LEAF_EXTEND_DELAY);
        }
    }

    /**
     * Height is the vertical distance from the base that BeanstalkGrowth.findBase returns for this
     * segment.
     */
    private static int segmentHeight(LevelReader level, BlockPos segmentPos) {
        BlockPos base = BeanstalkGrowth.findBase(level, segmentPos);
        return segmentPos.getY() - base.getY();
    }

    private static boolean beginBranch(ServerLevel level, BlockPos segmentPos, Direction outward, RandomSource random) {
        if (!BeanstalkGrowth.isBeanstalkBlock(level.getBlockState(segmentPos))) {
            return false;
        }

        // Counts free air cells straight out from the segment, stopping at the first occupied one,
        // to cap the branch length.
        int maxDepth = 0;
        for (int depth = 1; depth <= BeanstalkLeavesBlock.MAX_BRANCH_LENGTH; depth++) {
            if (!level.getBlockState(segmentPos.relative(outward, depth)).isAir()) {
                break;
            }
            maxDepth = depth;
        }
        if (maxDepth == 0) {
            return false;
        }

        // Length is uniform in 1..maxDepth. Example: if only two cells are free, nextInt(2) gives
        // a length of 1 or 2.
        int branchLength = 1 + random.nextInt(Math.min(maxDepth, BeanstalkLeavesBlock.MAX_BRANCH_LENGTH));
        BlockPos firstPos = segmentPos.relative(outward);
        BlockState firstState = ModBlocks.BEANSTALK_LEAVES.defaultBlockState()
                .setValue(BeanstalkLeavesBlock.FACING, outward)
                .setValue(BeanstalkLeavesBlock.PART, BeanstalkLeafPart.forBranchIndex(branchLength, 1));
        // Survival is checked only for the first leaf; tickExtend checks each later leaf when it
        // places it.
        if (!firstState.canSurvive(level, firstPos)) {
            return false;
        }

        level.setBlock(firstPos, firstState, Block.UPDATE_ALL);
        logPart("beginBranch", segmentPos, outward, branchLength, firstPos, 1,
                firstState.getValue(BeanstalkLeavesBlock.PART));
        BeanstalkLeafConnections.updateAt(level, segmentPos);

        // A branch of length 1 is finished at once and is never put in the pending map.
        if (branchLength > 1) {
            EXTENDING.put(new BranchKey(segmentPos, outward), new PendingBranch(branchLength));
            applyChainParts(level, segmentPos, outward, branchLength);
            level.scheduleTick(firstPos, ModBlocks.BEANSTALK_LEAVES, LEAF_EXTEND_DELAY);
        }
        return true;
    }

    /** Turns a SOLO first leaf into a STEM while a longer chain is still growing from it. */
    private static void upgradeStaleSoloAnchor(ServerLevel level, BlockPos stalkPos, Direction outward,
                                               int targetLength) {
        // A chain whose target is one leaf keeps its SOLO part.
        if (targetLength <= 1) {
            return;
        }
        BlockPos firstPos = stalkPos.relative(outward);
        BlockState first = level.getBlockState(firstPos);
        if (!first.is(ModBlocks.BEANSTALK_LEAVES) || first.getValue(BeanstalkLeavesBlock.FACING) != outward) {
            return;
        }
        if (first.getValue(BeanstalkLeavesBlock.PART) == BeanstalkLeafPart.SOLO) {
            logPart("upgradeSolo", stalkPos, outward, targetLength, firstPos, 1, BeanstalkLeafPart.STEM);
            level.setBlock(firstPos, first.setValue(BeanstalkLeavesBlock.PART, BeanstalkLeafPart.STEM),
                    Block.UPDATE_ALL);
        }
    }

    /**
     * Counts consecutive leaves with matching facing from depth 1, up to MAX_BRANCH_LENGTH; it
     * returns 0 when the first cell is not such a leaf.
     */
    static int chainLength(LevelReader level, BlockPos stalkPos, Direction outward) {
        int length = 0;
        for (int depth = 1; depth <= BeanstalkLeavesBlock.MAX_BRANCH_LENGTH; depth++) {
            BlockPos leafPos = stalkPos.relative(outward, depth);
            BlockState state = level.getBlockState(leafPos);
            if (!state.is(ModBlocks.BEANSTALK_LEAVES) || state.getValue(BeanstalkLeavesBlock.FACING) != outward) {
                break;
            }
            length = depth;
        }
        return length;
    }

    /**
     * Chain anchor: a beanstalk block, or a sturdy block on the attachment face.
     * Block at {@code pos} — not the leaf position.
     */
    static boolean isChainAnchor(LevelReader level, BlockPos pos, Direction attachmentFace) {
        BlockState state = level.getBlockState(pos);
        // The face checked is the anchor's side that points outward toward the leaf.
        return BeanstalkGrowth.isBeanstalkBlock(state) || state.isFaceSturdy(level, pos, attachmentFace);
    }

    /**
     * Walks inward through leaves of the same facing until reaching a {@linkplain #isChainAnchor chain anchor}.
     * Returns the anchor position, or null if the start is no facing leaf or the chain breaks.
     * {@link #findStalkForFacing} narrows the result to beanstalk anchors.
     */
    static BlockPos findChainAnchor(LevelReader level, BlockPos leafPos, Direction facing) {
        BlockPos scan = leafPos;
        // Checks at most four leaves inward. Example: a leaf at depth 3 passes through depths 2
        // and 1 and returns the stalk on the third step.
        for (int i = 0; i <= 3; i++) {
            BlockState state = level.getBlockState(scan);
            if (!state.is(ModBlocks.BEANSTALK_LEAVES) || state.getValue(BeanstalkLeavesBlock.FACING) != facing) {
                return null;
            }

            BlockPos inwardPos = scan.relative(facing.getOpposite());
            BlockState inwardState = level.getBlockState(inwardPos);
            // An anchor is tested before the leaf check below, so a sturdy block directly behind
            // the leaf ends the walk.
            if (isChainAnchor(level, inwardPos, facing)) {
                return inwardPos;
            }

            // Keep walking only through leaves with the same facing.
            if (!inwardState.is(ModBlocks.BEANSTALK_LEAVES)
                    || inwardState.getValue(BeanstalkLeavesBlock.FACING) != facing) {
                return null;
            }
            scan = inwardPos;
        }
        return null;
    }

    static BlockPos findStalkForFacing(LevelReader level, BlockPos leafPos, Direction facing) {
        BlockPos anchor = findChainAnchor(level, leafPos, facing);
        if (anchor != null && BeanstalkGrowth.isBeanstalkBlock(level.getBlockState(anchor))) {
            return anchor;
        }
        return null;
    }

    /**
     * Gives 0 when no anchor is reached, and otherwise the full chain length as counted from the
     * anchor, not from leafPos.
     */
    static int chainLengthFromLeaf(LevelReader level, BlockPos leafPos, Direction outward) {
        BlockPos anchor = findChainAnchor(level, leafPos, outward);
        return anchor != null ? chainLength(level, anchor, outward) : 0;
    }

    /**
     * Reshapes a chain after a player places a leaf. Any anchor, beanstalk or sturdy block, gets
     * its parts fixed, but connection states are refreshed only on beanstalk anchors, since the
     * stalk holds those properties.
     */
    public static void refreshAfterManualPlace(ServerLevel level, BlockPos placedPos, BlockState placedState) {
        Direction outward = placedState.getValue(BeanstalkLeavesBlock.FACING);
        BlockPos anchorPos = findChainAnchor(level, placedPos, outward);
        if (anchorPos == null) {
            return;
        }
        int length = chainLength(level, anchorPos, outward);
        applyChainParts(level, anchorPos, outward, length);
        if (BeanstalkGrowth.isBeanstalkBlock(level.getBlockState(anchorPos))) {
            BeanstalkLeafConnections.updateAt(level, anchorPos);
        }
    }

    /**
     * Logs each part assignment at info level with the event name, target length and depth.
     */
    private static void logPart(String event, BlockPos stalkPos, Direction outward, int targetLength,
                                BlockPos leafPos, int depth, BeanstalkLeafPart part) {
        JaldeLioMod.LOGGER.info("[BeanstalkLeaves] {} stalk={} outward={} targetLen={} leaf={} depth={} part={}",
                event, stalkPos, outward, targetLength, leafPos, depth, part);
    }
}
