/*
 * Tags each living entity's render state as it is extracted, with a head-hiding flag and, for
 * entities the client holds cached modes for, their entity id. The head is hidden only for the
 * fake player currently being mimicked, and only while the camera is in first person. Both values
 * are written on every call, so a render state never keeps values from an earlier extraction.
 */
package com.mivalor.fakeplayer.mixins;

import com.mivalor.fakeplayer.FakePlayerModClient;
import com.mivalor.fakeplayer.MimicState;
import com.mivalor.fakeplayer.patches.LivingEntityRenderStateAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntityRenderer.class)
public class LivingEntityRendererMixinForHead {

    /**
     * 在 extractRenderState 方法头部设置 hideHead 与 FakePlayer 标记
     */
    @Inject(
        at = @At("HEAD"),
        method = "extractRenderState"
    )
    private void setHideHeadFlag(
        LivingEntity entity,
        LivingEntityRenderState renderState,
        float partialTick,
        CallbackInfo ci
    ) {
        // The flag starts false so every entity other than the mimicked one gets an explicit
        // "show".
        boolean hide = false;

        // 扮演中的假人在本地第一人称视角下隐藏头部
        if (MimicState.isActive() && entity.getId() == MimicState.getFakePlayerId()) {
            Minecraft.getInstance().gameRenderer.mainCamera();
            // The camera type is read at extraction time, so switching views takes effect on the
            // next frame.
            if (Minecraft.getInstance().options.getCameraType().isFirstPerson()) hide = true;
        }

        ((LivingEntityRenderStateAccess) renderState).setHideHead(hide);

        // FakePlayer 标记：cachedModes 不为 null 即为登记过的 FP
        int fakeId = -1;
        // Any entity with cached modes counts; otherwise the id stays -1.
        if (FakePlayerModClient.getCachedModes(entity.getId()) != null) {
            fakeId = entity.getId();
        }
        ((LivingEntityRenderStateAccess) renderState).setFakePlayerId(fakeId);
    }
}
