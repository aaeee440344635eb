/*
 * Server-side hook on using a bed with an empty hand. It works out which block is the bed's head,
 * then scans the server's player list for a sleeping FakePlayerEntity whose sleeping position
 * equals that head. It wakes the first match and ends the interaction with CONSUME. If no fake
 * player matches, the vanilla bed logic runs unchanged.
 */
package com.mivalor.fakeplayer.mixins;

import com.mivalor.fakeplayer.patches.FakePlayerEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** 右键床时若有假玩家在此睡觉，将其唤醒。 */
@Mixin(BedBlock.class)
public class BedBlockWakeFakePlayerMixin {

    @Inject(method = "useWithoutItem", at = @At("HEAD"), cancellable = true)
    private void onUseWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit, CallbackInfoReturnable<InteractionResult> cir) {
        // Client levels are skipped because the cast to ServerLevel below is only valid on the
        // server.
        if (level.isClientSide()) return;

        // 判断右键的是床头还是床尾，无论点哪半都能唤醒
        BlockPos headPos = switch (state.getValue(BedBlock.PART)) {
            case HEAD -> pos;
            // The foot half lies one block from the head along the bed's FACING, so a foot at
            // (0,64,0) facing south maps to a head at (0,64,1).
            case FOOT -> pos.relative(state.getValue(BedBlock.FACING));
        };

        for (ServerPlayer p : ((ServerLevel) level).getServer().getPlayerList().getPlayers()) {
            if (!(p instanceof FakePlayerEntity fake)) continue;
            if (!fake.isSleeping()) continue;
            var sleepingPos = fake.getSleepingPos();
            if (sleepingPos.isEmpty() || !sleepingPos.get().equals(headPos)) continue;

            fake.stopSleeping();
            // Setting a return value cancels the vanilla method, so no vanilla bed logic runs for
            // this click, and returning stops the scan at the first match.
            cir.setReturnValue(InteractionResult.CONSUME);
            return;
        }
    }
}
