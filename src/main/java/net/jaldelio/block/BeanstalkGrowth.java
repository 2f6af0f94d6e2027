/*
 * Turns a crop block into a beanstalk head and then grows it upward one segment per scheduled
 * tick, while also handling support checks and removal. The head is always a BEANSTALK block
 * carrying AGE, its index above the crop position, and HEIGHT_CAP. Each grown segment turns the
 * old head into a BEANSTALK_PLANT and places a new head above it. emergeFromCrop places the first
 * head and schedules a tick, advanceGrowthSpurt does one step and reschedules on the new head, and
 * growFrom adds single segments past the cap only after the natural spurt has ended.
 */
package net.jaldelio.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Shared beanstalk surge, ascent, and support rules. */
public final class BeanstalkGrowth {
    /**
     * Inclusive bounds for the random HEIGHT_CAP chosen at eruption.
     */
    public static final int MIN_NATURAL_HEIGHT = 25;
    public static final int MAX_NATURAL_HEIGHT = 30;
    /** Hard limit on beanstalk height, above the natural cap. */
    public static final int ABSOLUTE_MAX_HEIGHT = 256;
    /** Segments grown per growth-spurt tick. */
    public static final int SPURT_SEGMENTS_PER_TICK = 1;
    /**
     * Delay, in game ticks, between consecutive spurt steps.
     */
    public static final int SPURT_TICK_DELAY = 5;

    private BeanstalkGrowth() {
    }

    public static boolean isBeanstalkBlock(BlockState state) {
        return state.is(ModBlocks.BEANSTALK) || state.is(ModBlocks.BEANSTALK_PLANT);
    }

    /**
     * Any non-air block below counts as support, so a segment resting on another segment or on
     * ordinary ground survives.
     */
    public static boolean canSurviveAt(LevelReader level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        return isBeanstalkBlock(below) || !below.isAir();
    }

