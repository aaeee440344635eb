/* Stand-in for Minecraft's Enchantment: its name and highest level (its effects are applied where the game uses them). */
package net.minecraft.world.item.enchantment;

public record Enchantment(net.minecraft.network.chat.Component description, int maxLevel) {
}
