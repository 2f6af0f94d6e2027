/*
 * Leaf block that forms short horizontal branches out of a beanstalk. FACING is the direction
 * pointing away from the stalk, and PART is the leaf's place in the branch. Placement and survival
 * both require either a chain anchor directly inward or a matching leaf of the same facing inward.
 * Neighbor changes relabel the branch, remove leaves that lose support and refresh the stalk's
 * connection flags. The collision shape acts as a one-way platform that can be stood on from
 * above.
 */
package net.jaldelio.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class BeanstalkLeavesBlock extends Block {
    public static final MapCodec<BeanstalkLeavesBlock> CODEC = simpleCodec(BeanstalkLeavesBlock::new);

    /**
     * Points outward, away from the stalk; the inward neighbor is always one step in the opposite
     * direction.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<BeanstalkLeafPart> PART = EnumProperty.create("part", BeanstalkLeafPart.class);

    public static final int MIN_BRANCH_LENGTH = 1;
    /**
     * Longest branch allowed; placement, support and every outward walk stop at this depth.
     */
    public static final int MAX_BRANCH_LENGTH = 3;

    public BeanstalkLeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(
                this.defaultBlockState()
                        .setValue(FACING, Direction.SOUTH)
                        .setValue(PART, BeanstalkLeafPart.STEM)
        );
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The clicked face decides the branch direction, so clicks on the top or bottom of a block
        // never place a leaf.
        Direction outward = context.getClickedFace();
        if (!outward.getAxis().isHorizontal()) {
            return null;
        }
        BlockPos placePos = context.getClickedPos();
        BlockState placeState = context.getLevel().getBlockState(placePos);
        if (!placeState.isAir() && !placeState.canBeReplaced()) {
            return null;
        }

        BeanstalkLeafPart part = resolvePlacementPart(context.getLevel(), placePos, outward);
        if (part == null) {
            return null;
        }

        BlockState state = this.defaultBlockState().setValue(FACING, outward).setValue(PART, part);
        // The candidate state is checked with the same support rule used for survival, so a leaf
        // is never placed somewhere it would immediately break.
        if (!canSurvive(state, context.getLevel(), placePos)) {
            return null;
        }
        return state;
    }

    /**
     * Chooses the facing for a leaf attached to supportState: an existing leaf passes on its own
     * facing, while a stalk or chain anchor uses the clicked horizontal direction; null means the
     * block cannot carry a leaf.
     */
    public static @Nullable Direction resolveOutwardForSupport(
            LevelReader level,
            BlockPos supportPos,
            BlockState supportState,
            Direction horizontalOutward
    ) {
        if (supportState.is(ModBlocks.BEANSTALK_LEAVES)) {
            return supportState.getValue(FACING);
        }
        if (BeanstalkGrowth.isBeanstalkBlock(supportState)) {
            return horizontalOutward;
        }
        if (BeanstalkLeavesPlacement.isChainAnchor(level, supportPos, horizontalOutward)) {
            return horizontalOutward;
        }
        return null;
    }

    /**
     * A leaf next to an anchor starts as SOLO and a leaf extending a same-facing leaf starts as
     * END; for example, if chainLengthFromLeaf reports 3, the new depth of 4 exceeds
     * MAX_BRANCH_LENGTH and placement is refused.
     */
    static BeanstalkLeafPart resolvePlacementPart(LevelReader level, BlockPos placePos, Direction outward) {
        BlockPos inwardPos = placePos.relative(outward.getOpposite());
        BlockState inwardState = level.getBlockState(inwardPos);

        if (BeanstalkLeavesPlacement.isChainAnchor(level, inwardPos, outward)) {
            return BeanstalkLeafPart.SOLO;
        }

        if (inwardState.is(ModBlocks.BEANSTALK_LEAVES) && inwardState.getValue(FACING) == outward) {
            int currentLength = BeanstalkLeavesPlacement.chainLengthFromLeaf(level, inwardPos, outward);
            int newDepth = currentLength + 1;
            if (newDepth > MAX_BRANCH_LENGTH) {
                return null;
            }
            return BeanstalkLeafPart.END;
        }

        return null;
    }

    @Override
    protected VoxelShape getShape(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context
    ) {
        return BeanstalkShapes.LEAF_TARGET;
    }

    @Override
    protected VoxelShape getCollisionShape(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context
    ) {
        VoxelShape platform = BeanstalkShapes.TOP_DECK;
        // Solid top deck only for an entity that is above it and not descending; in every other
        // case the leaf has no collision, so entities can pass through it from the side or below
        // and drop through it by descending.
        if (!context.isDescending() && context.isAbove(platform, pos, true)) {
            return platform;
        }
        return Shapes.empty();
    }

    @Override
    protected VoxelShape getInteractionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return BeanstalkShapes.LEAF_TARGET;
    }

    @Override
    public void setPlacedBy(
            Level level,
            BlockPos pos,
            BlockState state,
            @Nullable LivingEntity placer,
            ItemStack stack
    ) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (level instanceof ServerLevel serverLevel) {
            // The follow-up refresh of the branch runs only on the server side.
            BeanstalkLeavesPlacement.refreshAfterManualPlace(serverLevel, pos, state);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BeanstalkLeavesPlacement.tickExtend(level, pos);
    }

    @Override
    protected void neighborChanged(
            BlockState state,
            Level level,
            BlockPos pos,
            Block block,
            Orientation orientation,
            boolean movedByPiston
    ) {
        if (level.isClientSide()) {
            return;
        }
        // The branch is relabeled before the support check, but the check below still reads the
        // state passed into this call.
        BeanstalkLeavesBranch.refreshIfOutwardGone(level, pos, state);
        if (!isSupported(level, pos, state)) {
            level.destroyBlock(pos, false);
            return;
        }

        Direction outward = state.getValue(FACING);
        BlockPos inwardPos = pos.relative(outward.getOpposite());
        if (BeanstalkGrowth.isBeanstalkBlock(level.getBlockState(inwardPos))) {
            BeanstalkLeafConnections.updateAt(level, inwardPos);
        }
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return isSupported(level, pos, state);
    }

    /**
     * Directly against an anchor only SOLO or STEM are valid; otherwise the inward neighbor must
     * be a leaf with the same facing whose part can precede this one.
     */
    static boolean isSupported(LevelReader level, BlockPos pos, BlockState state) {
        Direction outward = state.getValue(FACING);
        BeanstalkLeafPart part = state.getValue(PART);
        BlockPos inwardPos = pos.relative(outward.getOpposite());
        BlockState inwardState = level.getBlockState(inwardPos);

        if (BeanstalkLeavesPlacement.isChainAnchor(level, inwardPos, outward)) {
            return BeanstalkLeafPart.attachesToStalk(part);
        }

        if (part == BeanstalkLeafPart.SOLO) {
            return false;
        }

        if (!inwardState.is(ModBlocks.BEANSTALK_LEAVES) || inwardState.getValue(FACING) != outward) {
            return false;
        }

        BeanstalkLeafPart inwardPart = inwardState.getValue(PART);
        return switch (part) {
            // A STEM away from the anchor has nothing valid to attach to, and SOLO is already
            // rejected above, so both fail here.
            case STEM, SOLO -> false;
            case MIDDLE -> inwardPart == BeanstalkLeafPart.STEM || inwardPart == BeanstalkLeafPart.SOLO;
            // END accepts any inward part; an inward END is accepted only while
            // chainLengthFromLeaf from it is still below MAX_BRANCH_LENGTH.
            case END -> inwardPart == BeanstalkLeafPart.STEM
                    || inwardPart == BeanstalkLeafPart.MIDDLE
                    || inwardPart == BeanstalkLeafPart.SOLO
                    || (inwardPart == BeanstalkLeafPart.END
                    && BeanstalkLeavesPlacement.chainLengthFromLeaf(level, inwardPos, outward) < MAX_BRANCH_LENGTH);
        };
    }
}
