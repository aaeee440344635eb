/*
 * Stand-in for Minecraft's InventoryMenu: the player's own menu (container id 0). Slots here:
 * armour 0-3 (head first), main inventory 4-30, hotbar 31-39, offhand 40; the 2x2 crafting grid
 * is left out.
 */
package net.minecraft.world.inventory;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final int CONTAINER_ID = 0;
    public static final int ARMOR_SLOT_START = 0, ARMOR_SLOT_END = 4;
    public static final int INV_SLOT_START = 4, INV_SLOT_END = 31;
    public static final int USE_ROW_SLOT_START = 31, USE_ROW_SLOT_END = 40;
    public static final int SHIELD_SLOT = 40;
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private final Player owner;

    public InventoryMenu(Inventory inventory, Player owner) {
        super(null, CONTAINER_ID);
        this.owner = owner;
        for (int i = 0; i < 4; i++) {
            EquipmentSlot equip = ARMOR[i];
            // Any item can be taken out of these armour slots, and where an item may go is decided
            // by the armour tags; in the game, a player not in creative cannot take out an item
            // with Curse of Binding, and the item's own equippable slot decides where it goes.
            addSlot(new Slot(inventory, equip.getInventoryIndex(), 8, 8 + i * 18) {
                @Override public int getMaxStackSize() { return 1; }
                @Override public boolean mayPlace(ItemStack stack) { return armorSlotOf(stack) == equip; }
            });
        }
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    /** The armour slot an item is worn in (by the game's armour item tags), or null. */
    static EquipmentSlot armorSlotOf(ItemStack stack) {
        if (stack.isEmpty()) return null;
        if (stack.is(ItemTags.HEAD_ARMOR)) return EquipmentSlot.HEAD;
        if (stack.is(ItemTags.CHEST_ARMOR)) return EquipmentSlot.CHEST;
        if (stack.is(ItemTags.LEG_ARMOR)) return EquipmentSlot.LEGS;
        if (stack.is(ItemTags.FOOT_ARMOR)) return EquipmentSlot.FEET;
        return null;
    }

    public Player getOwner() { return owner; }

    @Override
    public boolean stillValid(Player player) { return true; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        EquipmentSlot armor = armorSlotOf(stack);
        int armorIndex = armor == null ? -1 : 3 - (armor.getInventoryIndex() - 36);
        boolean moved;
        // A shift-click here never sends anything to the offhand; the game moves an item that
        // equips to the offhand, such as a shield, into that slot when it is empty.
        if (index < ARMOR_SLOT_END || index == SHIELD_SLOT) {
            moved = moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, false);
        } else if (armorIndex >= 0 && !slots.get(armorIndex).hasItem()) {
            moved = moveItemStackTo(stack, armorIndex, armorIndex + 1, false);
        } else if (index < INV_SLOT_END) {
            moved = moveItemStackTo(stack, USE_ROW_SLOT_START, USE_ROW_SLOT_END, false);
        } else {
            moved = moveItemStackTo(stack, INV_SLOT_START, INV_SLOT_END, false);
        }
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY, before);
        else slot.setChanged();
        if (stack.getCount() == before.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return before;
    }
}
