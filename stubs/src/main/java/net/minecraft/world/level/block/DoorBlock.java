/* Stand-in for Minecraft's DoorBlock: a two-block door whose halves open, close and break together. */
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.phys.*;

public class DoorBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public DoorBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(HALF, DoubleBlockHalf.LOWER));
    }

    /**
     * Minecraft's door also has hinge and powered properties, so redstone opens it and the hinge
     * side sets which way it swings; this stub has neither.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, OPEN, HALF); }

    /** A 3/16 panel on the placer's side when closed, turned a quarter when open. */
    @Override protected AABB collisionBox(BlockState state) { Direction d = state.getValue(FACING); return panel((state.getValue(OPEN) ? d.getClockWise() : d).getOpposite(), 3); }
    @Override protected AABB outlineBox(BlockState state) { return collisionBox(state); }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockPos pos = ctx.getClickedPos();
        if (pos.getY() >= ctx.getLevel().getMaxY() || !ctx.getLevel().getBlockState(pos.above()).canBeReplaced(ctx)) return null;
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection());
    }

    @Override public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) { level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), 3); }

    @Override
    protected boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        // The lower half asks isSolid of the block below, where Minecraft checks for a sturdy top
        // face.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? below.isSolid() : below.is(this) && below.getValue(HALF) == DoubleBlockHalf.LOWER;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        level.setBlock(pos, state.cycle(OPEN), 10);
        return InteractionResult.SUCCESS;
    }

    /** Keeps the other half's open state and facing in step. */
    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState) {
        super.onPlace(state, level, pos, oldState);
        BlockPos other = otherHalf(state, pos);
        BlockState o = level.getBlockState(other);
        if (o.is(this) && o.getValue(HALF) != state.getValue(HALF)) level.setBlock(other, o.setValue(OPEN, state.getValue(OPEN)).setValue(FACING, state.getValue(FACING)), 10);
    }

    /** A creative player breaking the top half gets no drop from the bottom half. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (player.isCreative() && state.getValue(HALF) == DoubleBlockHalf.UPPER && level.getBlockState(pos.below()).is(this)) level.setBlock(pos.below(), Blocks.AIR.defaultBlockState(), 35);
        return state;
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        BlockState o = level.getBlockState(otherHalf(state, pos));
        if (o.is(this) && o.getValue(HALF) != state.getValue(HALF)) level.destroyBlock(otherHalf(state, pos), true);
    }

    /** Only the lower half drops the door. */
    @Override
    protected List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, BlockEntity be, ItemStack tool) {
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? super.getDrops(state, level, pos, be, tool) : List.of();
    }

    private static BlockPos otherHalf(BlockState state, BlockPos pos) { return state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below(); }
}
