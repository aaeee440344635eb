/* Stand-in for Minecraft's BlockEntityType: a kind of block entity and how to make one. */
package net.minecraft.world.level.block.entity;

import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = new BlockEntityType<>("chest", ChestBlockEntity::new);
    public static final BlockEntityType<ShulkerBoxBlockEntity> SHULKER_BOX = new BlockEntityType<>("shulker_box", ShulkerBoxBlockEntity::new);
    private final String name;
    private final BiFunction<BlockPos, BlockState, T> factory;

    /**
     * No set of valid blocks is kept, so unlike Minecraft any block state is accepted.
     */
    private BlockEntityType(String name, BiFunction<BlockPos, BlockState, T> factory) { this.name = name; this.factory = factory; }

    public T create(BlockPos pos, BlockState state) { return factory.apply(pos, state); }
    @Override public String toString() { return "minecraft:" + name; }
}
