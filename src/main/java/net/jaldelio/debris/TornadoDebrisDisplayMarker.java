/*
 * Marks a block display as debris by giving it a hidden custom name: a fixed prefix followed by
 * the owner tornado's UUID. isDebris checks only the prefix, while parseTornadoUuid also rejects a
 * suffix that is not a valid UUID.
 */
package net.jaldelio.debris;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Display;

/** Tags block displays as debris proxies owned by a tornado, via their custom name. */
public final class TornadoDebrisDisplayMarker {

	private static final String PREFIX = "gah_debris:";

	private TornadoDebrisDisplayMarker() {
	}

	public static void apply(Display.BlockDisplay display, UUID tornadoUuid) {
		display.setCustomName(Component.literal(PREFIX + tornadoUuid));
		// Hides the name tag so the marker text never renders above the block.
		display.setCustomNameVisible(false);
	}

	public static boolean isDebris(Display.BlockDisplay display) {
		Component name = display.getCustomName();
		return name != null && name.getString().startsWith(PREFIX);
	}

	public static UUID parseTornadoUuid(Display.BlockDisplay display) {
		Component name = display.getCustomName();
		if (name == null) {
			return null;
		}
		String raw = name.getString();
		if (!raw.startsWith(PREFIX)) {
			return null;
		}
		// UUID.fromString throws on malformed text. Returning null here lets callers treat such a
		// display as having no owner.
		try {
			return UUID.fromString(raw.substring(PREFIX.length()));
		} catch (IllegalArgumentException ignored) {
			return null;
		}
	}
}
