/*
 * Notifies a fake player's fishing behavior when its hook has a bite, by hooking the end of
 * FishingHook.catchingFish and then checking the hook's bite state and its owner.
 */
package com.mivalor.fakeplayer.mixins;

import com.mivalor.fakeplayer.patches.BehaviorBase;
import com.mivalor.fakeplayer.patches.BehaviorFishing;
import com.mivalor.fakeplayer.patches.FakePlayerEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.FishingHook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 鱼咬钩（nibble > 0）时通知假人的 BehaviorFishing。
 */
@Mixin(FishingHook.class)
public abstract class FishingHookMixin {

    @Shadow private int nibble;

    @Inject(method = "catchingFish", at = @At("TAIL"))
    private void onCatchingFish(BlockPos pos, CallbackInfo ci) {
        // Only calls where nibble is positive go on.
        if (nibble <= 0) return;
        FishingHook hook = (FishingHook) (Object) this;
        Entity owner = hook.getOwner();
        // Hooks with no owner, or owned by an ordinary player, stop here.
        if (!(owner instanceof FakePlayerEntity fp)) return;
        // Only the first BehaviorFishing in the list is notified, and a fake player without one is
        // left alone.
        for (BehaviorBase b : fp.behaviors) {
            if (b instanceof BehaviorFishing bf) {
                bf.setFishBite();
                return;
            }
        }
    }
}
