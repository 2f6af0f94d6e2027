// Stand-in for Minecraft's GameRenderer: holds the main camera (nothing is drawn).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera mainCamera() {
        return this.mainCamera;
    }
}
