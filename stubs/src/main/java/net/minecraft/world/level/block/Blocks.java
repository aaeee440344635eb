/* Stand-in for Minecraft's Blocks: the blocks of the stand-in world with their hardness, shapes, loot and tags. */
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.registries.*;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    /**
     * Water, lava, fire, torch, vine, cactus and sweet berry bush are plain Block instances here,
     * so they lack what Minecraft's own classes for them do, such as flowing, fire spread, cactus
     * growth and contact damage.
     */
    public static final Block AIR = register("air", p().air()),
        STONE = register("stone", p().strength(1.5f, 6).requiresCorrectToolForDrops().loot(() -> Blocks.COBBLESTONE, 1, 1, 1)),
        GRASS_BLOCK = register("grass_block", p().strength(0.6f).loot(() -> Blocks.DIRT, 1, 1, 1)), DIRT = register("dirt", p().strength(0.5f)),
        COBBLESTONE = register("cobblestone", p().strength(2, 6).requiresCorrectToolForDrops()),
        BEDROCK = register("bedrock", p().strength(-1, 3600000).noLootTable()), SAND = register("sand", p().strength(0.5f)),
        OAK_PLANKS = register("oak_planks", p().strength(2, 3)), OAK_LOG = register("oak_log", RotatedPillarBlock::new, p().strength(2)),
        OAK_SAPLING = register("oak_sapling", q -> new SaplingBlock(() -> Blocks.OAK_LOG, () -> Blocks.OAK_LEAVES, q), plant().randomTicks()),
        OAK_LEAVES = register("oak_leaves", q -> new LeavesBlock(() -> Blocks.OAK_SAPLING, true, q), p().strength(0.2f)),
        WATER = register("water", p().liquid()), LAVA = register("lava", p().liquid()),
        FARMLAND = register("farmland", FarmlandBlock::new, p().strength(0.6f).loot(() -> Blocks.DIRT, 1, 1, 1)),
        SOUL_SAND = register("soul_sand", SoulSandBlock::new, p().strength(0.5f)),
        WHEAT = register("wheat", q -> new CropBlock(q, () -> Items.WHEAT_SEEDS, () -> Items.WHEAT), plant()),
        CARROTS = register("carrots", q -> new CropBlock(q, () -> Items.CARROT, () -> Items.CARROT), plant()),
        POTATOES = register("potatoes", q -> new CropBlock(q, () -> Items.POTATO, () -> Items.POTATO), plant()),
        BEETROOTS = register("beetroots", q -> new BeetrootBlock(q, () -> Items.BEETROOT_SEEDS, () -> Items.BEETROOT), plant()),
        NETHER_WART = register("nether_wart", NetherWartBlock::new, plant()),
        SUGAR_CANE = register("sugar_cane", SugarCaneBlock::new, plant().randomTicks().shape(2, 0, 2, 14, 16, 14)),
        BAMBOO = register("bamboo", BambooStalkBlock::new, p().strength(1).randomTicks()),
        CACTUS = register("cactus", p().strength(0.4f).shape(1, 0, 1, 15, 16, 15)),
        SHORT_GRASS = register("short_grass", plant().replaceable().shape(2, 0, 2, 14, 13, 14).loot(() -> Items.WHEAT_SEEDS, 1, 1, 0.125f)),
        VINE = register("vine", plant().replaceable().strength(0.2f).noLootTable()),
        SWEET_BERRY_BUSH = register("sweet_berry_bush", plant().noLootTable()),
        COBWEB = register("cobweb", p().noCollision().strength(4).requiresCorrectToolForDrops().loot(() -> Items.STRING, 1, 1, 1)),
        MELON = register("melon", p().strength(1).loot(() -> Items.MELON_SLICE, 3, 7, 1)), PUMPKIN = register("pumpkin", p().strength(1)),
        MAGMA_BLOCK = register("magma_block", p().strength(0.5f).requiresCorrectToolForDrops()),
        FIRE = register("fire", p().noCollision().instabreak().replaceable().noLootTable().shape(0, 0, 0, 16, 1, 16)),
        SOUL_FIRE = register("soul_fire", p().noCollision().instabreak().replaceable().noLootTable().shape(0, 0, 0, 16, 1, 16)),
        TORCH = register("torch", p().noCollision().instabreak().shape(6, 0, 6, 10, 10, 10)),
        LADDER = register("ladder", LadderBlock::new, p().strength(0.4f).forceSolidOff()),
        CHEST = register("chest", ChestBlock::new, p().strength(2.5f)), SHULKER_BOX = register("shulker_box", ShulkerBoxBlock::new, p().strength(2)),
        RED_BED = register("red_bed", BedBlock::new, p().strength(0.2f)), OAK_DOOR = register("oak_door", DoorBlock::new, p().strength(3)),
        OAK_FENCE = register("oak_fence", FenceBlock::new, p().strength(2, 3)),
        OAK_FENCE_GATE = register("oak_fence_gate", FenceGateBlock::new, p().strength(2, 3)),
        OAK_SLAB = register("oak_slab", SlabBlock::new, p().strength(2, 3)),
        OAK_STAIRS = register("oak_stairs", q -> new StairBlock(Blocks.OAK_PLANKS.defaultBlockState(), q), p().strength(2, 3)),
        COBBLESTONE_WALL = register("cobblestone_wall", WallBlock::new, p().strength(2, 6).requiresCorrectToolForDrops()),
        IRON_BARS = register("iron_bars", IronBarsBlock::new, p().strength(5, 6).requiresCorrectToolForDrops()),
        NETHER_PORTAL = register("nether_portal", NetherPortalBlock::new, p().noCollision().strength(-1).noLootTable()),
        END_PORTAL = register("end_portal", EndPortalBlock::new, p().noCollision().strength(-1, 3600000).noLootTable()),
        END_GATEWAY = register("end_gateway", EndGatewayBlock::new, p().noCollision().strength(-1, 3600000).noLootTable()),
        BARRIER = register("barrier", p().strength(-1, 3600000).noLootTable()),
        STRUCTURE_VOID = register("structure_void", p().noCollision().replaceable().noLootTable().shape(5, 5, 5, 11, 11, 11));

    static {
        // In Minecraft these tags are TagKeys filled from data packs when the registries load;
        // here each holds just the blocks added in this static block.
        BlockTags.DIRT.add(DIRT, GRASS_BLOCK);
        BlockTags.LOGS.add(OAK_LOG);
        BlockTags.LEAVES.add(OAK_LEAVES);
        BlockTags.SAPLINGS.add(OAK_SAPLING);
        BlockTags.CROPS.add(WHEAT, CARROTS, POTATOES, BEETROOTS);
        BlockTags.CLIMBABLE.add(LADDER, VINE);
        BlockTags.FIRE.add(FIRE, SOUL_FIRE);
        BlockTags.MINEABLE_WITH_PICKAXE.add(STONE, COBBLESTONE, MAGMA_BLOCK, COBBLESTONE_WALL, IRON_BARS);
        BlockTags.MINEABLE_WITH_AXE.add(OAK_PLANKS, OAK_LOG, CHEST, OAK_DOOR, OAK_FENCE, OAK_FENCE_GATE, OAK_SLAB, OAK_STAIRS, LADDER, MELON, PUMPKIN, BAMBOO);
        BlockTags.MINEABLE_WITH_SHOVEL.add(DIRT, GRASS_BLOCK, FARMLAND, SAND, SOUL_SAND);
        BlockTags.MINEABLE_WITH_HOE.add(OAK_LEAVES);
        BlockTags.SWORD_EFFICIENT.add(OAK_LEAVES, OAK_SAPLING, WHEAT, CARROTS, POTATOES,
                BEETROOTS, NETHER_WART, SUGAR_CANE, SHORT_GRASS, VINE, SWEET_BERRY_BUSH, MELON, PUMPKIN);
        BlockTags.SWORD_INSTANTLY_MINES.add(BAMBOO);
    }

    private Blocks() {}

    private static Properties p() { return Properties.of(); }

    /** Small plants: no collision, broken at once, a low selection box. */
    private static Properties plant() { return p().noCollision().instabreak().shape(2, 0, 2, 14, 13, 14); }

    private static Block register(String name, Properties properties) { return register(name, Block::new, properties); }

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return BuiltInRegistries.BLOCK.register(key.identifier(), factory.apply(properties.setId(key)));
    }
}
