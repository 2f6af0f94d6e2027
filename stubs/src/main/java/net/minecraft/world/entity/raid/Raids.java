// Stand-in for Minecraft's Raids: a level's raids, begun when a player's Raid Omen runs out.
package net.minecraft.world.entity.raid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public class Raids {
    private final List<Raid> raids = new ArrayList<>();

    // The raid already near the spot, or a new one centred on it.
    public Raid createOrExtendRaid(ServerPlayer player, BlockPos pos) {
        Raid nearby = getNearbyRaid(pos, 9216);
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
            if (!raid.isStopped() && distance < best) {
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
