// Stand-in for Minecraft's BlockPlaceContext: where a block would go (the clicked block if replaceable, else beside it).
package net.minecraft.world.item.context;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked = true;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hitResult) {
        this(player.level(), player, hand, stack, hitResult);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    protected BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hitResult) {
        super(level, player, hand, stack, hitResult);
        this.relativePos = hitResult.getBlockPos().relative(hitResult.getDirection());
        this.replaceClicked = level.getBlockState(hitResult.getBlockPos()).canBeReplaced(this);
    }

    // A context that places at `pos` as if the face `direction` had been clicked there.
    public static BlockPlaceContext at(BlockPlaceContext context, BlockPos pos, Direction direction) {
        return new BlockPlaceContext(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(),
                new BlockHitResult(new Vec3(pos.getX() + 0.5 + direction.getStepX() * 0.5, pos.getY() + 0.5 + direction.getStepY() * 0.5,
                        pos.getZ() + 0.5 + direction.getStepZ() * 0.5), direction, pos, false));
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
    }

    public boolean replacingClickedOnBlock() {
        return replaceClicked;
    }

    public Direction getNearestLookingDirection() {
        return getNearestLookingDirections()[0];
    }

    public Direction getNearestLookingVerticalDirection() {
        Player player = getPlayer();
        return player != null && player.getXRot() < 0.0F ? Direction.UP : Direction.DOWN;
    }

    public Direction[] getNearestLookingDirections() {
        Player player = getPlayer();
        Direction[] directions = player == null ? Direction.values() : Direction.orderedByNearest(player);
        if (replaceClicked) {
            return directions;
        }
        // The clicked face's opposite goes first when placing against a block.
        Direction against = getClickedFace().getOpposite();
        Direction[] ordered = new Direction[directions.length];
        ordered[0] = against;
        int i = 1;
        for (Direction direction : directions) {
            if (direction != against) {
                ordered[i++] = direction;
            }
        }
        return ordered;
    }
}
