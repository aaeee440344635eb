/*
 * Server tick hook that runs on the first tick of each FakePlayerEntity. It sets base jump
 * strength to 0.5 and base movement speed to 0.12, then marks the instance so later ticks return
 * at once.
 */
package com.mivalor.fakeplayer.mixins;

import com.mivalor.fakeplayer.patches.FakePlayerEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** 假玩家属性修改：首次 tick 时设置跳跃力度与移动速度。 */
@Mixin(ServerPlayer.class)
public class FakePlayerAttributeMixin {

    /**
     * This per-instance flag is added to every ServerPlayer, but it stays false for non-fake
     * players because the instanceof check returns before it is set.
     */
    @Unique
    private boolean attributesModified;

    @Inject(method = "tick", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        if (attributesModified) return;
        ServerPlayer self = (ServerPlayer)(Object) this;
        if (!(self instanceof FakePlayerEntity)) return;
        // Each attribute is null-checked on its own, so a missing attribute does not stop the
        // other from being set.
        if (self.getAttribute(Attributes.JUMP_STRENGTH) != null) {
            self.getAttribute(Attributes.JUMP_STRENGTH).setBaseValue(0.5D);
        }
        if (self.getAttribute(Attributes.MOVEMENT_SPEED) != null) {
            self.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.12D);
        }
        attributesModified = true;
    }
}
