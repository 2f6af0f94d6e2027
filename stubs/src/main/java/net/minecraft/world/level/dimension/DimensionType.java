// Stand-in for Minecraft's DimensionType: a dimension's shape (height range, sky, ceiling) and environment attributes.
package net.minecraft.world.level.dimension;

import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.attribute.EnvironmentAttributes;

public record DimensionType(boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm, int minY, int height,
                            EnvironmentAttributeMap attributes) {
    /**
     * Minecraft has no such constants; its built-in dimension types come from registered data.
     */
    public static final DimensionType OVERWORLD_TYPE = new DimensionType(true, false, false, -64, 384,
            EnvironmentAttributeMap.of(EnvironmentAttributes.CLOUD_HEIGHT, 192.33F));
    public static final DimensionType NETHER_TYPE = new DimensionType(false, true, true, 0, 256, EnvironmentAttributeMap.EMPTY);
    public static final DimensionType END_TYPE = new DimensionType(false, false, false, 0, 256, EnvironmentAttributeMap.EMPTY);
}
