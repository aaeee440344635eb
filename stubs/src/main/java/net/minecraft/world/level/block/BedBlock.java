/* Stand-in for Minecraft's BedBlock: a two-block bed (foot where placed, head ahead) that players sleep in. */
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
import net.minecraft.network.chat.Component;

public class BedBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;

    public BedBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(PART, BedPart.FOOT));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, PART); }
    @Override protected AABB collisionBox(BlockState state) { return box(0, 0, 0, 16, 9, 16); }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction facing = ctx.getHorizontalDirection();
        return ctx.getLevel().getBlockState(ctx.getClickedPos().relative(facing)).canBeReplaced(ctx) ? defaultBlockState().setValue(FACING, facing) : null;
    }

    @Override public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) { level.setBlock(pos.relative(state.getValue(FACING)), state.setValue(PART, BedPart.HEAD), 3); }

    /** Puts the player to sleep at the head, unless someone sleeps there or the player is too far (outside the overworld the bed breaks). */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        BlockPos head = state.getValue(PART) == BedPart.HEAD ? pos : pos.relative(state.getValue(FACING));
        if (!level.getBlockState(head).is(this)) return InteractionResult.CONSUME;
        // When a villager sleeps in the bed, Minecraft wakes it; this stub just refuses with the
        // occupied message.
        String refusal = null;
        // In a dimension where beds do not work, Minecraft makes the bed explode; this stub only
        // removes the head block and refuses.
        if (level.dimension() != Level.OVERWORLD) { level.removeBlock(head, false); refusal = "no_sleep"; }
        else if (!level.getEntitiesOfClass(LivingEntity.class, new AABB(head).inflate(1), e -> head.equals(e.getSleepingPos().orElse(null))).isEmpty()) refusal = "occupied";
        else if (player.position().distanceToSqr(Vec3.atBottomCenterOf(head)) > 9 && player.position().distanceToSqr(Vec3.atBottomCenterOf(pos)) > 9) refusal = "too_far_away";
        if (refusal != null) { player.displayClientMessage(Component.translatable("block.minecraft.bed." + refusal), true); return InteractionResult.SUCCESS; }
        if (player.isPassenger()) player.stopRiding();
        // Minecraft goes through startSleepInBed, which also refuses by day or near monsters; here
        // the player sleeps at once after the checks above.
        player.startSleeping(head);
        return InteractionResult.SUCCESS;
    }

    /** A creative player breaking the foot gets no drop from the head. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        BlockPos other = pos.relative(otherDirection(state));
        if (player.isCreative() && state.getValue(PART) == BedPart.FOOT && level.getBlockState(other).is(this)) level.setBlock(other, Blocks.AIR.defaultBlockState(), 35);
        return state;
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        BlockState o = level.getBlockState(pos.relative(otherDirection(state)));
        if (o.is(this) && o.getValue(PART) != state.getValue(PART)) level.destroyBlock(pos.relative(otherDirection(state)), true);
    }

    /** Only the head drops the bed. */
    @Override
    protected List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, BlockEntity be, ItemStack tool) {
        return state.getValue(PART) == BedPart.HEAD ? super.getDrops(state, level, pos, be, tool) : List.of();
    }

    private static Direction otherDirection(BlockState state) { return state.getValue(PART) == BedPart.FOOT ? state.getValue(FACING) : state.getValue(FACING).getOpposite(); }
}
