/* Stand-in for Minecraft's SugarCaneBlock: cane beside water growing up to three high on random ticks. */
package net.minecraft.world.level.block;

import net.minecraft.core.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;

public class SugarCaneBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_15;

    public SugarCaneBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int height = 1;
        while (level.getBlockState(pos.below(height)).is(this)) height++;
        if (!level.isEmptyBlock(pos.above()) || height >= 3) return;
        if (state.getValue(AGE) == 15) level.setBlockAndUpdate(pos.above(), defaultBlockState());
        level.setBlock(pos, state.cycle(AGE), 4);
    }

    /** On cane, or on dirt or sand with water beside that ground block. */
    @Override
    protected boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        if (below.is(this)) return true;
        // Only plain sand counts here, while Minecraft accepts the whole sand tag, red sand
        // included.
        if (!below.is(BlockTags.DIRT) && !below.is(Blocks.SAND)) return false;
        // Only water blocks count here, while Minecraft also accepts waterlogged blocks and
        // frosted ice.
        for (Direction d : Direction.Plane.HORIZONTAL) if (level.getBlockState(pos.below().relative(d)).is(Blocks.WATER)) return true;
        return false;
    }
}
