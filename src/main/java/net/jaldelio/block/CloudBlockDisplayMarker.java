/*
 * Tags a block display entity with a hidden custom name holding a fixed prefix and a packed block
 * position, so that the display can later be identified and its position read back.
 */
package net.jaldelio.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Display;

public final class CloudBlockDisplayMarker {
    private static final String PREFIX = "gah_cloud_block:";

    private CloudBlockDisplayMarker() {
    }

    public static void apply(Display.BlockDisplay display, BlockPos pos) {
        // The position is stored as BlockPos.asLong, and parsePos reverses it with BlockPos.of.
        display.setCustomName(Component.literal(PREFIX + pos.asLong()));
        display.setCustomNameVisible(false);
    }

    public static boolean isCloudBlock(Display.BlockDisplay display) {
        Component name = display.getCustomName();
        return name != null && name.getString().startsWith(PREFIX);
    }

    public static BlockPos parsePos(Display.BlockDisplay display) {
        Component name = display.getCustomName();
        if (name == null) {
            return null;
        }

        String raw = name.getString();
        if (!raw.startsWith(PREFIX)) {
            return null;
        }

        try {
            // Returns null instead of throwing when the text after the prefix is not a valid long.
            return BlockPos.of(Long.parseLong(raw.substring(PREFIX.length())));
        } catch (NumberFormatException ignored) {
            return null;
        }
    }
}
