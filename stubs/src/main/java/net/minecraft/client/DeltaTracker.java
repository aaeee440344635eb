/* Stand-in for Minecraft's DeltaTracker: the part of a tick passed at this frame. */
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = b -> 1.0f;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
