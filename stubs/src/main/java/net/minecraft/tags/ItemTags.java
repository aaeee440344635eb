/* Stand-in for Minecraft's ItemTags: the item tags the mod and the stand-in use; Items fills them. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> AXES = bind("axes");
    public static final TagKey<Item> HOES = bind("hoes");
    public static final TagKey<Item> PICKAXES = bind("pickaxes");
    public static final TagKey<Item> SHOVELS = bind("shovels");
    public static final TagKey<Item> SWORDS = bind("swords");
    public static final TagKey<Item> HEAD_ARMOR = bind("head_armor");
    public static final TagKey<Item> CHEST_ARMOR = bind("chest_armor");
    public static final TagKey<Item> LEG_ARMOR = bind("leg_armor");
    public static final TagKey<Item> FOOT_ARMOR = bind("foot_armor");
    public static final TagKey<Item> ARROWS = bind("arrows");
    public static final TagKey<Item> LOGS = bind("logs");
    public static final TagKey<Item> SAPLINGS = bind("saplings");
    public static final TagKey<Item> VILLAGER_PLANTABLE_SEEDS = bind("villager_plantable_seeds");

    private ItemTags() {}

    private static TagKey<Item> bind(String name) { return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name)); }
}
