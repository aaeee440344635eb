/* Stand-in for Minecraft's ShulkerBoxBlock: a 27-slot box that keeps its contents as an item when broken. */
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock(Properties properties) { super(properties); }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ShulkerBoxBlockEntity(pos, state); }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Opens even when a block covers the lid, unlike Minecraft, where that keeps it shut.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof ShulkerBoxBlockEntity box) player.openMenu(box);
        return InteractionResult.SUCCESS;
    }

    /** The box with its contents (none when playerWillDestroy already dropped it). */
    @Override
    protected List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, BlockEntity be, ItemStack tool) {
        return be instanceof ShulkerBoxBlockEntity box ? List.of(withContents(box)) : List.of();
    }

    /** A player breaking it gets the box with its contents (in creative only when it holds something). */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof ShulkerBoxBlockEntity box && (!player.isCreative() || !box.isEmpty())) {
            popResource(level, pos, withContents(box));
            box.clearContent();
        }
        return state;
    }

    private ItemStack withContents(ShulkerBoxBlockEntity box) {
        ItemStack s = new ItemStack(this);
        if (!box.isEmpty()) s.set(DataComponents.CONTAINER, box.collectContents());
        return s;
    }
}
