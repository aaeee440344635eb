/* Stand-in for Minecraft's CameraRenderState: the camera as the frame draws it. */
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public float yRot, xRot;
    public boolean detached;
}
