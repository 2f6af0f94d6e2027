// Stand-in for Minecraft's level render extractor: remembers which chunk sections were marked dirty since the last tick.
package net.minecraft.client.renderer;

import java.util.LinkedHashSet;
import java.util.Set;

public class LevelExtractor {
    public record SectionKey(int x, int y, int z) {
    }

    private final Set<SectionKey> dirty = new LinkedHashSet<>();

    public void setSectionDirty(int sectionX, int sectionY, int sectionZ) {
        this.dirty.add(new SectionKey(sectionX, sectionY, sectionZ));
    }

    public void setSectionDirtyWithNeighbors(int sectionX, int sectionY, int sectionZ) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    setSectionDirty(sectionX + dx, sectionY + dy, sectionZ + dz);
                }
            }
        }
    }

    public Set<SectionKey> dirtySections() {
        return this.dirty;
    }

    /** A new client tick: the sections marked before it count as rebuilt. */
    public void clearDirty() {
        this.dirty.clear();
    }
}
