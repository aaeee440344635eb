/* Stand-in for Minecraft's BucketItem: an empty bucket scoops the water or lava looked at; a full one pours it out. */
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;

public class BucketItem extends Item {
    private final Block content;

    /** Stand-in constructor: the liquid block it holds (AIR for the empty bucket). */
    public BucketItem(Block content, Properties properties) {
        super(properties);
        this.content = content;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        boolean empty = content == Blocks.AIR;
        Vec3 eye = player.getEyePosition();
        BlockHitResult hit = level.clip(new ClipContext(eye, eye.add(player.getLookAngle().scale(player.blockInteractionRange())),
                ClipContext.Block.OUTLINE, empty ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResult.PASS;
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (!level.mayInteract(player, pos)) return InteractionResult.FAIL;
        if (empty) {
            // Unlike the game, waterlogged blocks and powder snow are never scooped.
            if (!state.liquid()) return InteractionResult.FAIL;
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
            player.setItemInHand(hand, filledResult(stack, player, new ItemStack(state.is(Blocks.LAVA) ? Items.LAVA_BUCKET : Items.WATER_BUCKET)));
            return InteractionResult.SUCCESS;
        }
        BlockPos target = state.canBeReplaced() ? pos : pos.relative(hit.getDirection());
        if (!level.getBlockState(target).canBeReplaced()) return InteractionResult.FAIL;
        // Unlike the game, water neither evaporates in the Nether nor fills waterloggable blocks.
        level.setBlock(target, content.defaultBlockState(), 11);
        if (!player.hasInfiniteMaterials()) player.setItemInHand(hand, new ItemStack(Items.BUCKET));
        return InteractionResult.SUCCESS;
    }

    /** One of the stack becomes the filled item: the only one in hand, or one more in the inventory. */
    private static ItemStack filledResult(ItemStack stack, Player player, ItemStack filled) {
        if (player.hasInfiniteMaterials()) {
            if (!player.getInventory().contains(filled.getItem())) player.getInventory().add(filled);
            return stack;
        }
        if (stack.getCount() == 1) return filled;
        stack.shrink(1);
        if (!player.getInventory().add(filled)) player.drop(filled, false);
        return stack;
    }
}
