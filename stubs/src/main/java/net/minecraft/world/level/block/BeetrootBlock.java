/* Stand-in for Minecraft's BeetrootBlock: a crop with four ages. */
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.properties.*;

/**
 * Minecraft's beetroot skips one random growth tick in three; this stub grows at the crop rate.
 */
public class BeetrootBlock extends CropBlock {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_3;

    public BeetrootBlock(Properties properties, Supplier<? extends ItemLike> seed, Supplier<? extends ItemLike> produce) { super(properties, seed, produce); }

    @Override protected IntegerProperty getAgeProperty() { return AGE; }
}
