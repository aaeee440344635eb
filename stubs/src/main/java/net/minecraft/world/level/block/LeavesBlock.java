/* Stand-in for Minecraft's LeavesBlock: leaves decaying with no log within 4 blocks (unless player-placed), dropping by chance a sapling, sticks or an apple; with shears or silk touch, themselves. */
package net.minecraft.world.level.block;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.core.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;

public class LeavesBlock extends Block {
    public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");
    private final Supplier<Block> sapling;
    private final boolean apples;

    /** Stand-in constructor: the sapling it drops, and whether it drops apples (oak). */
    public LeavesBlock(Supplier<Block> sapling, boolean apples, Properties properties) {
        super(properties);
        this.sapling = sapling; this.apples = apples;
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(PERSISTENT); }
    @Override public BlockState getStateForPlacement(BlockPlaceContext ctx) { return defaultBlockState().setValue(PERSISTENT, true); }
    @Override protected boolean isRandomlyTicking(BlockState state) { return !state.getValue(PERSISTENT); }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Minecraft counts a distance of up to 7 steps through leaves to a log, while this stub
        // looks for any log in the 9x9x9 cube.
        if (!anyIn(level, pos.offset(-4, -4, -4), pos.offset(4, 4, 4), s -> s.is(BlockTags.LOGS))) level.destroyBlock(pos, true);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, BlockEntity be, ItemStack tool) {
        if (tool.is(Items.SHEARS) || EnchantmentHelper.getItemEnchantmentLevel(Enchantments.SILK_TOUCH, tool) > 0) return List.of(new ItemStack(this));
        List<ItemStack> out = new ArrayList<>();
        RandomSource r = level.getRandom();
        // Fortune does not raise these chances here, as it does in Minecraft.
        if (r.nextFloat() < 0.05f) out.add(new ItemStack(sapling.get()));
        if (r.nextFloat() < 0.02f) out.add(new ItemStack(Items.STICK, 1 + r.nextInt(2)));
        if (apples && r.nextFloat() < 0.005f) out.add(new ItemStack(Items.APPLE));
        return out;
    }
}
