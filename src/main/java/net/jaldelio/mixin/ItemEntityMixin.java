package net.jaldelio.mixin;

import net.jaldelio.advancement.GalesAdvancements;
import net.jaldelio.advancement.ModCriteria;
import net.jaldelio.util.TornadoWindChargeTrail;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin {
    @Inject(method = "playerTouch", at = @At("HEAD"))
    private void galesAndHails$windyDayPickup(Player player, CallbackInfo ci) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        ItemEntity self = (ItemEntity) (Object) this;
        if (self.getItem().is(Items.WIND_CHARGE)
                && TornadoWindChargeTrail.isTrailDrop(self.getUUID())) {
            GalesAdvancements.grant(serverPlayer, ModCriteria.WINDY_DAY);
        }
    }
}
