/* Stand-in for Minecraft's ShulkerBoxBlockEntity: the 27 slots of a shulker box, which refuse shulker boxes. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.state.BlockState;

public class ShulkerBoxBlockEntity extends BaseContainerBlockEntity {
    /**
     * It opens the inherited chest menu, while Minecraft opens its own shulker box menu.
     */
    public ShulkerBoxBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.SHULKER_BOX, pos, state, 27); }

    @Override protected Component getDefaultName() { return Component.translatable("container.shulkerBox"); }
    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return !(stack.getItem() instanceof BlockItem bi && bi.getBlock() instanceof ShulkerBoxBlock); }
}
