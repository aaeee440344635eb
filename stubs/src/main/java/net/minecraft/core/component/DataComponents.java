/* Stand-in for Minecraft's DataComponents: the item data kinds the mod and the stand-in use. */
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.*;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size"), MAX_DAMAGE = register("max_damage"), DAMAGE = register("damage");
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name"), ITEM_NAME = register("item_name");
    public static final DataComponentType<Identifier> ITEM_MODEL = register("item_model");
    public static final DataComponentType<ItemLore> LORE = register("lore");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments");
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers");
    public static final DataComponentType<TooltipDisplay> TOOLTIP_DISPLAY = register("tooltip_display");
    public static final DataComponentType<FoodProperties> FOOD = register("food");
    public static final DataComponentType<Tool> TOOL = register("tool");
    public static final DataComponentType<ChargedProjectiles> CHARGED_PROJECTILES = register("charged_projectiles");
    public static final DataComponentType<ResolvableProfile> PROFILE = register("profile");
    public static final DataComponentType<ItemContainerContents> CONTAINER = register("container");

    private DataComponents() {}

    /**
     * Each type here is only a key built from its id, with no codec and no registry entry, unlike
     * Minecraft, where register also adds the type to the data component registry.
     */
    private static <T> DataComponentType<T> register(String name) { return new DataComponentType<>(Identifier.withDefaultNamespace(name)); }
}
