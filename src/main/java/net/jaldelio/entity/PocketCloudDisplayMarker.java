/*
 * Encodes a pocket cloud's UUID and a voxel's grid column and layer into a hidden custom name on a
 * block display, and reads them back so a display can be matched to its cloud and cell.
 */
package net.jaldelio.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Display;

/** Tags block displays with their pocket cloud and grid cell through the custom name. */
public final class PocketCloudDisplayMarker {
    private static final String PREFIX = "gah_pocket_cloud:";

    private PocketCloudDisplayMarker() {}

    /**
     * The name is PREFIX followed by uuid|gx|gz|layer, for example uuid|-2|1|3; it is hidden so it
     * never renders.
     */
    public static void apply(Display.BlockDisplay display, UUID cloudUuid, int gx, int gz, int layer) {
        display.setCustomName(Component.literal(PREFIX + cloudUuid + "|" + gx + "|" + gz + "|" + layer));
        display.setCustomNameVisible(false);
    }

    public static boolean isPocketCloud(Display.BlockDisplay display) {
        Component name = display.getCustomName();
        return name != null && name.getString().startsWith(PREFIX);
    }

    public static UUID parseCloudUuid(Display.BlockDisplay display) {
        String[] parts = parseParts(display);
        if (parts == null) {
            return null;
        }
        try {
            return UUID.fromString(parts[0]);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Returns 0 when the display has no valid marker, the same value as column 0; a non-numeric
     * field throws NumberFormatException.
     */
    public static int parseGridX(Display.BlockDisplay display) {
        String[] parts = parseParts(display);
        return parts == null ? 0 : Integer.parseInt(parts[1]);
    }

    public static int parseGridZ(Display.BlockDisplay display) {
        String[] parts = parseParts(display);
        return parts == null ? 0 : Integer.parseInt(parts[2]);
    }

    public static int parseLayer(Display.BlockDisplay display) {
        String[] parts = parseParts(display);
        return parts == null ? 0 : Integer.parseInt(parts[3]);
    }

    private static String[] parseParts(Display.BlockDisplay display) {
        Component name = display.getCustomName();
        if (name == null) {
            return null;
        }
        String raw = name.getString();
        if (!raw.startsWith(PREFIX)) {
            return null;
        }
        // Splitting with limit 4 keeps any extra separators inside the last field; fewer than four
        // fields give null.
        String[] parts = raw.substring(PREFIX.length()).split("\\|", 4);
        return parts.length == 4 ? parts : null;
    }
}
