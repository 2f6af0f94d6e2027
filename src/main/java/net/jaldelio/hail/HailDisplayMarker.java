/*
 * Tags hail block displays with a hidden, fixed custom name and recognises them by an exact match
 * on that name, so they can be told apart from other block displays.
 */
package net.jaldelio.hail;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Display;

public final class HailDisplayMarker {
    private static final String MARKER = "gah_hail";

    private HailDisplayMarker() {
    }

    public static void apply(Display.BlockDisplay display) {
        display.setCustomName(Component.literal(MARKER));
        display.setCustomNameVisible(false);
    }

    public static boolean isHail(Display.BlockDisplay display) {
        var name = display.getCustomName();
        return name != null && MARKER.equals(name.getString());
    }
}
