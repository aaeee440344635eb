/* Stand-in for Minecraft's LivingEntityRenderer: fills a living entity's render state each frame (no drawing). */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

public class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M> {
    /**
     * partialTick is ignored, so state holds current-tick values. Minecraft interpolates from the
     * previous tick.
     */
    public void extractRenderState(T entity, S state, float partialTick) {
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        state.yRot = entity.getYHeadRot();
        state.bodyRot = entity.yBodyRot;
        state.xRot = entity.getXRot();
        state.isCrouching = entity.isCrouching();
        state.name = entity.getName().getString();
        state.pose = entity.getPose();
    }
}
