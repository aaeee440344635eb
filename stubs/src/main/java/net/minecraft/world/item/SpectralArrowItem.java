/* Stand-in for Minecraft's SpectralArrowItem: a glowing arrow. */
package net.minecraft.world.item;

public class SpectralArrowItem extends ArrowItem {
    public SpectralArrowItem(Properties properties) { super(properties); }
}
