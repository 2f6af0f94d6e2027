/*
 * Places the shared cloud block with its variant property set to this item's variant, and handles
 * placement itself rather than relying on BlockItem. It computes the placement state, checks
 * permission and collision, sets the block, calls setPlacedBy, plays the place sound, and consumes
 * one item unless the player has instabuild. On the server, variants other than NORMAL also start
 * timed weather degradation at the placed position.
 */
package net.jaldelio.item;

import net.jaldelio.block.CloudBlock;
import net.jaldelio.block.CloudVariant;
import net.jaldelio.block.CloudWeatherDegradation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

public class VariantCloudBlockItem extends Item {
    private final CloudVariant variant;
    private final Block cloudBlock;

    public VariantCloudBlockItem(Block cloudBlock, Item.Properties properties, CloudVariant variant) {
        super(properties);
        this.cloudBlock = cloudBlock;
        this.variant = variant;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext placement = new BlockPlaceContext(context);
        BlockState state = getPlacementState(placement);
        if (state == null) {
            // A null state means the block rejected this position, so the use fails without
            // changing the world.
            return InteractionResult.FAIL;
        }
        if (!canPlace(placement, state)) {
            return InteractionResult.FAIL;
        }
        return place(placement, state) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
    }

    protected BlockState getPlacementState(BlockPlaceContext context) {
        BlockState state = cloudBlock.getStateForPlacement(context);
        // The hasProperty guard leaves the state unchanged if the block has no VARIANT property.
        if (state != null && state.hasProperty(CloudBlock.VARIANT)) {
            return state.setValue(CloudBlock.VARIANT, this.variant);
        }
        return state;
    }

    protected boolean canPlace(BlockPlaceContext context, BlockState state) {
        Player player = context.getPlayer();
        // With no player, for example when a dispenser places the block, an empty collision
        // context is used and the permission check is skipped.
        CollisionContext collisionContext = player == null
                ? CollisionContext.empty()
                : CollisionContext.of(player);
        return context.canPlace() && (player == null || player.mayUseItemAt(context.getClickedPos(), context.getClickedFace(), context.getItemInHand()))
                && context.getLevel().isUnobstructed(state, context.getClickedPos(), collisionContext);
    }

    protected boolean place(BlockPlaceContext context, BlockState state) {
        // Flag 3 combines neighbor updates (1) with sending the change to clients (2).
        if (!context.getLevel().setBlock(context.getClickedPos(), state, 3)) {
            return false;
        }
        BlockState placed = context.getLevel().getBlockState(context.getClickedPos());
        // Guards against the placed block being replaced during the update before the placement
        // callback runs.
        if (!placed.is(state.getBlock())) {
            return false;
        }
        placed.getBlock().setPlacedBy(context.getLevel(), context.getClickedPos(), placed, context.getPlayer(), context.getItemInHand());
        // The state is read again because setPlacedBy may have changed it.
        BlockState blockState = context.getLevel().getBlockState(context.getClickedPos());
        if (blockState.getSoundType() != null) {
            // Volume and pitch are scaled: a sound type with volume 1.0 and pitch 1.0 plays at
            // volume 1.0 and pitch 0.8.
            context.getLevel().playSound(context.getPlayer(), context.getClickedPos(), blockState.getSoundType().getPlaceSound(), SoundSource.BLOCKS, (blockState.getSoundType().getVolume() + 1.0F) / 2.0F, blockState.getSoundType().getPitch() * 0.8F);
        }
        // Creative players keep the item; a null player always consumes it.
        if (context.getPlayer() == null || !context.getPlayer().getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        if (this.variant != CloudVariant.NORMAL && context.getLevel() instanceof ServerLevel serverLevel) {
            CloudWeatherDegradation.activateTimed(serverLevel, context.getClickedPos(), this.variant);
        }
        return true;
    }
}
