/*
 * Places beanstalk leaves on the horizontal side of a support block. A click on a top or bottom
 * face is rewritten into a placement beside the block that was clicked against. The player's
 * horizontal facing is tried first, then the other horizontal directions. The placement-context
 * hook and the state lookup both run the same rewrite, and a null result means no valid side
 * exists.
 */
package net.jaldelio.item;

import net.jaldelio.block.BeanstalkLeavesBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

public class BeanstalkLeavesBlockItem extends BlockItem {
    public BeanstalkLeavesBlockItem(BeanstalkLeavesBlock block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public BlockPlaceContext updatePlacementContext(BlockPlaceContext context) {
        // Returning null here makes the placement fail, because no horizontal side accepts the
        // leaves.
        return withSidePlacementContext(context);
    }

    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        BlockPlaceContext adjusted = withSidePlacementContext(context);
        // A null state stops placement without calling the superclass with an unusable context.
        return adjusted != null ? super.getPlacementState(adjusted) : null;
    }

    private static BlockPlaceContext withSidePlacementContext(BlockPlaceContext context) {
        Direction clickedFace = context.getClickedFace();
        // Clicks on a side face already give a horizontal placement and pass through unchanged.
        if (clickedFace.getAxis().isHorizontal()) {
            return context;
        }

        // getClickedPos is the cell next to the clicked face, so stepping back along the face
        // reaches the block that was actually clicked.
        BlockPos supportPos = context.getClickedPos().relative(clickedFace.getOpposite());
        BlockState supportState = context.getLevel().getBlockState(supportPos);

        BlockPlaceContext preferred = sideContext(context, supportPos, supportState, context.getHorizontalDirection());
        if (preferred != null) {
            return preferred;
        }

        // Tries the remaining horizontal directions in plane order, skipping the facing direction
        // already tried.
        for (Direction outward : Direction.Plane.HORIZONTAL) {
            if (outward == context.getHorizontalDirection()) {
                continue;
            }
            BlockPlaceContext alternate = sideContext(context, supportPos, supportState, outward);
            if (alternate != null) {
                return alternate;
            }
        }
        return null;
    }

    private static BlockPlaceContext sideContext(BlockPlaceContext context, BlockPos supportPos, BlockState supportState, Direction outward) {
        // The block may reject the requested side or return a different direction for this
        // support.
        Direction resolved = BeanstalkLeavesBlock.resolveOutwardForSupport(context.getLevel(), supportPos, supportState, outward);
        if (resolved == null) {
            return null;
        }
        BlockPos placePos = supportPos.relative(resolved);
        BlockState placeState = context.getLevel().getBlockState(placePos);
        // The target cell must be air or replaceable, otherwise this side is rejected.
        if (!placeState.isAir() && !placeState.canBeReplaced()) {
            return null;
        }
        // The resolved direction becomes the clicked face, so placement logic sees a side click on
        // the support.
        return BlockPlaceContext.at(context, placePos, resolved);
    }
}
