/* Stand-in for Minecraft's LadderBlock: a climbable 3/16 panel against the wall behind it. */
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.phys.AABB;

public class LadderBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public LadderBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }
    @Override protected AABB collisionBox(BlockState state) { return panel(state.getValue(FACING).getOpposite(), 3); }
    @Override protected AABB outlineBox(BlockState state) { return collisionBox(state); }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction face = ctx.getClickedFace();
        // No wall is required behind the ladder here, while Minecraft's ladder needs a sturdy face
        // behind it to be placed or to stay.
        return defaultBlockState().setValue(FACING, face.getAxis() != Direction.Axis.Y ? face : ctx.getHorizontalDirection().getOpposite());
    }
}
