// Stand-in for Minecraft's AirItem: the item of nothing (empty stacks hold it).
package net.minecraft.world.item;

public class AirItem extends Item {
    public AirItem(Properties properties) {
        super(properties);
    }
}
