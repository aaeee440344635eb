/* Stand-in for Minecraft's LivingEntityRenderState: what a frame draws of a living entity. */
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState {
    public double x, y, z;
    public float yRot, bodyRot, xRot;
    public boolean isCrouching;
    public String name;
    public net.minecraft.world.entity.Pose pose = net.minecraft.world.entity.Pose.STANDING;

    /** What a mod's mixin added to the state, read by its getter's name (e.g. "getFakePlayerId"); null when there is none. */
    public Object modValue(String getter) {
        try {
            return getClass().getMethod(getter).invoke(this);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
