/*
 * Client-side hook on Player.interactOn that cancels main-hand right-clicks on players whose
 * tab-list entry reports zero latency, returning CONSUME. Off-hand clicks, non-player targets, a
 * missing connection or a target without a PlayerInfo entry all fall through to vanilla.
 */
package com.mivalor.fakeplayer.mixins;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class FakePlayerInteractClientMixin {

    @Inject(method = "interactOn", at = @At("HEAD"), cancellable = true)
    private void onInteractOn(Entity target, InteractionHand hand, Vec3 vec3, CallbackInfoReturnable<InteractionResult> cir) {
        if (hand != InteractionHand.MAIN_HAND) return;
        if (!(target instanceof Player)) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() == null) return;

        PlayerInfo info = mc.getConnection().getPlayerInfo(target.getUUID());
        // A missing entry or any nonzero latency leaves the vanilla interaction in place.
        if (info != null && info.getLatency() == 0) {
            cir.setReturnValue(InteractionResult.CONSUME);
        }
    }
}
