// Stand-in for Minecraft's EnvironmentAttributes: the environment attributes the game reads.
package net.minecraft.world.attribute;

public final class EnvironmentAttributes {
    public static final EnvironmentAttribute<Float> CLOUD_HEIGHT = new EnvironmentAttribute<>("minecraft:visual/cloud_height", 192.33F);

    private EnvironmentAttributes() {
    }
}
