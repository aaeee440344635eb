/*
 * Hides the whole in-game HUD while the local mimic mode is on, by cancelling
 * Hud.extractRenderState at its start so nothing of the HUD is drawn that frame.
 */
package com.mivalor.fakeplayer.mixins;

import com.mivalor.fakeplayer.MimicState;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public class HotbarHideMixin {

    /**
     * 在 HUD 提取渲染状态前，若本地 MimicState 处于激活状态则取消，从而隐藏 HUD。
     */
    @Inject(at = @At("HEAD"), method = "extractRenderState", cancellable = true)
    private void onExtractRenderState(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        // The check runs every frame, so the HUD comes back on the first frame after mimicking
        // stops.
        if (MimicState.isActive()) {
            ci.cancel();
        }
    }
}
