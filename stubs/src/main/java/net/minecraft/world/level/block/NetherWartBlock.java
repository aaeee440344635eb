/* Stand-in for Minecraft's NetherWartBlock: wart on soul sand aging on random ticks; grown it drops 2-4. */
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.phys.*;

public class NetherWartBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_3;

    public NetherWartBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }
    @Override protected AABB outlineBox(BlockState state) { return box(0, 0, 0, 16, 5 + 3 * state.getValue(AGE), 16); }
    @Override protected boolean isRandomlyTicking(BlockState state) { return state.getValue(AGE) < 3; }
    @Override protected boolean canSurvive(BlockState state, Level level, BlockPos pos) { return level.getBlockState(pos.below()).getBlock() instanceof SoulSandBlock; }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.getValue(AGE) < 3 && random.nextInt(10) == 0) level.setBlock(pos, state.cycle(AGE), 2);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, BlockEntity be, ItemStack tool) {
        int fortune = EnchantmentHelper.getItemEnchantmentLevel(Enchantments.FORTUNE, tool);
        return List.of(new ItemStack(this, state.getValue(AGE) < 3 ? 1 : 2 + level.getRandom().nextInt(3 + fortune)));
    }
}
