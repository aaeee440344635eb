/* Stand-in for Minecraft's BlockItem: an item that places its block on the clicked face. */
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.context.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.putIfAbsent(block, this);
    }

    public Block getBlock() { return block; }

    @Override public InteractionResult useOn(UseOnContext context) { return place(new BlockPlaceContext(context)); }

    /** Places the placement state (on the clicked block when replaceable, else beside its face) if it can stay and no living entity is in the way; uses one item. */
    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) return InteractionResult.FAIL;
        BlockState state = getPlacementState(context);
        if (state == null) return InteractionResult.FAIL;
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!level.setBlock(pos, state, 11)) return InteractionResult.FAIL;
        ItemStack stack = context.getItemInHand();
        Player player = context.getPlayer();
        block.setPlacedBy(level, pos, state, player, stack);
        // Only the container contents are passed to the block entity here, and no sound plays; the
        // game copies all of the stack's block-entity components, such as a custom name, and plays
        // the place sound.
        ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
        if (contents != null && level.getBlockEntity(pos) instanceof BaseContainerBlockEntity be) be.applyContents(contents);
        if (player != null) stack.consume(1, player); else stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    protected BlockState getPlacementState(BlockPlaceContext context) {
        BlockState state = block.getStateForPlacement(context);
        return state != null && canPlace(context, state) ? state : null;
    }

    protected boolean canPlace(BlockPlaceContext context, BlockState state) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!level.isInWorldBounds(pos) || !state.canSurvive(level, pos)) return false;
        AABB box = state.collisionBox();
        if (box == null) return true;
        // Here, only living entities that are not spectators block placement; the game asks each
        // entity whether it blocks building.
        for (Entity e : level.getEntities(null, box.move(pos.getX(), pos.getY(), pos.getZ())))
            if (e instanceof LivingEntity le && le.isAlive() && !le.isSpectator()) return false;
        return true;
    }
}
