// Stand-in for Minecraft's Raids: a level's raids, begun when a player's Raid Omen runs out.
package net.minecraft.world.entity.raid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public class Raids {
    // How near a raid's centre a spot counts as raided: 96 blocks.
    public static final int NEARBY_DISTANCE_SQR = 9216;

    private final List<Raid> raids = new ArrayList<>();

    // The raid already near the spot, or a new one centred on it.
    public Raid createOrExtendRaid(ServerPlayer player, BlockPos pos) {
        Raid nearby = getNearbyRaid(pos, NEARBY_DISTANCE_SQR);
        if (nearby != null) {
            return nearby;
        }
        Raid raid = new Raid(pos);
        raids.add(raid);
        return raid;
    }

    public Raid getNearbyRaid(BlockPos pos, int maxDistanceSqr) {
        Raid nearest = null;
        double best = maxDistanceSqr;
        for (Raid raid : raids) {
            double distance = raid.getCenter().distSqr(pos);
            if (distance < best) {
                nearest = raid;
                best = distance;
            }
        }
        return nearest;
    }

    public void tick() {
        raids.forEach(Raid::tick);
        raids.removeIf(Raid::isStopped);
    }
}
