/* Stand-in for Minecraft's Items: the items of the stand-in game, block items under their block's id, with their tags. */
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Function;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.tags.*;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item.Properties;
import net.minecraft.world.item.component.*;
import net.minecraft.world.level.block.*;

/**
 * Registers the items under the default namespace as the class loads, with block items under their
 * block's path, then fills item tags in a static block. The tags are set in code here, whereas
 * Minecraft loads them from data packs.
 */
public final class Items {
    /**
     * Air is a plain Item here, whereas Minecraft registers it as an AirItem tied to the air
     * block.
     */
    public static final Item AIR = register("air", Item::new, new Properties());
    // ---- blocks ----
    public static final Item STONE = block(Blocks.STONE), GRASS_BLOCK = block(Blocks.GRASS_BLOCK), DIRT = block(Blocks.DIRT),
        COBBLESTONE = block(Blocks.COBBLESTONE), BEDROCK = block(Blocks.BEDROCK), SAND = block(Blocks.SAND), OAK_PLANKS = block(Blocks.OAK_PLANKS),
        OAK_LOG = block(Blocks.OAK_LOG), OAK_LEAVES = block(Blocks.OAK_LEAVES), OAK_SAPLING = block(Blocks.OAK_SAPLING),
        FARMLAND = block(Blocks.FARMLAND), SOUL_SAND = block(Blocks.SOUL_SAND), SUGAR_CANE = block(Blocks.SUGAR_CANE), BAMBOO = block(Blocks.BAMBOO),
        CACTUS = block(Blocks.CACTUS), SHORT_GRASS = block(Blocks.SHORT_GRASS), VINE = block(Blocks.VINE), COBWEB = block(Blocks.COBWEB),
        MELON = block(Blocks.MELON), PUMPKIN = block(Blocks.PUMPKIN), MAGMA_BLOCK = block(Blocks.MAGMA_BLOCK), TORCH = block(Blocks.TORCH),
        LADDER = block(Blocks.LADDER), CHEST = block(Blocks.CHEST), SHULKER_BOX = block(Blocks.SHULKER_BOX, new Properties().stacksTo(1)),
        RED_BED = block(Blocks.RED_BED, new Properties().stacksTo(1)), OAK_DOOR = block(Blocks.OAK_DOOR), OAK_FENCE = block(Blocks.OAK_FENCE),
        OAK_FENCE_GATE = block(Blocks.OAK_FENCE_GATE), OAK_SLAB = block(Blocks.OAK_SLAB), OAK_STAIRS = block(Blocks.OAK_STAIRS),
        COBBLESTONE_WALL = block(Blocks.COBBLESTONE_WALL), IRON_BARS = block(Blocks.IRON_BARS), BARRIER = block(Blocks.BARRIER),
        STRUCTURE_VOID = block(Blocks.STRUCTURE_VOID);
    // ---- seeds that place crops ----
    public static final Item WHEAT_SEEDS = seed("wheat_seeds", Blocks.WHEAT, new Properties()),
        BEETROOT_SEEDS = seed("beetroot_seeds", Blocks.BEETROOTS, new Properties()),
        CARROT = seed("carrot", Blocks.CARROTS, new Properties().food(new FoodProperties(3, 3.6f, false))),
        POTATO = seed("potato", Blocks.POTATOES, new Properties().food(new FoodProperties(1, 0.6f, false))),
        NETHER_WART = seed("nether_wart", Blocks.NETHER_WART, new Properties());
    // ---- plain items ----
    public static final Item WHEAT = item("wheat"), MELON_SEEDS = item("melon_seeds"), PUMPKIN_SEEDS = item("pumpkin_seeds"), STICK = item("stick"),
        STRING = item("string"), BONE = item("bone"), GUNPOWDER = item("gunpowder"), LEATHER = item("leather"), EMERALD = item("emerald"),
        ENDER_PEARL = register("ender_pearl", Item::new, new Properties().stacksTo(16)),
        TOTEM_OF_UNDYING = register("totem_of_undying", Item::new, new Properties().stacksTo(1)), PLAYER_HEAD = item("player_head");
    // ---- food ----
    public static final Item APPLE = food("apple", 4, 2.4f, false), BREAD = food("bread", 5, 6.0f, false), BEEF = food("beef", 3, 1.8f, false),
        COOKED_BEEF = food("cooked_beef", 8, 12.8f, false), BEETROOT = food("beetroot", 1, 1.2f, false),
        MELON_SLICE = food("melon_slice", 2, 1.2f, false), GOLDEN_CARROT = food("golden_carrot", 6, 14.4f, false),
        GOLDEN_APPLE = food("golden_apple", 4, 9.6f, true), ENCHANTED_GOLDEN_APPLE = food("enchanted_golden_apple", 4, 9.6f, true),
        COD = food("cod", 2, 0.4f, false), SALMON = food("salmon", 2, 0.4f, false), ROTTEN_FLESH = food("rotten_flesh", 4, 0.8f, false);
    // ---- buckets and thrown things ----
    public static final Item BUCKET = register("bucket", p -> new BucketItem(Blocks.AIR, p), new Properties().stacksTo(16)),
        WATER_BUCKET = register("water_bucket", p -> new BucketItem(Blocks.WATER, p), new Properties().stacksTo(1)),
        LAVA_BUCKET = register("lava_bucket", p -> new BucketItem(Blocks.LAVA, p), new Properties().stacksTo(1)),
        WIND_CHARGE = register("wind_charge", WindChargeItem::new, new Properties()),
        EXPERIENCE_BOTTLE = register("experience_bottle", ExperienceBottleItem::new, new Properties());
    // ---- ranged, shield, rod, mace ----
    public static final Item ARROW = register("arrow", ArrowItem::new, new Properties()),
        SPECTRAL_ARROW = register("spectral_arrow", SpectralArrowItem::new, new Properties()),
        TIPPED_ARROW = register("tipped_arrow", TippedArrowItem::new, new Properties()),
        BOW = register("bow", BowItem::new, new Properties().durability(384)),
        CROSSBOW = register("crossbow", CrossbowItem::new, new Properties().durability(465)),
        SHIELD = register("shield", ShieldItem::new, new Properties().durability(336)),
        FISHING_ROD = register("fishing_rod", FishingRodItem::new, new Properties().durability(64)),
        MACE = register("mace", MaceItem::new, new Properties().durability(500).weapon(5.0f, -3.4f).attackWear(1));
    /**
     * Shears are a plain Item here, and their tool lists only cobweb and leaves. Minecraft uses a
     * ShearsItem whose tool also speeds up wool, vines and glow lichen.
     */
    public static final Item SHEARS = register("shears", Item::new, new Properties().durability(238).component(DataComponents.TOOL,
            new Tool(List.of(Tool.Rule.minesAndDrops(Blocks.COBWEB, 15.0f),
                    Tool.Rule.overrideSpeed(BlockTags.LEAVES, 15.0f)), 1.0f, 1)));
    // ---- tools ----
    public static final Item WOODEN_SWORD = sword("wooden_sword", ToolMaterial.WOOD), WOODEN_SHOVEL = shovel("wooden_shovel", ToolMaterial.WOOD),
        WOODEN_PICKAXE = pickaxe("wooden_pickaxe", ToolMaterial.WOOD), WOODEN_AXE = axe("wooden_axe", ToolMaterial.WOOD, 6, -3.2f),
        WOODEN_HOE = hoe("wooden_hoe", ToolMaterial.WOOD, 0, -3.0f), STONE_SWORD = sword("stone_sword", ToolMaterial.STONE),
        STONE_SHOVEL = shovel("stone_shovel", ToolMaterial.STONE), STONE_PICKAXE = pickaxe("stone_pickaxe", ToolMaterial.STONE),
        STONE_AXE = axe("stone_axe", ToolMaterial.STONE, 7, -3.2f), STONE_HOE = hoe("stone_hoe", ToolMaterial.STONE, -1, -2.0f),
        IRON_SWORD = sword("iron_sword", ToolMaterial.IRON), IRON_SHOVEL = shovel("iron_shovel", ToolMaterial.IRON),
        IRON_PICKAXE = pickaxe("iron_pickaxe", ToolMaterial.IRON), IRON_AXE = axe("iron_axe", ToolMaterial.IRON, 6, -3.1f),
        IRON_HOE = hoe("iron_hoe", ToolMaterial.IRON, -2, -1.0f), DIAMOND_SWORD = sword("diamond_sword", ToolMaterial.DIAMOND),
        DIAMOND_SHOVEL = shovel("diamond_shovel", ToolMaterial.DIAMOND), DIAMOND_PICKAXE = pickaxe("diamond_pickaxe", ToolMaterial.DIAMOND),
        DIAMOND_AXE = axe("diamond_axe", ToolMaterial.DIAMOND, 5, -3.0f), DIAMOND_HOE = hoe("diamond_hoe", ToolMaterial.DIAMOND, -3, 0.0f),
        NETHERITE_SWORD = sword("netherite_sword", ToolMaterial.NETHERITE), NETHERITE_SHOVEL = shovel("netherite_shovel", ToolMaterial.NETHERITE),
        NETHERITE_PICKAXE = pickaxe("netherite_pickaxe", ToolMaterial.NETHERITE),
        NETHERITE_AXE = axe("netherite_axe", ToolMaterial.NETHERITE, 5, -3.0f),
        NETHERITE_HOE = hoe("netherite_hoe", ToolMaterial.NETHERITE, -4, 0.0f);
    // ---- armour: defense boots/legs/chest/helmet, durability factor, toughness ----
    public static final Item LEATHER_HELMET = armor("leather_helmet", EquipmentSlotGroup.HEAD, 1, 5, 0, 0),
        LEATHER_CHESTPLATE = armor("leather_chestplate", EquipmentSlotGroup.CHEST, 3, 5, 0, 0),
        LEATHER_LEGGINGS = armor("leather_leggings", EquipmentSlotGroup.LEGS, 2, 5, 0, 0),
        LEATHER_BOOTS = armor("leather_boots", EquipmentSlotGroup.FEET, 1, 5, 0, 0),
        IRON_HELMET = armor("iron_helmet", EquipmentSlotGroup.HEAD, 2, 15, 0, 0),
        IRON_CHESTPLATE = armor("iron_chestplate", EquipmentSlotGroup.CHEST, 6, 15, 0, 0),
        IRON_LEGGINGS = armor("iron_leggings", EquipmentSlotGroup.LEGS, 5, 15, 0, 0),
        IRON_BOOTS = armor("iron_boots", EquipmentSlotGroup.FEET, 2, 15, 0, 0),
        DIAMOND_HELMET = armor("diamond_helmet", EquipmentSlotGroup.HEAD, 3, 33, 2, 0),
        DIAMOND_CHESTPLATE = armor("diamond_chestplate", EquipmentSlotGroup.CHEST, 8, 33, 2, 0),
        DIAMOND_LEGGINGS = armor("diamond_leggings", EquipmentSlotGroup.LEGS, 6, 33, 2, 0),
        DIAMOND_BOOTS = armor("diamond_boots", EquipmentSlotGroup.FEET, 3, 33, 2, 0),
        NETHERITE_HELMET = armor("netherite_helmet", EquipmentSlotGroup.HEAD, 3, 37, 3, 0.1f),
        NETHERITE_CHESTPLATE = armor("netherite_chestplate", EquipmentSlotGroup.CHEST, 8, 37, 3, 0.1f),
        NETHERITE_LEGGINGS = armor("netherite_leggings", EquipmentSlotGroup.LEGS, 6, 37, 3, 0.1f),
        NETHERITE_BOOTS = armor("netherite_boots", EquipmentSlotGroup.FEET, 3, 37, 3, 0.1f);

