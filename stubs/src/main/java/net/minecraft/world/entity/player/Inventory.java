/*
 * Stand-in for Minecraft's player Inventory: slots 0-8 hotbar, 9-35 main, 36-39 armour (feet to
 * head), 40 offhand, and the selected hotbar slot.
 */
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(41, ItemStack.EMPTY);
    private int selected;

    public Inventory(Player player) { this.player = player; }

    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { if (slot >= 0 && slot < 9) selected = slot; }
    public ItemStack getSelectedItem() { return items.get(selected); }

    @Override public int getContainerSize() { return items.size(); }
    @Override public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }
    /**
     * A null stack becomes empty here, while Minecraft's inventory list rejects null.
     */
    @Override public void setItem(int slot, ItemStack stack) { if (slot >= 0 && slot < items.size()) items.set(slot, stack == null ? ItemStack.EMPTY : stack); }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack s = getItem(slot);
        if (s.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack out = s.split(amount);
        if (s.isEmpty()) setItem(slot, ItemStack.EMPTY);
        return out;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return s;
    }

    /**
     * Does nothing here, while Minecraft's inventory counts its changes.
     */
    @Override public void setChanged() {}
    @Override public boolean stillValid(Player p) { return player.isAlive() && p.distanceToSqr(player) <= 64.0; }
    @Override public void clearContent() { for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.EMPTY); }

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    public boolean contains(Item item) {
        for (ItemStack s : items) if (s.is(item)) return true;
        return false;
    }

    public int countItem(Item item) {
        int n = 0;
        for (ItemStack s : items) if (s.is(item)) n += s.getCount();
        return n;
    }

    /** Merges the stack into matching stacks, then empty slots (the selected one first); what fits leaves it. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        // Merging tries slots 0-35 and then the offhand, while Minecraft tries the selected slot
        // and the offhand first.
        for (int i = 0; i < INVENTORY_SIZE + 5 && !stack.isEmpty(); i++) {
            int slot = i < INVENTORY_SIZE ? i : i == INVENTORY_SIZE ? SLOT_OFFHAND : -1;
            if (slot < 0) break;
            ItemStack s = items.get(slot);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < s.getMaxStackSize()) {
                int move = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(move);
                stack.shrink(move);
            }
        }
        // Minecraft puts the rest in the lowest empty slot, not in the selected one.
        if (!stack.isEmpty() && items.get(selected).isEmpty()) { items.set(selected, stack.copy()); stack.setCount(0); }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            if (free < 0) break;
            items.set(free, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
        }
        // Creative players keep their leftovers here, while Minecraft empties the stack and
        // returns true for them.
        return stack.getCount() < before;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) player.drop(stack, false);
    }

    public void dropAll() {
        for (int i = 0; i < items.size(); i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty()) {
                player.drop(s, true, false);
                items.set(i, ItemStack.EMPTY);
            }
        }
    }
}
