/*
 * Client-side camera override for mimic mode, run at the start of each camera render-state
 * extraction. It acts only while MimicState is active, the view is first-person and the camera is
 * not already detached. It looks up the entity with MimicState's fake player id in the client
 * level and places the camera at its interpolated eye position, pushed forward, using its yaw and
 * pitch.
 */
package com.mivalor.fakeplayer.mixins;

import com.mivalor.fakeplayer.MimicState;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow private boolean detached;
    @Shadow protected abstract void setPosition(double x, double y, double z);
    @Shadow protected abstract void setRotation(float yaw, float pitch);

    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void onExtractRenderState(CameraRenderState cameraRenderState, float partialTick, CallbackInfo ci) {
        // Returning when the camera is already detached leaves third-person and other detached
        // views untouched.
        if (!MimicState.isActive() || detached) return;

        Minecraft mc = Minecraft.getInstance();
        if (!mc.options.getCameraType().isFirstPerson()) return;

        Entity fake = mc.level != null ? mc.level.getEntity(MimicState.getFakePlayerId()) : null;
        if (fake == null) return;

        Vec3 eyePos = fake.getEyePosition(partialTick);
        float yaw = fake.getYRot();

        // 沿水平朝向前移 0.5 格，偏移不随俯仰变化
        double fwd = 0.5;
        // The forward offset follows the game's yaw convention: with yaw 0 it is +0.5 on z, and
        // with yaw 90 it is -0.5 on x.
        setPosition(
                eyePos.x - Math.sin(Math.toRadians(yaw)) * fwd,
                eyePos.y,
                eyePos.z + Math.cos(Math.toRadians(yaw)) * fwd
        );
        setRotation(yaw, fake.getXRot());
        // The detached flag is set only after the camera has been repositioned, and it is the same
        // flag the early return checks.
        detached = true;
    }
}
