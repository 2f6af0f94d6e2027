/*
 * Grants the Windy Day advancement when a player picks up a wind charge dropped by a tornado
 * trail. At the head of playerTouch, the item entity records whether it is such a drop. This is
 * checked before pickup runs, because adding the stack to the inventory can empty it by the time
 * Player.take is called. The injection just before take then reads that flag.
 */
package net.jaldelio.mixin;

import net.jaldelio.advancement.GalesAdvancements;
import net.jaldelio.advancement.ModCriteria;
import net.jaldelio.util.TornadoWindChargeTrail;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin {
    /**
     * Per-entity flag written at the head of each playerTouch and read later in the same call.
     */
    @Unique
    private boolean galesAndHails$trailWindCharge;

    @Inject(method = "playerTouch", at = @At("HEAD"))
    private void galesAndHails$windyDayPickup(Player player, CallbackInfo ci) {
        ItemEntity self = (ItemEntity) (Object) this;
        galesAndHails$trailWindCharge = self.getItem().is(Items.WIND_CHARGE)
                && TornadoWindChargeTrail.isTrailDrop(self.getUUID());
    }

    /** Awarded only once the trail's wind charge is really taken. */
    @Inject(method = "playerTouch", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;take(Lnet/minecraft/world/entity/Entity;I)V"))
    private void galesAndHails$windyDayTaken(Player player, CallbackInfo ci) {
        // The grant needs a ServerPlayer, so touches on the client never award anything.
        if (galesAndHails$trailWindCharge && player instanceof ServerPlayer serverPlayer) {
            GalesAdvancements.grant(serverPlayer, ModCriteria.WINDY_DAY);
        }
    }
}
