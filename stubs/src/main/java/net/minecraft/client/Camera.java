/* Stand-in for Minecraft's Camera: where the view is; it follows the player (eye position and rotation) unless detached. */
package net.minecraft.client;

import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private boolean detached;
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot;

    protected void setPosition(double x, double y, double z) { position = new Vec3(x, y, z); }
    protected void setRotation(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }
    public Vec3 position() { return position; }

    /** Places the camera at the entity's eyes, then writes it into the render state. */
    public void setup(Entity entity, boolean thirdPerson, float partialTick) {
        detached = thirdPerson;
        Vec3 eye = entity.getEyePosition(partialTick);
        // Unlike the game, third person keeps the camera at the eyes.
        setPosition(eye.x, eye.y, eye.z);
        setRotation(entity.getYRot(), entity.getXRot());
    }

    public void extractRenderState(CameraRenderState state, float partialTick) {
        state.pos = position;
        state.yRot = yRot;
        state.xRot = xRot;
        state.detached = detached;
    }
}
