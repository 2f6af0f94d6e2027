/*
 * Warns players standing under hail near a bell with a red bold message, an advancement and a
 * siren, and reports whether a bell position is threatened. Both entry points return early when
 * the hail rule is off. A weather burst warns players in rain, and a cloud cluster warns players
 * under cloud hail.
 */
package net.jaldelio.hail;

import java.util.HashSet;
import java.util.UUID;
import java.util.function.Predicate;

import net.jaldelio.advancement.GalesAdvancements;
import net.jaldelio.advancement.ModCriteria;
import net.jaldelio.block.CloudHailExposure;
import net.jaldelio.config.TornadoConfig;
import net.jaldelio.gamerule.TornadoGameRules;
import net.jaldelio.util.TornadoBellSiren;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BellBlockEntity;

public final class HailBellWarning {
    private HailBellWarning() {
    }

    /**
     * Cloud hail at the bell counts even without weather hail. Otherwise weather hail must be
     * active, and any rain in the level is enough, since isRaining accepts rain that is not over
     * the bell.
     */
    public static boolean isThreatening(ServerLevel level, BlockPos bellPos) {
        if (!TornadoGameRules.hailEnabled(level)) {
            return false;
        }
        if (CloudHailExposure.hasHailAt(level, bellPos)) {
            return true;
        }
        if (!HailStormManager.isHailActive(level)) {
            return false;
        }
        return level.isRainingAt(bellPos) || level.isRaining();
    }

    public static void onBurstStarted(ServerLevel level) {
        if (!TornadoGameRules.hailEnabled(level) || !HailStormManager.isHailActive(level)) {
            return;
        }
        notifyPlayersNearBells(level, player -> level.isRainingAt(player.blockPosition()));
    }

    public static void onCloudClusterActivated(ServerLevel level) {
        if (!TornadoGameRules.hailEnabled(level)) {
            return;
        }
        notifyPlayersNearBells(level, player -> CloudHailExposure.hasHailAt(level, player.blockPosition()));
    }

    private static void notifyPlayersNearBells(ServerLevel level, Predicate<ServerPlayer> hailAtPlayer) {
        Component message = Component.translatable("message.gales_storms.hail_bell_warning")
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD);
        // The loop bound is the radius rounded up, while comparisons use the exact squared radius;
        // for example, a radius of 16 scans dx and dz from -16 to 16 and compares against 256.
        final double radiusSq = TornadoConfig.BELL_WARNING_CHAT_RADIUS * TornadoConfig.BELL_WARNING_CHAT_RADIUS;
        int radius = (int) Math.ceil(TornadoConfig.BELL_WARNING_CHAT_RADIUS);
        var notified = new HashSet<UUID>();
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();

        for (ServerPlayer player : level.players()) {
            // add fails for a UUID that was already handled, so each player is tested and messaged
            // at most once per call.
            if (!hailAtPlayer.test(player) || !notified.add(player.getUUID())) {
                continue;
            }
            BlockPos origin = player.blockPosition();
            boolean nearBell = false;
            for (int dx = -radius; dx <= radius && !nearBell; dx++) {
                for (int dz = -radius; dz <= radius && !nearBell; dz++) {
                    // Columns outside the horizontal circle are skipped before any block lookup;
                    // the cast drops any fraction of the squared radius.
                    if ((long) dx * dx + (long) dz * dz > (long) radiusSq) {
                        continue;
                    }
                    // Each column is scanned 24 blocks below and above the player's feet, and the
                    // scan stops at the first bell found.
                    for (int dy = -24; dy <= 24; dy++) {
                        scan.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                        // The 3D distance check rejects bells inside the column that are too far
                        // away vertically; for example, offset (10, 20, 10) passes the column test
                        // at 200 ≤ 256 but fails here at 600.
                        if (level.getBlockEntity(scan) instanceof BellBlockEntity
                                && origin.distSqr(scan) <= radiusSq) {
                            nearBell = true;
                            break;
                        }
                    }
                }
            }
            if (!nearBell) {
                continue;
            }
            player.sendSystemMessage(message);
            GalesAdvancements.grant(player, ModCriteria.WEATHER_FORECAST);
            TornadoBellSiren.playTo(player, level);
        }
    }
}
