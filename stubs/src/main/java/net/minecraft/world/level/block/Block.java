/* Stand-in for Minecraft's Block: a kind of block with its interned states, its item, placement, breaking and drops. */
package net.minecraft.world.level.block;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

public class Block extends BlockBehaviour {
    private final Holder.Reference<Block> holder;
    private final StateDefinition<Block, BlockState> stateDefinition;
    private final Map<List<Comparable<?>>, BlockState> states = new ConcurrentHashMap<>();
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        holder = Holder.direct(Objects.requireNonNull(properties.id(), "block id"), this);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create();
        defaultState = stateWith(stateDefinition.getProperties().stream().map(p -> p.getPossibleValues().get(0)).toArray(Comparable<?>[]::new));
    }

    /** A box in 1/16 units, as block-local 0..1 coordinates. */
    public static AABB box(double x1, double y1, double z1, double x2, double y2, double z2) { return new AABB(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16); }

    /** A panel t/16 thick along one side of the block. */
    public static AABB panel(Direction side, double t) {
        return switch (side) {
            case NORTH -> box(0, 0, 0, 16, 16, t); case SOUTH -> box(0, 0, 16 - t, 16, 16, 16);
            case WEST -> box(0, 0, 0, t, 16, 16); case EAST -> box(16 - t, 0, 0, 16, 16, 16);
            case DOWN -> box(0, 0, 0, 16, t, 16); case UP -> box(0, 16 - t, 0, 16, 16, 16);
        };
    }

    /** Whether some block in the box a..b (inclusive) passes the test. */
    protected static boolean anyIn(Level level, BlockPos a, BlockPos b, java.util.function.Predicate<BlockState> test) {
        for (int x = a.getX(); x <= b.getX(); x++) for (int y = a.getY(); y <= b.getY(); y++) for (int z = a.getZ(); z <= b.getZ(); z++)
            if (test.test(level.getBlockState(new BlockPos(x, y, z)))) return true;
        return false;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    /** The one state with these property values (in the definition's order). */
    public BlockState stateWith(Comparable<?>[] values) {
        return states.computeIfAbsent(List.of(values), k -> new BlockState(this, stateDefinition.getProperties().toArray(new Property<?>[0]), values.clone()));
    }

    protected final void registerDefaultState(BlockState state) { defaultState = state; }
    public final BlockState defaultBlockState() { return defaultState; }
    public Holder.Reference<Block> builtInRegistryHolder() { return holder; }
    /** How slippery the block is to walk on: the stand-in's blocks all have the default 0.6. */
    public float getFriction() { return 0.6f; }
    /**
     * This always uses the minecraft namespace, while Minecraft builds the id from the block's own
     * namespace.
     */
    public String getDescriptionId() { return "block.minecraft." + holder.key().identifier().getPath(); }
    public Component getName() { return Component.translatableWithFallback(getDescriptionId(), Item.englishName(holder.key().identifier().getPath())); }
    @Override public String toString() { return "Block{" + holder.key().identifier() + "}"; }

    @Override
    public Item asItem() {
        Item air = Items.AIR;
        return Item.BY_BLOCK.getOrDefault(this, air);
    }

    public static Block byItem(Item item) { return item instanceof BlockItem bi ? bi.getBlock() : Blocks.AIR; }

    /** The state to place for this context, or null when it cannot go there. */
    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    /** After placement: places the other parts of two-block blocks. */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }

    /** After the level set the state: a replaced block reacts to its removal, and the block above drops if it can no longer stay. */
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState) {
        // Minecraft's default onPlace does nothing; there, removal callbacks and support checks
        // come from block and shape updates instead.
        if (oldState.getBlock() == state.getBlock() || !(level instanceof ServerLevel sl)) return;
        oldState.getBlock().affectNeighborsAfterRemoval(oldState, sl, pos, false);
        BlockState above = level.getBlockState(pos.above());
        if (!above.isAir() && !above.canSurvive(level, pos.above())) level.destroyBlock(pos.above(), true);
    }

    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) { return state; }

    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    public static List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        // The breaker is ignored here, though Minecraft hands it to the loot table.
        return state.getBlock().getDrops(state, level, pos, blockEntity, tool == null ? ItemStack.EMPTY : tool);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos) { dropResources(state, level, pos, level.getBlockEntity(pos), null, ItemStack.EMPTY); }

    /** Drops what the block gives as item entities, and what a container block entity holds. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        if (level.isClientSide()) return;
        for (ItemStack s : getDrops(state, level, pos, blockEntity, breaker, tool)) popResource(level, pos, s);
        // Minecraft drops container contents when the block is removed, not in dropResources.
        if (blockEntity instanceof Container c && !(state.getBlock() instanceof ShulkerBoxBlock)) dropContents(level, pos, c);
    }

    /** Drops every stack of the container, emptying it. */
    public static void dropContents(Level level, BlockPos pos, Container c) {
        for (int i = 0; i < c.getContainerSize(); i++) popResource(level, pos, c.removeItemNoUpdate(i));
    }

    /** An item entity with the stack near the block's centre. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Unlike Minecraft, drops here ignore the block-drops game rule.
        if (level.isClientSide() || stack.isEmpty()) return;
        var r = level.getRandom();
        ItemEntity e = new ItemEntity(level, pos.getX() + 0.25 + r.nextDouble() / 2, pos.getY() + 0.125 + r.nextDouble() / 2, pos.getZ() + 0.25 + r.nextDouble() / 2, stack);
        e.setPickUpDelay(10);
        level.addFreshEntity(e);
    }
}
