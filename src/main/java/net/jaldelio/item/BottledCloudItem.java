/*
 * Item that holds a cloud variant. When used, it plays a throw sound, spawns a ThrownBottledCloud
 * on the server carrying a one-item copy of the stack, and uses up one item unless the player has
 * instant build.
 */
package net.jaldelio.item;

import net.jaldelio.block.CloudVariant;
import net.jaldelio.entity.ThrownBottledCloud;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A bottled cloud: thrown like a splash potion, it becomes a pocket cloud of its variant where it lands. */
public class BottledCloudItem extends Item {
    private final CloudVariant variant;

    public BottledCloudItem(Item.Properties properties, CloudVariant variant) {
        super(properties);
        this.variant = variant;
    }

    public CloudVariant cloudVariant() {
        return this.variant;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The sound plays on both sides with a null player, at a pitch between about 0.33 and 0.5.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SPLASH_POTION_THROW, SoundSource.PLAYERS,
                0.5F, 0.4F / (level.getRandom().nextFloat() * 0.4F + 0.8F));
        if (level instanceof ServerLevel serverLevel) {
            // The projectile gets a single-item copy, so it keeps the item's data while the held
            // stack is shrunk separately.
            ThrownBottledCloud bottle = new ThrownBottledCloud(serverLevel, player, stack.copyWithCount(1));
            // Launched with a -20 pitch offset, so it leaves upward, at speed 0.5 and inaccuracy
            // 1.
            bottle.shootFromRotation(player, player.getXRot(), player.getYRot(), -20.0F, 0.5F, 1.0F);
            serverLevel.addFreshEntity(bottle);
        }
        // Shrinks on client and server alike, so the held count drops at once; instant build keeps
        // the stack whole.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        // SUCCESS is returned on both sides, including the client, where nothing is spawned.
        return InteractionResult.SUCCESS;
    }
}