    static {
        ItemTags.SWORDS.add(WOODEN_SWORD, STONE_SWORD, IRON_SWORD, DIAMOND_SWORD, NETHERITE_SWORD);
        ItemTags.PICKAXES.add(WOODEN_PICKAXE, STONE_PICKAXE, IRON_PICKAXE, DIAMOND_PICKAXE, NETHERITE_PICKAXE);
        ItemTags.AXES.add(WOODEN_AXE, STONE_AXE, IRON_AXE, DIAMOND_AXE, NETHERITE_AXE);
        ItemTags.SHOVELS.add(WOODEN_SHOVEL, STONE_SHOVEL, IRON_SHOVEL, DIAMOND_SHOVEL, NETHERITE_SHOVEL);
        ItemTags.HOES.add(WOODEN_HOE, STONE_HOE, IRON_HOE, DIAMOND_HOE, NETHERITE_HOE);
        ItemTags.HEAD_ARMOR.add(LEATHER_HELMET, IRON_HELMET, DIAMOND_HELMET, NETHERITE_HELMET);
        ItemTags.CHEST_ARMOR.add(LEATHER_CHESTPLATE, IRON_CHESTPLATE, DIAMOND_CHESTPLATE, NETHERITE_CHESTPLATE);
        ItemTags.LEG_ARMOR.add(LEATHER_LEGGINGS, IRON_LEGGINGS, DIAMOND_LEGGINGS, NETHERITE_LEGGINGS);
        ItemTags.FOOT_ARMOR.add(LEATHER_BOOTS, IRON_BOOTS, DIAMOND_BOOTS, NETHERITE_BOOTS);
        ItemTags.ARROWS.add(ARROW, SPECTRAL_ARROW, TIPPED_ARROW);
        ItemTags.LOGS.add(OAK_LOG);
        ItemTags.SAPLINGS.add(OAK_SAPLING);
        ItemTags.VILLAGER_PLANTABLE_SEEDS.add(WHEAT_SEEDS, BEETROOT_SEEDS, CARROT, POTATO);
    }

