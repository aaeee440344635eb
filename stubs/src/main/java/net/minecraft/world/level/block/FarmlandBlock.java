/* Stand-in for Minecraft's FarmlandBlock: tilled soil 15/16 high dropping dirt, kept moist by water within 4 blocks; dry and bare it turns to dirt. */
package net.minecraft.world.level.block;

import net.minecraft.core.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.phys.*;

public class FarmlandBlock extends Block {
    public static final IntegerProperty MOISTURE = BlockStateProperties.MOISTURE;

    public FarmlandBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(MOISTURE); }
    @Override protected AABB collisionBox(BlockState state) { return box(0, 0, 0, 16, 15, 16); }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int m = state.getValue(MOISTURE);
        // Rain is not checked here, while in Minecraft rain falling on the block above also keeps
        // farmland moist.
        if (anyIn(level, pos.offset(-4, 0, -4), pos.offset(4, 1, 4), s -> s.is(Blocks.WATER))) level.setBlock(pos, state.setValue(MOISTURE, 7), 2);
        else if (m > 0) level.setBlock(pos, state.setValue(MOISTURE, m - 1), 2);
        else if (!(level.getBlockState(pos.above()).getBlock() instanceof CropBlock)) level.setBlockAndUpdate(pos, Blocks.DIRT.defaultBlockState());
    }
}
