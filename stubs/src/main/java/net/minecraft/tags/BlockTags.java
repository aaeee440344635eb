/* Stand-in for Minecraft's BlockTags: the block tags the mod and the stand-in use; Blocks fills them. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> CLIMBABLE = bind("climbable");
    public static final TagKey<Block> DIRT = bind("dirt");
    public static final TagKey<Block> LEAVES = bind("leaves");
    public static final TagKey<Block> LOGS = bind("logs");
    public static final TagKey<Block> SAPLINGS = bind("saplings");
    public static final TagKey<Block> CROPS = bind("crops");
    public static final TagKey<Block> FIRE = bind("fire");
    public static final TagKey<Block> MINEABLE_WITH_AXE = bind("mineable/axe");
    public static final TagKey<Block> MINEABLE_WITH_HOE = bind("mineable/hoe");
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = bind("mineable/pickaxe");
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = bind("mineable/shovel");
    public static final TagKey<Block> SWORD_EFFICIENT = bind("sword_efficient");
    public static final TagKey<Block> SWORD_INSTANTLY_MINES = bind("sword_instantly_mines");

    private BlockTags() {}

    private static TagKey<Block> bind(String name) { return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)); }
}