    private Items() {}

    private static Item register(String name, Function<Properties, Item> factory, Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return BuiltInRegistries.ITEM.register(key.identifier(), factory.apply(properties.setId(key)));
    }

    private static Item item(String name) { return register(name, Item::new, new Properties()); }
    private static Item item(String name, Properties properties) { return register(name, Item::new, properties); }
    private static Item block(Block block) { return block(block, new Properties()); }

    private static Item block(Block block, Properties properties) {
        return register(block.builtInRegistryHolder().key().identifier().getPath(), p -> new BlockItem(block, p), properties.useBlockDescriptionPrefix());
    }

    private static Item seed(String name, Block block, Properties properties) { return register(name, p -> new BlockItem(block, p), properties); }
    /**
     * Food items get only nutrition, saturation and the always-edible flag. In Minecraft, golden
     * apples, enchanted golden apples and rotten flesh also apply status effects when eaten, and
     * nothing here adds those.
     */
    private static Item food(String name, int nutrition, float saturation, boolean always) { return item(name, new Properties().food(new FoodProperties(nutrition, saturation, always))); }
    private static Item sword(String name, ToolMaterial m) { return item(name, new Properties().sword(m, 3, -2.4f)); }
    private static Item pickaxe(String name, ToolMaterial m) { return item(name, new Properties().pickaxe(m, 1, -2.8f)); }
    private static Item shovel(String name, ToolMaterial m) { return item(name, new Properties().shovel(m, 1.5f, -3.0f)); }
    private static Item axe(String name, ToolMaterial m, float damage, float speed) { return item(name, new Properties().axe(m, damage, speed)); }
    private static Item hoe(String name, ToolMaterial m, float damage, float speed) { return register(name, p -> new HoeItem(m, damage, speed, p), new Properties()); }

    /** Armour points (and toughness, knockback resistance) in its slot group; durability factor × 11/16/15/13 by piece. */
    private static Item armor(String name, EquipmentSlotGroup slot, int defense, int durabilityFactor, float toughness, float knockback) {
        Identifier id = Identifier.withDefaultNamespace("armor." + slot.name().toLowerCase());
        ItemAttributeModifiers.Builder b = ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR, new AttributeModifier(id, defense, AttributeModifier.Operation.ADD_VALUE), slot)
                .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, toughness, AttributeModifier.Operation.ADD_VALUE), slot);
        if (knockback > 0) b.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, knockback, AttributeModifier.Operation.ADD_VALUE), slot);
        int base = switch (slot) { case HEAD -> 11; case CHEST -> 16; case LEGS -> 15; default -> 13; };
        return item(name, new Properties().durability(base * durabilityFactor).attributes(b.build()));
    }
}
