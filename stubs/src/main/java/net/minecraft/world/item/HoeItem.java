/* Stand-in for Minecraft's HoeItem: tills grass and dirt with air above into farmland. */
package net.minecraft.world.item;

import net.minecraft.core.*;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class HoeItem extends Item {
    public HoeItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(properties.hoe(material, attackDamage, attackSpeed));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        // Only grass and dirt can be tilled here; the game also tills dirt paths into farmland and
        // turns coarse and rooted dirt into dirt.
        if (context.getClickedFace() == Direction.DOWN || !level.isEmptyBlock(pos.above()) || !(state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT)))
            return InteractionResult.PASS;
        level.setBlockAndUpdate(pos, Blocks.FARMLAND.defaultBlockState());
        if (context.getPlayer() != null)
            context.getItemInHand().hurtAndBreak(1, context.getPlayer(), slotOf(context.getHand()));
        return InteractionResult.SUCCESS;
    }
}
