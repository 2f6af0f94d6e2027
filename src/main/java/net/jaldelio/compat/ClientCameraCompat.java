/*
 * Reads the world position of the client's main camera from the game renderer through one static
 * call.
 */
package net.jaldelio.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/** Client-only camera helpers. */
public final class ClientCameraCompat {
	private ClientCameraCompat() {
	}

	public static Vec3 mainCameraPosition(Minecraft client) {
		return client.gameRenderer.mainCamera().position();
	}
}
