/* Stand-in for Minecraft's ItemContainerContents: the stacks stored in an item (a shulker box). */
package net.minecraft.world.item.component;

import java.util.*;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) { this.items = items; }

    /** Copies the stacks, leaving out trailing empty ones. */
    public static ItemContainerContents fromItems(List<ItemStack> items) {
        int n = items.size();
        while (n > 0 && items.get(n - 1).isEmpty()) n--;
        return n == 0 ? EMPTY : new ItemContainerContents(items.subList(0, n).stream().map(ItemStack::copy).toList());
    }

    /** Fills the list slot by slot with copies; slots past the stored ones become empty. */
    public void copyInto(NonNullList<ItemStack> list) {
        for (int i = 0; i < list.size(); i++) list.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents c) || c.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) if (!ItemStack.matches(items.get(i), c.items.get(i))) return false;
        return true;
    }

    /**
     * Item and count only, unlike the game, which also hashes components.
     */
    @Override public int hashCode() { return items.stream().mapToInt(s -> s.getItem().hashCode() * 31 + s.getCount()).sum(); }
}
