/*
 * Once every 20 server ticks, tops up wind bags held in either hand by players who are neither
 * spectators nor in creative. Bags already at MAX_CHARGE or tagged with an active gale are
 * skipped. A cooking furnace within GustedSpongeSmelting's radius adds 3 and a nearby storm adds
 * 1, so both together add 4 per second. When the player is inside a natural tornado trap whose
 * storm counts for trap advancements, each charging bag also feeds WindBagDaredevilTracker.
 */
package net.jaldelio.item;

import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.util.StormProximity;
import net.jaldelio.util.TornadoTrapEscape;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class WindBagCharging {
    public static final int CHARGE_PER_SECOND = 1;
    public static final int FURNACE_CHARGE_PER_SECOND = 3;
    private static final int TICK_INTERVAL = 20;

    private WindBagCharging() {
    }

    public static void tickLevel(ServerLevel level) {
        if (level.getServer().getTickCount() % TICK_INTERVAL != 0) {
            return;
        }

        for (ServerPlayer player : level.players()) {
            if (player.isSpectator() || player.isCreative()) {
                continue;
            }
            // The trap storm is looked up once per player rather than once per hand, and it stays
            // null when the player is not trapped.
            boolean trapped = TornadoTrapEscape.isUnderNaturalTornadoTrap(player);
            TornadoEntity trapStorm = trapped
                    ? StormProximity.findContainingStorm(level, player.position())
                    : null;
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack stack = player.getItemInHand(hand);
                if (!stack.is(ModItems.WIND_BAG)) {
                    continue;
                }
                // A bag tagged with a gale id gets no charge; WindBagSummonManager drains such
                // bags instead.
                if (WindBagCharge.getActiveGale(stack) != null) {
                    continue;
                }
                if (WindBagCharge.getCharge(stack) >= WindBagCharge.MAX_CHARGE) {
                    continue;
                }

                int gained = 0;
                if (GustedSpongeSmelting.isNearCookingFurnace(level, player.position(), GustedSpongeSmelting.FURNACE_CHARGE_RADIUS)) {
                    gained += FURNACE_CHARGE_PER_SECOND;
                }
                if (StormProximity.isNearAnyStorm(level, player.position())) {
                    gained += CHARGE_PER_SECOND;
                }
                if (gained > 0) {
                    WindBagCharge.addCharge(stack, gained);
                    // Writes the modified stack back into the hand, as every other charge update
                    // in this code does.
                    player.setItemInHand(hand, stack);
                    if (trapped
                            && trapStorm != null
                            && StormProximity.countsForTrapAdvancements(trapStorm)
                            && gained >= CHARGE_PER_SECOND) {
                        // A session is opened only when none exists, so a session kept for a
                        // different tornado is not replaced here.
                        if (!WindBagDaredevilTracker.hasActiveSession(player.getUUID())) {
                            WindBagDaredevilTracker.beginTrap(player, trapStorm.getUUID());
                        }
                        // Only 1 is recorded per bag per second, however much the furnace adds;
                        // with a charging bag in each hand, the tracker receives 2.
                        WindBagDaredevilTracker.recordChargeGain(player, CHARGE_PER_SECOND);
                    }
                }
            }
        }
    }
}
