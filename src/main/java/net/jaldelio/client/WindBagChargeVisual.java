/*
 * Decides when the local player is charging a wind bag from a storm, and where charge motes should
 * gather near the hand. isStormCharging requires a chargeable bag in either hand, a loaded level
 * and player, and a tornado that is not removed, fading, tamed or sponge-draining, then defers to
 * storm proximity. handTarget places the point a little ahead of the player and to the main-arm
 * side, below eye level.
 */
package net.jaldelio.client;

import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.item.ModItems;
import net.jaldelio.item.WindBagCharge;
import net.jaldelio.util.StormProximity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** Shared cloud-mote settings for wind bag charging. */
public final class WindBagChargeVisual {
    public static final int MOTE_LAYER_INTERVAL = 10;
    public static final float MOTE_SPAWN_CHANCE = 0.3F;

    private WindBagChargeVisual() {
    }

    public static boolean isHoldingChargeableBag(Minecraft client) {
        LocalPlayer player = client.player;
        if (player == null) {
            return false;
        }

        // Either hand counts; a bag qualifies only when it has no active gale and its charge is
        // below the maximum.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.is(ModItems.WIND_BAG)
                    && WindBagCharge.getActiveGale(stack) == null
                    && WindBagCharge.getCharge(stack) < WindBagCharge.MAX_CHARGE) {
                return true;
            }
        }

        return false;
    }

    public static boolean isStormCharging(Minecraft client, TornadoEntity tornado) {
        if (!isHoldingChargeableBag(client)) {
            return false;
        }
        if (client.level == null || client.player == null) {
            return false;
        }
        // Storms that are leaving, tamed or being drained by a sponge cannot charge bags.
        if (tornado.isRemoved() || tornado.isFading() || tornado.isTamedGale() || tornado.isSpongeDraining()) {
            return false;
        }

        Vec3 playerPos = client.player.position();
        return StormProximity.isNearStorm(client.level, playerPos, tornado);
    }

    public static Vec3 handTarget(LocalPlayer player) {
        // With yaw in radians, (-sin, cos) is the facing direction; the target sits 0.42 ahead of
        // the player.
        float yawRad = player.getYRot() * Mth.DEG_TO_RAD;
        double forwardX = -Mth.sin(yawRad) * 0.42D;
        double forwardZ = Mth.cos(yawRad) * 0.42D;
        // Offsets 0.28 perpendicular to the facing, with the sign set by the main arm; at yaw 0
        // with a right main arm, the point is at -0.28 on X and +0.42 on Z.
        double side = player.getMainArm() == HumanoidArm.RIGHT ? -0.28D : 0.28D;
        double sideX = Mth.cos(yawRad) * side;
        double sideZ = Mth.sin(yawRad) * side;
        return new Vec3(
                player.getX() + forwardX + sideX,
                player.getY() + player.getEyeHeight() * 0.72D,
                player.getZ() + forwardZ + sideZ
        );
    }
}
