/* Stand-in for Minecraft's ToolMaterial: durability, mining speed and damage bonus of a tool tier. */
package net.minecraft.world.item;

public record ToolMaterial(int durability, float speed, float attackDamageBonus) {
    /**
     * The game also has a gold tier.
     */
    public static final ToolMaterial WOOD = new ToolMaterial(59, 2.0f, 0.0f);
    public static final ToolMaterial STONE = new ToolMaterial(131, 4.0f, 1.0f);
    public static final ToolMaterial IRON = new ToolMaterial(250, 6.0f, 2.0f);
    public static final ToolMaterial DIAMOND = new ToolMaterial(1561, 8.0f, 3.0f);
    public static final ToolMaterial NETHERITE = new ToolMaterial(2031, 9.0f, 4.0f);
}
