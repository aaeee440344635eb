/*
 * Stand-in for Minecraft's AbstractContainerMenu: a list of slots plus the stack on the cursor,
 * the game's click rules (pick up, place, swap, shift-click, hotbar swap, throw, double click,
 * drag) and the sending of changed contents to the client.
 */
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public static final int QUICKCRAFT_TYPE_CHARITABLE = 0, QUICKCRAFT_TYPE_GREEDY = 1, QUICKCRAFT_TYPE_CLONE = 2;
    public static final int QUICKCRAFT_HEADER_START = 0, QUICKCRAFT_HEADER_CONTINUE = 1, QUICKCRAFT_HEADER_END = 2;

    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack lastCarried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;
    private int stateId;
    private int quickcraftType = -1;
    private int quickcraftStatus;
    private final Set<Slot> quickcraftSlots = new LinkedHashSet<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (Slot slot : slots) items.add(slot.getItem());
        return items;
    }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack == null ? ItemStack.EMPTY : stack; }

    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);

    public boolean canDragTo(Slot slot) { return true; }
    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) { return true; }

    /** Gives the carried stack back to the player's inventory (or drops it) when the menu closes. */
    public void removed(Player player) {
        if (player.level().isClientSide() || carried.isEmpty()) return;
        // Minecraft also drops the stack when the player has disconnected; here only a dead player
        // drops it.
        if (player.isAlive()) player.getInventory().placeItemBackInInventory(carried);
        else player.drop(carried, false);
        carried = ItemStack.EMPTY;
    }

    // ---- synchronisation ----

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    public void broadcastChanges() {
        // Any difference resends every slot and the cursor at once; Minecraft sends only the
        // changed slots and cursor, and also tracks data slots, which this stub lacks.
        boolean changed = !same(lastCarried, carried);
        for (int i = 0; i < slots.size() && !changed; i++) changed = !same(lastSlots.get(i), slots.get(i).getItem());
        if (changed) sendAllDataToRemote();
    }

    /**
     * stateId never advances here, while Minecraft increments it with each full content send.
     */
    public void sendAllDataToRemote() {
        List<ItemStack> items = new ArrayList<>(slots.size());
        for (int i = 0; i < slots.size(); i++) {
            ItemStack copy = slots.get(i).getItem().copy();
            lastSlots.set(i, copy);
            items.add(copy.copy());
        }
        lastCarried = carried.copy();
        if (synchronizer != null) synchronizer.sendInitialData(this, items, carried.copy());
    }

    private static boolean same(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.getCount() == b.getCount() && ItemStack.isSameItemSameComponents(a, b);
    }

    // ---- client side: apply what the server sent ----

    public void setItem(int slotId, int stateId, ItemStack stack) {
        if (slotId >= 0 && slotId < slots.size()) getSlot(slotId).set(stack);
        this.stateId = stateId;
    }

    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size() && i < slots.size(); i++) getSlot(i).set(items.get(i));
        this.carried = carried;
        this.stateId = stateId;
    }

    // ---- moving stacks ----

    /** Merges the stack into slots start..end-1 (same item first, then one empty slot); true if any moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.getMaxStackSize() > 1) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack s = slot.getItem();
                if (s.isEmpty() || !ItemStack.isSameItemSameComponents(stack, s)) continue;
                int max = slot.getMaxStackSize(s);
                if (s.getCount() >= max) continue;
                int n = Math.min(stack.getCount(), max - s.getCount());
                stack.shrink(n);
                s.grow(n);
                slot.setChanged();
                moved = true;
            }
        }
        if (!stack.isEmpty()) {
            for (int k = 0; k < end - start; k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    public static boolean canItemQuickReplace(Slot slot, ItemStack stack, boolean ignoreCount) {
        if (slot == null || !slot.hasItem()) return true;
        ItemStack s = slot.getItem();
        return ItemStack.isSameItemSameComponents(stack, s)
                && s.getCount() + (ignoreCount ? 0 : stack.getCount()) <= stack.getMaxStackSize();
    }

    public static int getQuickcraftType(int button) { return button >> 2 & 3; }
    public static int getQuickcraftHeader(int button) { return button & 3; }

    // ---- clicks ----

    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        // Runs the click directly; Minecraft wraps it and rethrows any exception as a crash report
        // naming the menu, slot and button.
        if (input == ContainerInput.QUICK_CRAFT) {
            quickCraft(slotId, button, player);
            return;
        }
        if (quickcraftStatus != 0) {
            resetQuickCraft();
            return;
        }
        switch (input) {
            case PICKUP, QUICK_MOVE -> { if (button == 0 || button == 1) pickupOrQuickMove(slotId, button, input, player); }
            case SWAP -> { if (slotId >= 0 && (button >= 0 && button < 9 || button == Inventory.SLOT_OFFHAND)) swap(slotId, button, player); }
            case CLONE -> {
                if (player.hasInfiniteMaterials() && carried.isEmpty() && slotId >= 0) {
                    ItemStack s = getSlot(slotId).getItem();
                    if (!s.isEmpty()) setCarried(s.copyWithCount(s.getMaxStackSize()));
                }
            }
            case THROW -> {
                if (carried.isEmpty() && slotId >= 0) {
                    Slot slot = getSlot(slotId);
                    int n = button == 0 ? 1 : slot.getItem().getCount();
                    // One take only; with button 1 Minecraft keeps throwing while the slot still
                    // yields the same item, and first checks whether the player may drop items at
                    // all.
                    ItemStack taken = slot.safeTake(n, Integer.MAX_VALUE, player);
                    if (!taken.isEmpty()) player.drop(taken, true);
                }
            }
            case PICKUP_ALL -> { if (slotId >= 0) pickupAll(slotId, button, player); }
            default -> {}
        }
    }

    private void pickupOrQuickMove(int slotId, int button, ContainerInput input, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) {
                if (button == 0) {
                    player.drop(carried, true);
                    carried = ItemStack.EMPTY;
                } else {
                    player.drop(carried.split(1), true);
                }
            }
            return;
        }
        if (slotId < 0) return;
        Slot slot = getSlot(slotId);
        if (input == ContainerInput.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            return;
        }
        // Minecraft first lets the carried or slot item override the click (as bundles do); this
        // stub goes straight to the plain pickup and place rules.
        ItemStack stack = slot.getItem();
        ItemStack held = carried;
        if (stack.isEmpty()) {
            if (!held.isEmpty()) setCarried(slot.safeInsert(held, button == 0 ? held.getCount() : 1));
        } else if (slot.mayPickup(player)) {
            if (held.isEmpty()) {
                int n = button == 0 ? stack.getCount() : (stack.getCount() + 1) / 2;
                Optional<ItemStack> taken = slot.tryRemove(n, Integer.MAX_VALUE, player);
                taken.ifPresent(s -> { setCarried(s); slot.onTake(player, s); });
            } else if (slot.mayPlace(held)) {
                if (ItemStack.isSameItemSameComponents(stack, held)) {
                    setCarried(slot.safeInsert(held, button == 0 ? held.getCount() : 1));
                } else if (held.getCount() <= slot.getMaxStackSize(held)) {
                    slot.setByPlayer(held);
                    setCarried(stack);
                    slot.onTake(player, stack);
                }
            } else if (ItemStack.isSameItemSameComponents(stack, held)) {
                Optional<ItemStack> taken = slot.tryRemove(stack.getCount(), held.getMaxStackSize() - held.getCount(), player);
                taken.ifPresent(s -> { held.grow(s.getCount()); slot.onTake(player, s); });
            }
        }
        slot.setChanged();
    }

    private void swap(int slotId, int button, Player player) {
        Inventory inventory = player.getInventory();
        Slot slot = getSlot(slotId);
        ItemStack invStack = inventory.getItem(button);
        ItemStack slotStack = slot.getItem();
        if (invStack.isEmpty() && slotStack.isEmpty()) return;
        if (invStack.isEmpty()) {
            if (slot.mayPickup(player)) {
                inventory.setItem(button, slotStack);
                slot.setByPlayer(ItemStack.EMPTY);
                slot.onTake(player, slotStack);
            }
        } else if (slotStack.isEmpty()) {
            if (slot.mayPlace(invStack)) {
                int max = slot.getMaxStackSize(invStack);
                if (invStack.getCount() > max) {
                    slot.setByPlayer(invStack.split(max));
                } else {
                    inventory.setItem(button, ItemStack.EMPTY);
                    slot.setByPlayer(invStack);
                }
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(invStack)) {
            int max = slot.getMaxStackSize(invStack);
            if (invStack.getCount() > max) {
                slot.setByPlayer(invStack.split(max));
                slot.onTake(player, slotStack);
                inventory.add(slotStack);
                if (!slotStack.isEmpty()) player.drop(slotStack, true);
            } else {
                inventory.setItem(button, slotStack);
                slot.setByPlayer(invStack);
                slot.onTake(player, slotStack);
            }
        }
    }

    private void pickupAll(int slotId, int button, Player player) {
        Slot clicked = getSlot(slotId);
        if (carried.isEmpty() || clicked.hasItem() && clicked.mayPickup(player)) return;
        int n = slots.size();
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < n && carried.getCount() < carried.getMaxStackSize(); k++) {
                Slot slot = slots.get(button == 0 ? k : n - 1 - k);
                if (!slot.hasItem() || !canItemQuickReplace(slot, carried, true) || !slot.mayPickup(player)
                        || !canTakeItemForPickAll(carried, slot)) continue;
                ItemStack s = slot.getItem();
                if (pass == 0 && s.getCount() == s.getMaxStackSize()) continue;
                ItemStack taken = slot.safeTake(s.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                carried.grow(taken.getCount());
            }
        }
    }

    /** Drag: start (header 0) with a type, add slots (1), then spread the carried stack over them (2). */
    private void quickCraft(int slotId, int button, Player player) {
        int header = getQuickcraftHeader(button);
        int previous = quickcraftStatus;
        quickcraftStatus = header;
        if ((previous != 1 || header != 2) && previous != header) {
            resetQuickCraft();
        } else if (carried.isEmpty()) {
            resetQuickCraft();
        } else if (header == QUICKCRAFT_HEADER_START) {
            quickcraftType = getQuickcraftType(button);
            boolean valid = quickcraftType == 0 || quickcraftType == 1 || quickcraftType == 2 && player.hasInfiniteMaterials();
            if (valid) {
                quickcraftStatus = 1;
                quickcraftSlots.clear();
            } else {
                resetQuickCraft();
            }
        } else if (header == QUICKCRAFT_HEADER_CONTINUE) {
            if (slotId < 0 || slotId >= slots.size()) return;
            Slot slot = getSlot(slotId);
            if (canItemQuickReplace(slot, carried, true) && slot.mayPlace(carried)
                    && (quickcraftType == 2 || carried.getCount() > quickcraftSlots.size()) && canDragTo(slot)) {
                quickcraftSlots.add(slot);
            }
        } else if (header == QUICKCRAFT_HEADER_END) {
            if (quickcraftSlots.size() == 1) {
                int only = quickcraftSlots.iterator().next().index;
                int type = quickcraftType;
                resetQuickCraft();
                clicked(only, type, ContainerInput.PICKUP, player);
                return;
            }
            if (!quickcraftSlots.isEmpty()) spreadCarried();
            resetQuickCraft();
        } else {
            resetQuickCraft();
        }
    }

    private void spreadCarried() {
        ItemStack source = carried.copy();
        int left = carried.getCount();
        int per = quickcraftType == 0 ? left / quickcraftSlots.size() : quickcraftType == 1 ? 1 : source.getMaxStackSize();
        for (Slot slot : quickcraftSlots) {
            if (!canItemQuickReplace(slot, carried, true) || !slot.mayPlace(carried) || !canDragTo(slot)) continue;
            if (quickcraftType != 2 && left <= 0) break;
            int already = slot.hasItem() ? slot.getItem().getCount() : 0;
            int target = Math.min(already + per, slot.getMaxStackSize(source));
            int add = target - already;
            if (quickcraftType != 2) {
                add = Math.min(add, left);
                left -= Math.max(add, 0);
            }
            if (add > 0) slot.setByPlayer(source.copyWithCount(already + add));
        }
        if (quickcraftType != 2) {
            ItemStack rest = source.copyWithCount(left);
            setCarried(left > 0 ? rest : ItemStack.EMPTY);
        }
    }

    protected void resetQuickCraft() {
        quickcraftStatus = 0;
        quickcraftSlots.clear();
    }
}
