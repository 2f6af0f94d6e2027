/*
 * Rewrites the PART labels of a branch once the leaf beyond a STEM or MIDDLE has gone, so the
 * parts again match the branch's real length. The branch is gathered outward from its chain
 * anchor, relabeled, and then the anchor stalk's connection flags are refreshed. Branches whose
 * anchor stalk has a pending extension are left alone.
 */
package net.jaldelio.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BeanstalkLeavesBranch {
    private BeanstalkLeavesBranch() {
    }

    /**
     * Only STEM and MIDDLE expect a leaf further out, so SOLO and END leaves never trigger a
     * recompute.
     */
    public static void refreshIfOutwardGone(Level level, BlockPos pos, BlockState state) {
        Direction outward = state.getValue(BeanstalkLeavesBlock.FACING);
        BlockPos anchorPos = BeanstalkLeavesPlacement.findChainAnchor(level, pos, outward);
        if (anchorPos != null
                && BeanstalkGrowth.isBeanstalkBlock(level.getBlockState(anchorPos))
                && BeanstalkLeavesPlacement.hasPendingExtension(anchorPos, outward)) {
            return;
        }

        BeanstalkLeafPart part = state.getValue(BeanstalkLeavesBlock.PART);
        if (part != BeanstalkLeafPart.STEM && part != BeanstalkLeafPart.MIDDLE) {
            return;
        }

        BlockPos outwardPos = pos.relative(outward);
        if (!isChainLeaf(level.getBlockState(outwardPos), outward)) {
            recomputeChain(level, pos, outward);
        }
    }

    private static void recomputeChain(Level level, BlockPos anyLeafInChain, Direction facing) {
        BlockPos anchorPos = BeanstalkLeavesPlacement.findChainAnchor(level, anyLeafInChain, facing);
        // With an anchor the list holds the contiguous same-facing leaves from depth 1 outward;
        // without one it holds at most the starting leaf.
        List<BlockPos> leaves = collectLeaves(level, anchorPos, anyLeafInChain, facing);

        if (leaves.isEmpty()) {
            return;
        }

        // The direct relabeling below also runs on the server whenever no anchor was found; in
        // that case the single collected leaf gets branch length 1 and becomes SOLO.
        if (level instanceof ServerLevel serverLevel && anchorPos != null) {
            BeanstalkLeavesPlacement.applyChainParts(serverLevel, anchorPos, facing, leaves.size());
        } else {
            int branchLength = leaves.size();
            for (int depth = 1; depth <= leaves.size(); depth++) {
                BlockPos leafPos = leaves.get(depth - 1);
                BeanstalkLeafPart part = BeanstalkLeafPart.forBranchIndex(branchLength, depth);
                BlockState current = level.getBlockState(leafPos);
                if (current.getValue(BeanstalkLeavesBlock.PART) != part) {
                    // Example: a STEM, MIDDLE, END branch that lost its END has two leaves left,
                    // so depth 1 stays STEM and depth 2 changes from MIDDLE to END; only leaves
                    // whose part changes are rewritten, and UPDATE_ALL notifies their neighbors.
                    level.setBlock(leafPos, current.setValue(BeanstalkLeavesBlock.PART, part), Block.UPDATE_ALL);
                }
            }
        }

        // Connection flags are refreshed only when the anchor is a stalk block, since only those
        // carry the flags.
        if (anchorPos != null && BeanstalkGrowth.isBeanstalkBlock(level.getBlockState(anchorPos))) {
            BeanstalkLeafConnections.updateAt(level, anchorPos);
        }
    }

    private static List<BlockPos> collectLeaves(LevelReader level, BlockPos stalkPos, BlockPos fallbackLeaf, Direction facing) {
        List<BlockPos> leaves = new ArrayList<>();
        if (stalkPos != null) {
            // The walk stops at the first gap or leaf with a different facing, so leaves beyond a
            // break are never counted as part of this branch.
            for (int depth = 1; depth <= BeanstalkLeavesBlock.MAX_BRANCH_LENGTH; depth++) {
                BlockPos leafPos = stalkPos.relative(facing, depth);
                BlockState leafState = level.getBlockState(leafPos);
                if (!isChainLeaf(leafState, facing)) {
                    break;
                }
                leaves.add(leafPos);
            }
            return leaves;
        }

        if (isChainLeaf(level.getBlockState(fallbackLeaf), facing)) {
            leaves.add(fallbackLeaf);
        }
        return leaves;
    }

    private static boolean isChainLeaf(BlockState state, Direction facing) {
        return state.is(ModBlocks.BEANSTALK_LEAVES) && state.getValue(BeanstalkLeavesBlock.FACING) == facing;
    }
}
