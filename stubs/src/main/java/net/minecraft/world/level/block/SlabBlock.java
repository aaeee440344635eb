/* Stand-in for Minecraft's SlabBlock: a half block, bottom or top, doubled by placing another slab into it. */
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.phys.*;

public class SlabBlock extends Block {
    /**
     * Minecraft's slab also has a waterlogged property, and this stub has none, so a slab never
     * holds water.
     */
    public static final EnumProperty<SlabType> TYPE = BlockStateProperties.SLAB_TYPE;

    public SlabBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(TYPE, SlabType.BOTTOM));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(TYPE); }
    @Override protected AABB outlineBox(BlockState state) { return collisionBox(state); }

    @Override
    protected AABB collisionBox(BlockState state) {
        return switch (state.getValue(TYPE)) { case BOTTOM -> box(0, 0, 0, 16, 8, 16); case TOP -> box(0, 8, 0, 16, 16, 16); case DOUBLE -> FULL; };
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockState here = ctx.getLevel().getBlockState(ctx.getClickedPos());
        if (here.is(this)) return here.setValue(TYPE, SlabType.DOUBLE);
        return defaultBlockState().setValue(TYPE, upper(ctx) ? SlabType.TOP : SlabType.BOTTOM);
    }

    private static boolean upper(BlockPlaceContext ctx) {
        Direction face = ctx.getClickedFace();
        return face == Direction.DOWN || face != Direction.UP && ctx.getClickLocation().y - ctx.getClickedPos().getY() > 0.5;
    }

    /** A single slab takes a second one of its kind on its open half. */
    @Override
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext ctx) {
        SlabType type = state.getValue(TYPE);
        if (type == SlabType.DOUBLE || !ctx.getItemInHand().is(asItem())) return false;
        if (!ctx.replacingClickedOnBlock()) return true;
        Direction f = ctx.getClickedFace();
        double y = ctx.getClickLocation().y - ctx.getClickedPos().getY();
        boolean side = f.getAxis() != Direction.Axis.Y;
        return type == SlabType.BOTTOM ? f == Direction.UP || side && y > 0.5 : f == Direction.DOWN || side && y < 0.5;
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, BlockEntity be, ItemStack tool) {
        return state.getValue(TYPE) == SlabType.DOUBLE ? List.of(new ItemStack(this, 2)) : super.getDrops(state, level, pos, be, tool);
    }
}
