/* Stand-in for Minecraft's ChestBlock: a chest facing its placer that joins a single chest beside it into a double chest. */
package net.minecraft.world.level.block;

import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.*;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.phys.*;

public class ChestBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<ChestType> TYPE = BlockStateProperties.CHEST_TYPE;

    public ChestBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, TYPE); }
    /**
     * Minecraft gives each half of a double chest a box reaching its partner's side; this stub
     * uses the single-chest box for every type.
     */
    @Override protected AABB collisionBox(BlockState state) { return box(1, 0, 1, 15, 14, 15); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

    /** The side the other half of a double chest is on. */
    public static Direction getConnectedDirection(BlockState state) {
        Direction f = state.getValue(FACING);
        return state.getValue(TYPE) == ChestType.LEFT ? f.getClockWise() : f.getCounterClockWise();
    }

    /** Faces the placer; beside a single chest facing the same way (placer not sneaking) it becomes a double chest. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction f = ctx.getHorizontalDirection().getOpposite();
        ChestType type = ChestType.SINGLE;
        // Minecraft joins a sneaking placer's chest to the chest whose side was clicked; here
        // sneaking always gives a single chest, and waterlogging is not tracked.
        if (!ctx.isSecondaryUseActive()) {
            if (singleFacing(ctx.getLevel(), ctx.getClickedPos().relative(f.getClockWise())) == f) type = ChestType.LEFT;
            else if (singleFacing(ctx.getLevel(), ctx.getClickedPos().relative(f.getCounterClockWise())) == f) type = ChestType.RIGHT;
        }
        return defaultBlockState().setValue(FACING, f).setValue(TYPE, type);
    }

    private Direction singleFacing(Level level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        return s.is(this) && s.getValue(TYPE) == ChestType.SINGLE ? s.getValue(FACING) : null;
    }

    /** Makes the partner the other half. */
    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState) {
        super.onPlace(state, level, pos, oldState);
        if (state.getValue(TYPE) == ChestType.SINGLE) return;
        BlockPos other = pos.relative(getConnectedDirection(state));
        BlockState o = level.getBlockState(other);
        if (o.is(this) && o.getValue(TYPE) == ChestType.SINGLE && o.getValue(FACING) == state.getValue(FACING))
            level.setBlock(other, o.setValue(TYPE, state.getValue(TYPE) == ChestType.LEFT ? ChestType.RIGHT : ChestType.LEFT), 3);
    }

    /** The partner of a removed half becomes a single chest. */
    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        if (state.getValue(TYPE) == ChestType.SINGLE) return;
        BlockPos other = pos.relative(getConnectedDirection(state));
        BlockState o = level.getBlockState(other);
        if (o.is(this) && o.getValue(TYPE) != ChestType.SINGLE) level.setBlock(other, o.setValue(TYPE, ChestType.SINGLE), 3);
    }

    /** The chest's slots; a double chest's are the right half's, then the left half's. */
    public static Container getContainer(ChestBlock block, BlockState state, Level level, BlockPos pos, boolean ignoreBlocked) {
        // ignoreBlocked is unused: unless it is true, Minecraft gives no container for a chest
        // with a solid block or sitting cat above, so here a blocked chest still opens.
        if (!(level.getBlockEntity(pos) instanceof ChestBlockEntity here)) return null;
        if (state.getValue(TYPE) == ChestType.SINGLE || !(level.getBlockEntity(pos.relative(getConnectedDirection(state))) instanceof ChestBlockEntity other)) return here;
        return state.getValue(TYPE) == ChestType.RIGHT ? new DoubleChest(here, other) : new DoubleChest(other, here);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        Container c = level.isClientSide() ? null : getContainer(this, state, level, pos, false);
        if (c instanceof MenuProvider single) player.openMenu(single);
        else if (c != null) player.openMenu(new SimpleMenuProvider((id, inv, p) -> ChestMenu.sixRows(id, inv, c), Component.translatable("container.chestDouble")));
        return InteractionResult.SUCCESS;
    }

    /** Breaking by a player drops what the chest holds. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Minecraft drops a chest's contents on any removal, from its removal hook; this stub
        // empties the chest here, when a player breaks it.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof Container c) dropContents(level, pos, c);
        return state;
    }

    /** Two chests' slots as one container, the first one's first. */
    private record DoubleChest(Container a, Container b) implements Container {
        private Container of(int i) { return i < a.getContainerSize() ? a : b; }
        private int at(int i) { return i < a.getContainerSize() ? i : i - a.getContainerSize(); }
        @Override public int getContainerSize() { return a.getContainerSize() + b.getContainerSize(); }
        @Override public boolean isEmpty() { return a.isEmpty() && b.isEmpty(); }
        @Override public ItemStack getItem(int i) { return of(i).getItem(at(i)); }
        @Override public ItemStack removeItem(int i, int n) { return of(i).removeItem(at(i), n); }
        @Override public ItemStack removeItemNoUpdate(int i) { return of(i).removeItemNoUpdate(at(i)); }
        @Override public void setItem(int i, ItemStack s) { of(i).setItem(at(i), s); }
        @Override public void setChanged() { a.setChanged(); b.setChanged(); }
        @Override public boolean stillValid(Player p) { return a.stillValid(p) && b.stillValid(p); }
        @Override public void clearContent() { a.clearContent(); b.clearContent(); }
        @Override public void startOpen(ContainerUser u) { a.startOpen(u); b.startOpen(u); }
        @Override public void stopOpen(ContainerUser u) { a.stopOpen(u); b.stopOpen(u); }
    }
}
