/*
 * After a totem saves a player, counts the save as a PVP kill when the attacker is another player
 * registered as the victim's PVP opponent, then announces the updated tally to every player. It
 * hooks the return of LivingEntity.checkTotemDeathProtection and does nothing when that returned
 * false.
 */
package com.mivalor.fakeplayer.mixins;

import com.mivalor.fakeplayer.patches.PvpManager;
import com.mivalor.fakeplayer.utils.Lang;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public class TotemPvpMixin {

    @Inject(method = "checkTotemDeathProtection", at = @At("RETURN"))
    private void onTotemProtect(DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValue()) return;

        // Only server-side players are counted, which also rules out mobs holding totems.
        if (!((Object)this instanceof ServerPlayer self)) return;

        UUID victimUuid = self.getUUID();
        MinecraftServer server = self.level().getServer();
        if (server == null) return;

        // Only a player behind the damage source counts; non-player attackers and self-inflicted
        // damage end here.
        if (!(source.getEntity() instanceof ServerPlayer killer)) return;
        if (killer.getUUID().equals(victimUuid)) return;

        if (PvpManager.isPvpOpponent(killer.getUUID(), victimUuid)) {
            // The kill is recorded before the counts are read for the message, which lists the
            // killer's count against the victim, then the victim's count against the killer;
            // passing false sends it as chat rather than the action bar.
            PvpManager.addPvpKill(killer.getUUID(), victimUuid);
            server.getPlayerList().broadcastSystemMessage(
                Lang.t("fakeplayer.pvp.totem", Lang.aqua(killer.getGameProfile().name()), Lang.lightPurple(self.getGameProfile().name()),
                    Lang.gold(PvpManager.getPvpKills(killer.getUUID(), victimUuid)), Lang.gold(PvpManager.getPvpKills(victimUuid, killer.getUUID()))),
                false
            );
        }
    }
}
