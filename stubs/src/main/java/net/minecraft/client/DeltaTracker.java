// Stand-in for Minecraft's DeltaTracker: partial-tick time; the stand-in client has no frames, so a tick is whole.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
