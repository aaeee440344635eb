/* Stand-in for Minecraft's CropBlock: a crop on farmland aging on random ticks (faster on moist farmland); young it drops its seed, grown its produce and 0-3 seeds. */
package net.minecraft.world.level.block;

import java.util.*;
import java.util.function.Supplier;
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

public class CropBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;
    private final Supplier<? extends ItemLike> seed, produce;

    /** Stand-in constructor: the seed item and the produce item (the same for carrots and potatoes). */
    public CropBlock(Properties properties, Supplier<? extends ItemLike> seed, Supplier<? extends ItemLike> produce) {
        super(properties);
        this.seed = seed; this.produce = produce;
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(getAgeProperty()); }
    protected IntegerProperty getAgeProperty() { return AGE; }
    public int getMaxAge() { return getAgeProperty().max; }
    public int getAge(BlockState state) { return state.getValue(getAgeProperty()); }
    public BlockState getStateForAge(int age) { return defaultBlockState().setValue(getAgeProperty(), age); }
    public boolean isMaxAge(BlockState state) { return getAge(state) >= getMaxAge(); }
    protected ItemLike getBaseSeedId() { return seed.get(); }
    @Override protected AABB outlineBox(BlockState state) { return box(0, 0, 0, 16, (getAge(state) + 1) * 16.0 / (getMaxAge() + 1), 16); }
    @Override protected boolean isRandomlyTicking(BlockState state) { return !isMaxAge(state); }
    @Override protected boolean canSurvive(BlockState state, Level level, BlockPos pos) { return level.getBlockState(pos.below()).getBlock() instanceof FarmlandBlock; }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockState soil = level.getBlockState(pos.below());
        // Minecraft also adds speed from farmland around, lowers it for the same crop in rows, and
        // stops growth in light below 9; here only the block below counts.
        float speed = soil.getBlock() instanceof FarmlandBlock ? soil.getValue(FarmlandBlock.MOISTURE) > 0 ? 4 : 2 : 1;
        if (!isMaxAge(state) && random.nextInt((int) (25.0f / speed) + 1) == 0) level.setBlock(pos, getStateForAge(getAge(state) + 1), 2);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, BlockEntity be, ItemStack tool) {
        if (!isMaxAge(state)) return List.of(new ItemStack(getBaseSeedId()));
        int extra = 0, tries = 3 + EnchantmentHelper.getItemEnchantmentLevel(Enchantments.FORTUNE, tool);
        for (int i = 0; i < tries; i++) if (level.getRandom().nextFloat() < 0.5714286f) extra++;
        // Minecraft's potatoes can also drop a poisonous potato when grown; this shared rule has
        // no such drop.
        return extra == 0 ? List.of(new ItemStack(produce.get())) : List.of(new ItemStack(produce.get()), new ItemStack(getBaseSeedId(), extra));
    }
}
