/* Stand-in for Minecraft's BlockPlaceContext: where a block used on a face goes (the clicked block when replaceable, else beside it). */
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked = true;

    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx.getLevel(), ctx.getPlayer(), ctx.getHand(), ctx.getItemInHand(), ctx.getHitResult());
        replaceClicked = ctx.getLevel().getBlockState(ctx.getClickedPos()).canBeReplaced(this);
        relativePos = replaceClicked ? ctx.getClickedPos() : ctx.getClickedPos().relative(ctx.getClickedFace());
    }

    @Override public BlockPos getClickedPos() { return relativePos == null ? super.getClickedPos() : relativePos; }
    public boolean canPlace() { return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this); }
    public boolean replacingClickedOnBlock() { return replaceClicked; }
}
