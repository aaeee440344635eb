/* Stand-in for Minecraft's FenceGateBlock: a gate that opens and closes on use; open, nothing collides with it. */
package net.minecraft.world.level.block;

import net.minecraft.core.*;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.phys.*;

public class FenceGateBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    public FenceGateBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, OPEN); }
    @Override public BlockState getStateForPlacement(BlockPlaceContext ctx) { return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection()); }
    @Override protected AABB collisionBox(BlockState state) { return state.getValue(OPEN) ? null : box(state, 24); }
    @Override protected AABB outlineBox(BlockState state) { return box(state, 16); }

    private static AABB box(BlockState state, double h) { return state.getValue(FACING).getAxis() == Direction.Axis.Z ? box(0, 0, 6, 16, h, 10) : box(6, 0, 0, 10, h, 16); }

    /** Opens away from the player, or closes. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        Direction look = Direction.fromYRot(player.getYRot());
        if (!state.getValue(OPEN) && state.getValue(FACING) == look.getOpposite()) state = state.setValue(FACING, look);
        // Unlike Minecraft, no sound is played on opening or closing, and redstone power is not
        // tracked, so only use changes the gate.
        level.setBlock(pos, state.cycle(OPEN), 10);
        return InteractionResult.SUCCESS;
    }
}
