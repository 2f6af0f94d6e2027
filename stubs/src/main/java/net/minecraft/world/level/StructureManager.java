// Stand-in for Minecraft's StructureManager: the structure starts generated in one level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    /**
     * Starts live only in this in-memory list fed by addStart, unlike Minecraft's
     * StructureManager, which reads them from the level's chunks.
     */
    private final List<StructureStart> starts = new ArrayList<>();

    public synchronized void addStart(StructureStart start) {
        starts.add(start);
    }

    public synchronized List<StructureStart> startsForStructure(Structure structure) {
        List<StructureStart> out = new ArrayList<>();
        for (StructureStart s : starts) {
            if (s.getStructure() == structure) out.add(s);
        }
        return out;
    }

    public synchronized StructureStart getStructureAt(BlockPos pos, Structure structure) {
        for (StructureStart s : starts) {
            if (s.getStructure() == structure && s.getBoundingBox().isInside(pos)) return s;
        }
        return StructureStart.INVALID_START;
    }

    public synchronized List<StructureStart> allStarts() {
        return List.copyOf(starts);
    }
}
