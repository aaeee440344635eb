/*
 * Server-side hooks on Player that decide how players act on a FakePlayerEntity. A sneaking
 * attack, when enabled in FakePlayerConfig, dismounts the fake unless PvpManager has targets for
 * it, and every branch past the entry checks cancels the attack. A main-hand right-click enters
 * mimic mode through MimicController when the player is sneaking. Otherwise it opens the fake's
 * inventory menu after checking PvP state, the backpack setting and whether the backpack is
 * already being viewed. A fake player right-clicking another fake gets FAIL.
 */
package com.mivalor.fakeplayer.mixins;

import com.mivalor.fakeplayer.patches.FakePlayerEntity;
import com.mivalor.fakeplayer.patches.PvpManager;
import com.mivalor.fakeplayer.utils.Lang;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class FakePlayerInteractMixin {

    /** 潜行攻击假玩家 → 取消骑乘 */
    @Inject(method = "attack", at = @At("HEAD"), cancellable = true)
    private void onAttack(Entity target, CallbackInfo ci) {
        // Each guard below returns without cancelling, so the vanilla attack proceeds for non-fake
        // targets, the client side, fake attackers, players who are not sneaking, or when the
        // config flag is off.
        if (!(target instanceof FakePlayerEntity fake)) return;
        Player self = (Player)(Object) this;
        if (self.level().isClientSide()) return;
        if (self instanceof FakePlayerEntity) return;
        if (!self.isShiftKeyDown()) return;
        if (!com.mivalor.fakeplayer.FakePlayerConfig.enableShiftAttackDismount) return;

        // 有 PVP 攻击目标时拒绝下马
        if (PvpManager.hasPvpTargets(fake.getUUID())) {
            self.sendSystemMessage(Lang.t("fakeplayer.dismount.pvpActive", Lang.aqua(fake.getGameProfile().name())));
            // Cancelling here still blocks the hit, so a sneaking attack on a fake with PvP
            // targets neither dismounts nor damages it.
            ci.cancel();
            return;
        }

        if (fake.getVehicle() != null) {
            fake.stopRiding();
            self.sendSystemMessage(Lang.t("fakeplayer.dismount.done", Lang.aqua(fake.getGameProfile().name())));
        } else {
            self.sendSystemMessage(Lang.t("fakeplayer.dismount.notRiding", Lang.aqua(fake.getGameProfile().name())));
        }
        // The attack is cancelled whether or not the fake was riding, so a qualifying sneak attack
        // never reaches the vanilla attack code.
        ci.cancel();
    }

    /** 右键假玩家 → 潜行时进入镜像，否则打开背包 GUI */
    @Inject(method = "interactOn", at = @At("HEAD"), cancellable = true)
    private void onInteractOn(Entity target, InteractionHand hand, Vec3 vec3, CallbackInfoReturnable<InteractionResult> cir) {
        if (hand != InteractionHand.MAIN_HAND) return;
        if (!(target instanceof FakePlayerEntity fake)) return;
        Player self = (Player)(Object) this;
        if (self.level().isClientSide()) return;
        // A FAIL return value also cancels vanilla interaction, so fakes cannot interact with
        // other fakes.
        if (self instanceof FakePlayerEntity) { cir.setReturnValue(InteractionResult.FAIL); return; }

        if (self.isShiftKeyDown()) {
            // 镜像进入
            if (self instanceof ServerPlayer serverSelf) {
                boolean entered = com.mivalor.fakeplayer.patches.MimicController.enterMimic(
                    self.level().getServer(), fake, serverSelf);
                if (entered) {
                    self.sendSystemMessage(Lang.t("fakeplayer.mimic.entered",
                        Lang.aqua(fake.getGameProfile().name()), Lang.blue(self.getGameProfile().name())));
                }
                // FAIL is returned even after a successful entry, so vanilla interaction is
                // cancelled and the entry message is the only sign of success.
                cir.setReturnValue(InteractionResult.FAIL);
            } else {
                cir.setReturnValue(InteractionResult.FAIL);
            }
            return;
        }

        // PVP 攻击激活时背包不可访问
        if (com.mivalor.fakeplayer.patches.PvpManager.hasPvpTargets(fake.getUUID())) {
            self.sendSystemMessage(Lang.t("fakeplayer.backpack.pvpActive", Lang.aqua(fake.getGameProfile().name())));
            cir.setReturnValue(InteractionResult.FAIL);
            return;
        }
        if (!com.mivalor.fakeplayer.FakePlayerConfig.enableBackpack) {
            self.sendSystemMessage(Lang.t("fakeplayer.backpack.disabled", Lang.white(fake.getGameProfile().name())));
            cir.setReturnValue(InteractionResult.FAIL);
            return;
        }
        // The backpack is refused, with a message, while isBackpackViewed is set.
        if (fake.isBackpackViewed()) {
            self.sendSystemMessage(Lang.t("fakeplayer.backpack.opened", Lang.white(fake.getGameProfile().name())));
            cir.setReturnValue(InteractionResult.FAIL);
            return;
        }
        // Any item the opener is using is stopped first, and sendModesSync is sent before
        // openMenu, so the opener receives the fake's modes before the menu opens.
        self.stopUsingItem();
        if (self instanceof ServerPlayer sp) {
            com.mivalor.fakeplayer.FakePlayerMod.sendModesSync(sp, fake);
        }
        // The menu factory wraps the fake in a new FakePlayerInventoryContainer each time it is
        // opened, and the title uses the fake's profile name.
        self.openMenu(new net.minecraft.world.SimpleMenuProvider((id, inv, p) ->
            new com.mivalor.fakeplayer.patches.FakePlayerInventoryMenu(id, inv,
                new com.mivalor.fakeplayer.patches.FakePlayerInventoryContainer(fake)),
            Lang.t("fakeplayer.backpack.title", fake.getGameProfile().name())));
        // CONSUME marks the click as handled and skips the vanilla interactOn body.
        cir.setReturnValue(InteractionResult.CONSUME);
    }
}
