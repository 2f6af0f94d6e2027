// Stand-in for Minecraft's StructureSet: structures (weighted) sharing one placement rule.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public record StructureSet(List<StructureSelectionEntry> structures, StructurePlacement placement) {
    public record StructureSelectionEntry(Holder<Structure> structure, int weight) {
    }

    // Reads worldgen/structure_set/*.json ("structures": [{"structure", "weight"}], "placement": random_spread).
    public static StructureSet fromJson(com.google.gson.JsonElement json,
                                        java.util.function.Function<net.minecraft.resources.Identifier, Holder<Structure>> structures) {
        com.google.gson.JsonObject o = json.getAsJsonObject();
        List<StructureSelectionEntry> entries = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement e : o.getAsJsonArray("structures")) {
            com.google.gson.JsonObject entry = e.getAsJsonObject();
            Holder<Structure> holder = structures.apply(net.minecraft.resources.Identifier.parse(entry.get("structure").getAsString()));
            if (holder == null) {
                throw new IllegalArgumentException("Unknown structure " + entry.get("structure").getAsString());
            }
            entries.add(new StructureSelectionEntry(holder, entry.has("weight") ? entry.get("weight").getAsInt() : 1));
        }
        com.google.gson.JsonObject p = o.getAsJsonObject("placement");
        String type = p.has("type") ? p.get("type").getAsString() : "minecraft:random_spread";
        // Only random_spread placement is accepted here. Minecraft also defines concentric_rings
        // placement, which this stub rejects with IllegalArgumentException.
        if (!type.endsWith("random_spread")) {
            throw new IllegalArgumentException("Unsupported structure placement " + type);
        }
        var spread = p.has("spread_type") && p.get("spread_type").getAsString().equals("triangular")
                ? net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType.TRIANGULAR
                : net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType.LINEAR;
        StructurePlacement placement = new net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement(
                p.get("spacing").getAsInt(), p.get("separation").getAsInt(), spread, p.has("salt") ? p.get("salt").getAsInt() : 0);
        return new StructureSet(entries, placement);
    }

    public StructureSelectionEntry pick(RandomSource random) {
        int total = 0;
        for (StructureSelectionEntry e : structures) total += Math.max(0, e.weight());
        if (total <= 0) return structures.isEmpty() ? null : structures.getFirst();
        int roll = random.nextInt(total);
        for (StructureSelectionEntry e : structures) {
            roll -= Math.max(0, e.weight());
            if (roll < 0) return e;
        }
        return structures.getLast();
    }
}
