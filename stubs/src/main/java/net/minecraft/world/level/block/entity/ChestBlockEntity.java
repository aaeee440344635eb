/* Stand-in for Minecraft's ChestBlockEntity: the 27 slots of a chest. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BaseContainerBlockEntity {
    /**
     * The lid animation and the opening and closing sounds are left out.
     */
    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.CHEST, pos, state, 27); }

    @Override protected Component getDefaultName() { return Component.translatable("container.chest"); }
}
