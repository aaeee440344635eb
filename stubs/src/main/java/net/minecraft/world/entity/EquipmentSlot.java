/* Stand-in for Minecraft's EquipmentSlot: hands and armour, with their inventory index. */
package net.minecraft.world.entity;

public enum EquipmentSlot {
    /**
     * Lacks Minecraft's BODY and SADDLE slots.
     */
    MAINHAND(Type.HAND, -1), OFFHAND(Type.HAND, 40), FEET(Type.HUMANOID_ARMOR, 36), LEGS(Type.HUMANOID_ARMOR, 37),
    CHEST(Type.HUMANOID_ARMOR, 38), HEAD(Type.HUMANOID_ARMOR, 39);

    private final Type type;
    private final int inventoryIndex;

    EquipmentSlot(Type type, int inventoryIndex) { this.type = type; this.inventoryIndex = inventoryIndex; }

    public Type getType() { return type; }
    public boolean isArmor() { return type == Type.HUMANOID_ARMOR; }
    /** The slot in a player's Inventory (-1 for the main hand: the selected hotbar slot). */
    public int getInventoryIndex() { return inventoryIndex; }
    public String getName() { return name().toLowerCase(); }

    public enum Type { HAND, HUMANOID_ARMOR }
}
