/*
 * Wind bag item: on the server, right-clicking in the air or on a block hands off to
 * WindBagSummonManager, and the item bar shows the stored charge.
 */
package net.jaldelio.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class WindBagItem extends Item {
    public WindBagItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The client returns SUCCESS without running any logic; summoning and recalling happen
        // only on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (player instanceof ServerPlayer serverPlayer
                && WindBagSummonManager.tryUse(serverPlayer.level(), serverPlayer, hand)) {
            return InteractionResult.SUCCESS;
        }
        // Returns PASS when the manager refuses, for example a survival bag at 0 charge.
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // The clicked position is passed on, so the gale spawns on top of that block rather than
        // in front of the player.
        if (context.getPlayer() instanceof ServerPlayer serverPlayer
                && WindBagSummonManager.tryUseOnBlock(serverPlayer.level(), serverPlayer, context.getHand(),
                context.getClickedPos())) {
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return WindBagCharge.shouldShowChargeBar(stack);
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Scales charge to the 13-pixel item bar: a charge of 50 gives 6.5, which rounds to 7.
        return Math.round(WindBagCharge.getCharge(stack) * 13.0F / WindBagCharge.MAX_CHARGE);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        // Blends each channel linearly from low at empty to high at full; at half charge, red goes
        // from 0x5A to 0xB8 and lands at 0x89.
        float charge = WindBagCharge.getCharge(stack) / (float) WindBagCharge.MAX_CHARGE;
        int low = 0xFF5A8FCC;
        int high = 0xFFB8E6FF;
        int r = (int) Mth.lerp(charge, (low >> 16) & 0xFF, (high >> 16) & 0xFF);
        int g = (int) Mth.lerp(charge, (low >> 8) & 0xFF, (high >> 8) & 0xFF);
        int b = (int) Mth.lerp(charge, low & 0xFF, high & 0xFF);
        // The alpha byte is forced to fully opaque.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
