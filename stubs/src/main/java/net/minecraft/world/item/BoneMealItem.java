// Stand-in for Minecraft's BoneMealItem: grows a bonemealable block it is used on.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // This stub only grows the clicked block. The game also plays growth particles and, when
        // that fails, tries to grow a water plant at the neighbouring block.
        return growCrop(context.getItemInHand(), context.getLevel(), context.getClickedPos())
                ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    public static boolean growCrop(ItemStack stack, Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof BonemealableBlock growable) || !growable.isValidBonemealTarget(level, pos, state)) {
            return false;
        }
        if (level instanceof ServerLevel serverLevel) {
            if (growable.isBonemealSuccess(level, level.getRandom(), pos, state)) {
                growable.performBonemeal(serverLevel, level.getRandom(), pos, state);
            }
            stack.shrink(1);
        }
        return true;
    }
}
