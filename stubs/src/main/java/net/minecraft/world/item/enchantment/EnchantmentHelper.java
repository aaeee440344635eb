/* Stand-in for Minecraft's EnchantmentHelper: enchantment levels of items. */
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) { return stack.getEnchantments().getLevel(enchantment); }
    /** Stand-in convenience: the level by key. */
    public static int getItemEnchantmentLevel(ResourceKey<Enchantment> key, ItemStack stack) { return getItemEnchantmentLevel(Enchantments.holder(key), stack); }
}