    /**
     * Leaves are stripped before the stalk is destroyed (with drops), so the branch walk still
     * sees the stalk position while it runs.
     */
    public static void destroyIfUnsupported(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!isBeanstalkBlock(state) || canSurviveAt(level, pos)) {
            return;
        }
        destroyLeavesAround(level, pos);
        level.destroyBlock(pos, true);
    }

    public static boolean canEruptFromCrop(LevelReader level, BlockPos cropPos) {
        BlockState crop = level.getBlockState(cropPos);
        if (!(crop.getBlock() instanceof BeanstalkCropBlock)) {
            return false;
        }
        return hasEruptionClearance(level, cropPos.above());
    }

    /**
     * Read-only twin of prepareEruptionClearance, used by canEruptFromCrop without changing the
     * world.
     */
    private static boolean hasEruptionClearance(LevelReader level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return true;
        }
        return state.canBeReplaced();
    }

    /**
     * A replaceable block such as grass is destroyed without drops, and success is only reported
     * once the spot has actually become air.
     */
    private static boolean prepareEruptionClearance(ServerLevel level, BlockPos above) {
        BlockState state = level.getBlockState(above);
        if (state.isAir()) {
            return true;
        }
        if (!state.canBeReplaced()) {
            return false;
        }
        level.destroyBlock(above, false);
        return level.getBlockState(above).isAir();
    }

    /**
     * Erupts a beanstalk from a mature crop and starts a growth spurt toward a height of
     * {@value #MIN_NATURAL_HEIGHT}-{@value #MAX_NATURAL_HEIGHT}.
     */
    public static boolean emergeFromCrop(ServerLevel level, BlockPos cropPos, RandomSource random) {
        if (!canEruptFromCrop(level, cropPos)) {
            return false;
        }
        if (!prepareEruptionClearance(level, cropPos.above())) {
            return false;
        }
        // nextInt(6) yields 0..5, so the cap falls in 25..30; it is stored on the head and copied
        // to every later head.
        int heightCap = MIN_NATURAL_HEIGHT + random.nextInt(MAX_NATURAL_HEIGHT - MIN_NATURAL_HEIGHT + 1);
        BlockState head = BeanstalkVariants.randomStalkVariant(
                ModBlocks.BEANSTALK.defaultBlockState()
                        .setValue(BeanstalkBlock.AGE, 0)
                        .setValue(BeanstalkBlock.HEIGHT_CAP, heightCap),
                random
        );
        // The head replaces the crop block itself at AGE 0, so the crop position is the stalk's
        // first segment.
        if (!level.setBlock(cropPos, head, Block.UPDATE_ALL)) {
            return false;
        }
        level.levelEvent(1505, cropPos, 0);
        beginGrowthSpurt(level, cropPos);
        return true;
    }

    public static void beginGrowthSpurt(ServerLevel level, BlockPos headPos) {
        if (!level.getBlockState(headPos).is(ModBlocks.BEANSTALK)) {
            return;
        }
        level.scheduleTick(headPos, ModBlocks.BEANSTALK, SPURT_TICK_DELAY);
    }

    /** One ascent step; reschedules itself while the new head can still grow. */
    public static void advanceGrowthSpurt(ServerLevel level, BlockPos pos) {
        // pos may be any segment; the head is found by walking up, so a tick landing on a former
        // head still drives the spurt.
        BlockPos headPos = findHead(level, pos);
        if (headPos == null) {
            return;
        }
        BlockState headState = level.getBlockState(headPos);
        if (!headState.is(ModBlocks.BEANSTALK) || !canGrowNaturally(headState)) {
            return;
        }
        if (!tryGrowSegment(level, headPos, headState, false)) {
            return;
        }
        // The head is re-read one block up; a reschedule only happens if that head can still grow,
        // which ends the chain once the cap is reached or growth is blocked.
        headPos = headPos.above();
        level.levelEvent(1505, headPos, 0);
        headState = level.getBlockState(headPos);
        if (headState.is(ModBlocks.BEANSTALK) && canGrowNaturally(headState)) {
            level.scheduleTick(headPos, ModBlocks.BEANSTALK, SPURT_TICK_DELAY);
        }
    }

    /**
     * Walks up through contiguous beanstalk blocks and keeps the highest BEANSTALK seen; returns
     * null if pos is not a beanstalk block or no head type appears.
     */
    public static BlockPos findHead(LevelReader level, BlockPos pos) {
        BlockPos head = null;
        BlockPos current = pos;
        while (isBeanstalkBlock(level.getBlockState(current))) {
            if (level.getBlockState(current).is(ModBlocks.BEANSTALK)) {
                head = current;
            }
            current = current.above();
        }
        return head;
    }

    /**
     * Counts basePos and each contiguous beanstalk block above it; returns 0 when basePos is not a
     * beanstalk block.
     */
    public static int segmentCount(LevelReader level, BlockPos basePos) {
        int segments = 0;
        BlockPos current = basePos;
        while (isBeanstalkBlock(level.getBlockState(current))) {
            segments++;
            current = current.above();
        }
        return segments;
    }

    /**
     * Walks down while the block below is a beanstalk block; returns pos unchanged when nothing
     * below qualifies.
     */
    public static BlockPos findBase(LevelReader level, BlockPos pos) {
        BlockPos base = pos;
        BlockPos current = pos;
        while (isBeanstalkBlock(level.getBlockState(current.below()))) {
            base = current.below();
            current = current.below();
        }
        return base;
    }

    public static boolean canGrowNaturally(BlockState headState) {
        if (!headState.is(ModBlocks.BEANSTALK)) {
            return false;
        }
        int age = headState.getValue(BeanstalkBlock.AGE);
        int cap = headState.getValue(BeanstalkBlock.HEIGHT_CAP);
        // With cap 25 the head grows through AGE 24 and then stops, because 24 + 1 is not below
        // 25; counting AGE 0 at the crop spot, the stalk is 25 blocks tall.
        return age + 1 < cap;
    }

    /**
     * Returns false without changing anything if the state is not a head, the cap or absolute
     * limit is reached, or the block above is not strictly air.
     */
    public static boolean tryGrowSegment(ServerLevel level, BlockPos headPos, BlockState headState, boolean ignoreCap) {
        if (!headState.is(ModBlocks.BEANSTALK)) {
            return false;
        }
        int age = headState.getValue(BeanstalkBlock.AGE);
        int cap = headState.getValue(BeanstalkBlock.HEIGHT_CAP);
        if (!ignoreCap && age + 1 >= cap) {
            return false;
        }
        // This limit holds even when ignoreCap is set, so AGE never passes 255 and a stalk never
        // exceeds 256 blocks.
        if (age + 1 >= ABSOLUTE_MAX_HEIGHT) {
            return false;
        }
        BlockPos above = headPos.above();
        if (!level.getBlockState(above).isAir()) {
            return false;
        }
        BlockState plantState = BeanstalkVariants.randomStalkVariant(
                ModBlocks.BEANSTALK_PLANT.defaultBlockState(),
                level.getRandom()
        );
        BlockState newHead = BeanstalkVariants.randomStalkVariant(
                headState.setValue(BeanstalkBlock.AGE, age + 1).setValue(BeanstalkBlock.HEIGHT_CAP, cap),
                level.getRandom()
        );
        // The old head becomes a plant before the new head goes in above it; the connection flags
        // and leaves are then applied to that plant position, not to the new head.
        level.setBlock(headPos, plantState, Block.UPDATE_ALL);
        level.setBlock(above, newHead, Block.UPDATE_ALL);
        BeanstalkLeafConnections.updateAt(level, headPos);
        BeanstalkLeavesPlacement.tryPlaceAround(level, headPos, level.getRandom());
        return true;
    }

    /**
     * In each horizontal direction, removes up to MAX_BRANCH_LENGTH consecutive leaves facing away
     * from the stalk, without drops, stopping at the first block that is not such a leaf.
     */
    public static void destroyLeavesAround(Level level, BlockPos stalkPos) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            for (int depth = 1; depth <= BeanstalkLeavesBlock.MAX_BRANCH_LENGTH; depth++) {
                BlockPos leafPos = stalkPos.relative(direction, depth);
                BlockState leafState = level.getBlockState(leafPos);
                if (leafState.is(ModBlocks.BEANSTALK_LEAVES) && leafState.getValue(BeanstalkLeavesBlock.FACING) == direction) {
                    level.destroyBlock(leafPos, false);
                } else {
                    break;
                }
            }
        }
        BeanstalkLeafConnections.updateAt(level, stalkPos);
    }

    public static boolean isEruptionInProgress(LevelReader level, BlockPos pos) {
        BlockPos headPos = findHead(level, pos);
        if (headPos == null) {
            return false;
        }
        return canGrowNaturally(level.getBlockState(headPos));
    }

    public static void growFrom(ServerLevel level, BlockPos pos) {
        BlockPos headPos = findHead(level, pos);
        if (headPos == null) {
            return;
        }
        BlockState headState = level.getBlockState(headPos);
        // Manual growth is refused while the natural spurt can still run, so the two never add
        // segments at the same time.
        if (canGrowNaturally(headState)) {
            return;
        }
        if (tryGrowSegment(level, headPos, headState, true)) {
            level.levelEvent(1505, headPos.above(), 0);
        }
    }

    /**
     * The block at pos loses only its leaves and is not destroyed; every contiguous beanstalk
     * block above it is destroyed with drops.
     */
    public static void destroyAbove(Level level, BlockPos pos) {
        destroyLeavesAround(level, pos);
        BlockPos current = pos.above();
        while (isBeanstalkBlock(level.getBlockState(current))) {
            destroyLeavesAround(level, current);
            level.destroyBlock(current, true);
            current = current.above();
        }
    }

}
