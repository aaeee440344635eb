/* Stand-in for Minecraft's BambooStalkBlock: a thin stalk on dirt or sand growing up to 16 high on random ticks. */
package net.minecraft.world.level.block;

import net.minecraft.core.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.*;

public class BambooStalkBlock extends Block {
    public BambooStalkBlock(Properties properties) { super(properties); }

    @Override protected AABB collisionBox(BlockState state) { return box(6.5, 0, 6.5, 9.5, 16, 9.5); }
    @Override protected AABB outlineBox(BlockState state) { return box(5, 0, 5, 11, 16, 11); }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int height = 1;
        while (level.getBlockState(pos.below(height)).is(this)) height++;
        // Minecraft also needs light 9 above and tracks age and leaves; this stub grows whenever
        // the block above is empty.
        if (level.isEmptyBlock(pos.above()) && height < 16 && random.nextInt(3) == 0) level.setBlockAndUpdate(pos.above(), defaultBlockState());
    }

    @Override
    protected boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        return below.is(this) || below.is(BlockTags.DIRT) || below.is(Blocks.SAND);
    }
}
