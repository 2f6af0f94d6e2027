/*
 * Keeps four boolean block-state flags on stalk blocks that record which horizontal sides have a
 * leaf attached directly to the stalk. A side counts only when the adjacent leaf faces away from
 * the stalk and its part is SOLO or STEM. addTo registers the flags in a state builder,
 * applyDefaults clears them, refresh recomputes all four from the world, and updateAt writes the
 * result back.
 */
package net.jaldelio.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class BeanstalkLeafConnections {
    public static final BooleanProperty LEAF_NORTH = BooleanProperty.create("leaf_north");
    public static final BooleanProperty LEAF_SOUTH = BooleanProperty.create("leaf_south");
    public static final BooleanProperty LEAF_WEST = BooleanProperty.create("leaf_west");
    public static final BooleanProperty LEAF_EAST = BooleanProperty.create("leaf_east");

    private BeanstalkLeafConnections() {
    }

    public static void addTo(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEAF_NORTH, LEAF_SOUTH, LEAF_WEST, LEAF_EAST);
    }

    public static BlockState applyDefaults(BlockState state) {
        return state
                .setValue(LEAF_NORTH, false)
                .setValue(LEAF_SOUTH, false)
                .setValue(LEAF_WEST, false)
                .setValue(LEAF_EAST, false);
    }

    /**
     * UP and DOWN throw, so callers must pass only horizontal directions.
     */
    public static BooleanProperty propertyFor(Direction direction) {
        return switch (direction) {
            case NORTH -> LEAF_NORTH;
            case SOUTH -> LEAF_SOUTH;
            case WEST -> LEAF_WEST;
            case EAST -> LEAF_EAST;
            default -> throw new IllegalArgumentException("Only horizontal directions supported");
        };
    }

    /**
     * outward is the direction from the stalk toward the leaf; a leaf facing any other way is part
     * of a different branch and is ignored.
     */
    public static boolean hasStemLeaf(LevelReader level, BlockPos stalkPos, Direction outward) {
        BlockPos leafPos = stalkPos.relative(outward);
        BlockState leafState = level.getBlockState(leafPos);
        if (!leafState.is(ModBlocks.BEANSTALK_LEAVES)) {
            return false;
        }
        if (leafState.getValue(BeanstalkLeavesBlock.FACING) != outward) {
            return false;
        }
        return BeanstalkLeafPart.attachesToStalk(leafState.getValue(BeanstalkLeavesBlock.PART));
    }

    public static BlockState refresh(LevelReader level, BlockPos pos, BlockState state) {
        BlockState updated = state;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            updated = updated.setValue(propertyFor(direction), hasStemLeaf(level, pos, direction));
        }
        return updated;
    }

    public static void updateAt(Level level, BlockPos pos) {
        BlockState current = level.getBlockState(pos);
        if (!BeanstalkGrowth.isBeanstalkBlock(current)) {
            return;
        }
        BlockState refreshed = refresh(level, pos, current);
        // setValue returns the shared state instance, so a reference comparison is enough to tell
        // whether any flag changed; unchanged states cause no write.
        if (refreshed != current) {
            // UPDATE_CLIENTS sends the new state to clients without notifying neighbors, so
            // refreshing flags does not set off further neighbor updates.
            level.setBlock(pos, refreshed, Block.UPDATE_CLIENTS);
        }
    }
}
