/*
 * Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode, and how it uses items,
 * uses them on blocks and breaks blocks.
 */
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }
    public boolean isCreative() { return gameModeForPlayer.isCreative(); }
    public boolean isSurvival() { return gameModeForPlayer.isSurvival(); }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        type.updatePlayerAbilities(player.getAbilities());
        return true;
    }

    /**
     * This is empty in this stub, while Minecraft advances the player's block-breaking progress
     * here each tick.
     */
    public void tick() {}

    /** A right click with the item in the air. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // This stub makes no item cooldown check, unlike Minecraft, which passes while the held
        // stack is on cooldown.
        if (gameModeForPlayer == GameType.SPECTATOR || stack.isEmpty()) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResult result = stack.use(level, player, hand);
        ItemStack now = player.getItemInHand(hand);
        if (isCreative() && now == stack) stack.setCount(count);
        if (now.isEmpty() && !player.isUsingItem()) player.setItemInHand(hand, ItemStack.EMPTY);
        return result;
    }

    /** A right click on a block: the block's own reaction, then the held item's. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        boolean haveItems = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean suppress = player.isSecondaryUseActive() && haveItems;
        if (!suppress) {
            InteractionResult r = state.useItemOn(stack, level, player, hand, hit);
            if (r.consumesAction()) return r;
            if (r == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                InteractionResult r2 = state.useWithoutItem(level, player, hit);
                if (r2.consumesAction()) return r2;
            }
        }
        if (stack.isEmpty() || gameModeForPlayer == GameType.ADVENTURE) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResult r = stack.useOn(new UseOnContext(player, hand, hit));
        if (isCreative()) stack.setCount(count);
        return r;
    }

    /** Breaks the block as this player: drops it when the held tool may harvest it, and wears the tool. */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || gameModeForPlayer.isBlockPlacingRestricted()) return false;
        if (state.getDestroySpeed(level, pos) < 0) return false;
        ItemStack tool = player.getMainHandItem();
        BlockState after = state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean removed = level.removeBlock(pos, false);
        if (removed && !isCreative()) {
            ItemStack copy = tool.copy();
            boolean canHarvest = player.hasCorrectToolForDrops(after);
            tool.mineBlock(level, after, pos, player);
            if (canHarvest) after.getBlock().playerDestroy(level, player, pos, after, level.getBlockEntity(pos), copy);
        }
        return removed;
    }
}
