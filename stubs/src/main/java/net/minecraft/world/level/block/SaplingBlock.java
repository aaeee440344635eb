/* Stand-in for Minecraft's SaplingBlock: on dirt it grows, in two random-tick stages, into a small tree of its log and leaves. */
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.core.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;

public class SaplingBlock extends Block {
    public static final IntegerProperty STAGE = BlockStateProperties.STAGE;
    private final Supplier<Block> log, leaves;

    /** Stand-in constructor: the tree's log and leaves. */
    public SaplingBlock(Supplier<Block> log, Supplier<Block> leaves, Properties properties) {
        super(properties);
        this.log = log; this.leaves = leaves;
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(STAGE); }
    @Override protected boolean canSurvive(BlockState state, Level level, BlockPos pos) { BlockState b = level.getBlockState(pos.below()); return b.is(BlockTags.DIRT) || b.is(Blocks.FARMLAND); }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Light is not checked here, while Minecraft saplings grow only with light level 9 or more
        // above them.
        if (random.nextInt(7) != 0) return;
        if (state.getValue(STAGE) == 0) level.setBlock(pos, state.cycle(STAGE), 4);
        else growTree(level, pos, random);
    }

    /** A trunk of 4-6 logs under a leaf crown; nothing when something is in the way. */
    public boolean growTree(ServerLevel level, BlockPos pos, RandomSource random) {
        // Every sapling grows this one shape, while in Minecraft each kind of tree has its own
        // feature and sizes.
        int h = 4 + random.nextInt(3);
        for (int y = 1; y <= h + 1; y++) if (!level.getBlockState(pos.above(y)).canBeReplaced()) return false;
        for (int y = h - 2; y <= h + 1; y++) {
            int r = y >= h ? 1 : 2;
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                BlockPos p = pos.offset(dx, y, dz);
                boolean corner = Math.abs(dx) == r && Math.abs(dz) == r && (y == h + 1 || random.nextBoolean());
                if (!corner && level.getBlockState(p).canBeReplaced()) level.setBlock(p, leaves.get().defaultBlockState(), 3);
            }
        }
        for (int y = 0; y < h; y++) level.setBlock(pos.above(y), log.get().defaultBlockState(), 3);
        return true;
    }
}
