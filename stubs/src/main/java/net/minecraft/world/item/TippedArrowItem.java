/* Stand-in for Minecraft's TippedArrowItem: an arrow with a potion (effects left out). */
package net.minecraft.world.item;

public class TippedArrowItem extends ArrowItem {
    public TippedArrowItem(Properties properties) { super(properties); }
}
