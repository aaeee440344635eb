/*
 * Builds a 54-slot chest-style menu over a fake player's container, followed by the viewer's 27
 * main-inventory slots and 9 hotbar slots, and intercepts clicks before vanilla handling. When the
 * container is a FakePlayerInventoryContainer, slots it reports as buttons go to its handleToggle.
 * Right-clicking slot 7 with a shulker box on the cursor either packs the fake player's inventory
 * into an empty box or empties a filled box into the fake player and then equips armor. A fixed
 * set of container slots refuses placed items, and drag distribution honours the same set. Closing
 * the menu resets the fake player's selected hotbar slot to 0.
 */
package com.mivalor.fakeplayer.patches;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.ShulkerBoxBlock;

/**
 * Menu showing a fake player's container (6 rows of 9 slots) above the
 * viewing player's inventory and hotbar.
 */
public class FakePlayerInventoryMenu extends AbstractContainerMenu {
    /**
     * Backing store for menu slots 0-53. quickMoveStack and canDragTo use its getContainerSize()
     * as the boundary between these slots and the viewer's, so that size must match the 54
     * container slots added first.
     */
    private final Container container;

    public FakePlayerInventoryMenu(int id, Inventory playerInv, Container container) {
        super(MenuType.GENERIC_9x6, id);
        this.container = container;

        // Notify the container that the viewing player has opened it
        container.startOpen(playerInv.player);

        // FP container slots: 6 rows × 9 columns = 54 slots
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 9; col++) {
                // Row-major index: row 1, col 3 gives 12. Slot pixels step by 18, so that slot
                // sits at (62, 36).
                int idx = row * 9 + col;
                if (isDisabledSlot(idx)) {
                    // Disabled slot: nothing can be placed into it
                    addSlot(new Slot(container, idx, 8 + col * 18, 18 + row * 18) {
                        // Only placement is refused; items already in a disabled slot can still be
                        // taken out.
                        @Override public boolean mayPlace(ItemStack stack) { return false; }
                    });
                } else {
                    addSlot(new Slot(container, idx, 8 + col * 18, 18 + row * 18));
                }
            }
        }

        // Player main inventory (3 rows × 9 columns)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9-35 are the main storage rows. The y offset of 140 places
                // them below the container rows, which end at y 108.
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 140 + row * 18));
            }
        }

        // Player hotbar (1 row × 9 columns)
        for (int col = 0; col < 9; col++) {
            // Inventory indices 0-8 are the hotbar, drawn on a single row at y 198.
            addSlot(new Slot(playerInv, col, 8 + col * 18, 198));
        }
    }

    /**
     * On shift-click, stacks from container slots go to the viewer's slots; the reverse flag fills
     * from the last menu slot backwards, so the hotbar is tried first. Viewer stacks go to
     * container slots starting at index 0. Returns EMPTY when the slot is empty or nothing could
     * move, otherwise a copy of the stack as it was before moving.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        ItemStack original = ItemStack.EMPTY;
        Slot slot = this.slots.get(slotIndex);
        if (slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            original = slotStack.copy();
            if (slotIndex < container.getContainerSize()) {
                // FP slot → player inventory
                if (!this.moveItemStackTo(slotStack, container.getContainerSize(), this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else {
                // Player slot → FP slots
                if (!this.moveItemStackTo(slotStack, 0, container.getContainerSize(), false)) {
                    return ItemStack.EMPTY;
                }
            }
            // moveItemStackTo shrinks slotStack in place. An empty result means the whole stack
            // left, so the slot is cleared; otherwise only the partial change is marked.
            if (slotStack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    public Container getContainer() {
        return container;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // fc.fake is the fake player; its selected hotbar slot goes back to 0 each time the viewer
        // closes this menu.
        if (container instanceof FakePlayerInventoryContainer fc) {
            fc.fake.getInventory().setSelectedSlot(0);
        }
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput clickType, Player player) {
        // handleSlotClick returns true when it consumed the click, so vanilla pickup and swap
        // logic runs only for other clicks.
        if (!handleSlotClick(slotId, button, clickType, player)) super.clicked(slotId, button, clickType, player);
    }

    /**
     * Returns false, leaving the click to vanilla, unless the container is a
     * FakePlayerInventoryContainer and the click is on a button slot or is the shulker action on
     * slot 7.
     */
    public boolean handleSlotClick(int slotId, int button, ContainerInput clickType, Player player) {
        if (container instanceof FakePlayerInventoryContainer fc) {
            // Toggle buttons
            if (fc.isButton(slotId)) {
                fc.handleToggle(slotId, button, player);
                return true;
            }

            // Inventory button: right-click with a shulker box to pack/unpack the fake player's inventory
            if (slotId == 7 && button == 1 && clickType == ContainerInput.PICKUP) {
                // Reached only for a right-button PICKUP on slot 7. A cursor that is not a shulker
                // box falls through to false and normal slot handling.
                ItemStack cursor = getCarried();
                if (cursor.getItem() instanceof BlockItem bi && bi.getBlock() instanceof ShulkerBoxBlock) {
                    var fakeInv = fc.fake.getInventory();
                    var contents = cursor.get(DataComponents.CONTAINER);
                    // The box's contents are read into a 27-slot list. A box with no CONTAINER
                    // component, or with only empty stacks, counts as empty and triggers packing.
                    boolean shulkerEmpty = true;
                    if (contents != null) {
                        NonNullList<ItemStack> probe = NonNullList.withSize(27, ItemStack.EMPTY);
                        contents.copyInto(probe);
                        for (ItemStack st : probe) {
                            if (!st.isEmpty()) {
                                shulkerEmpty = false;
                                break;
                            }
                        }
                    }

                    if (shulkerEmpty) {
                        // ── Consolidation ──
                        // Shulker is empty → pack the fake player's inventory into it
                        NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
                        // Walks inventory indices 40 down to 0, so offhand and armor are packed
                        // before main storage and the hotbar comes last. Once the 27 box slots are
                        // full, later stacks stay where they are.
                        for (int i = 40; i >= 0; i--) {
                            ItemStack s = fakeInv.getItem(i);
                            if (s.isEmpty()) continue;
                            int remaining = s.getCount();
                            // First pass: merge into slots that already have same item
                            for (int j = 0; j < 27 && remaining > 0; j++) {
                                ItemStack slotStack = items.get(j);
                                if (!slotStack.isEmpty() && ItemStack.isSameItemSameComponents(slotStack, s)) {
                                    // Merging first keeps stacks compact. For example, with 6
                                    // stone already in box slot 1, a 60-stone stack adds 58 there
                                    // (max 64), leaving 2 for the second pass.
                                    int space = slotStack.getMaxStackSize() - slotStack.getCount();
                                    if (space > 0) {
                                        int move = Math.min(remaining, space);
                                        slotStack.grow(move);
                                        remaining -= move;
                                    }
                                }
                            }
                            // Second pass: fill empty shulker slots
                            for (int j = 0; j < 27 && remaining > 0; j++) {
                                if (items.get(j).isEmpty()) {
                                    // Each empty box slot gets at most one max-size stack. With
                                    // nothing to merge into, 70 stone fills one slot with 64 and
                                    // the next empty slot with 6.
                                    int move = Math.min(remaining, s.getMaxStackSize());
                                    items.set(j, s.copyWithCount(move));
                                    remaining -= move;
                                }
                            }
                            // Fully packed stacks are removed. A partly packed stack keeps its
                            // leftover count in place because s is the inventory's own stack.
                            if (remaining <= 0) {
                                fakeInv.setItem(i, ItemStack.EMPTY);
                            } else {
                                s.setCount(remaining);
                            }
                        }
                        // The packed list replaces the held box's contents, so the cursor item
                        // itself becomes the filled box.
                        cursor.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
                    } else {
                        // ── Split ──
                        // Drop all existing items of the fake player
                        for (int i = 0; i < 41; i++) {
                            ItemStack s = fakeInv.getItem(i);
                            if (!s.isEmpty()) {
                                // Every non-empty stack in all 41 indices is dropped before
                                // unpacking, so the fake player starts from an empty inventory.
                                fc.fake.drop(s, false, false);
                                fakeInv.setItem(i, ItemStack.EMPTY);
                            }
                        }
                        // Move shulker items into the fake player's inventory (slots 9-40), merging stacks
                        if (contents != null) {
                            // A fresh copy of the contents is taken and its stacks are emptied as
                            // they move. The list is then written back to the box, so only what
                            // did not fit stays inside.
                            NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
                            contents.copyInto(items);
                            for (ItemStack shulkerStack : items) {
                                if (shulkerStack.isEmpty()) continue;
                                // Indices 9-40 cover main storage, armor and offhand; the hotbar
                                // is never filled here. A box stack goes whole into the first
                                // empty index, merging on the way into matching stacks found
                                // before it. For example, 40 arrows meeting 60 arrows at index 9
                                // put 4 there and 36 into the next empty index.
                                for (int i = 9; i < 41; i++) {
                                    ItemStack slotStack = fakeInv.getItem(i);
                                    if (slotStack.isEmpty()) {
                                        // The copy keeps the count, while setCount(0) empties the
                                        // entry in the list written back to the box.
                                        fakeInv.setItem(i, shulkerStack.copy());
                                        shulkerStack.setCount(0);
                                        break;
                                    }
                                    if (ItemStack.isSameItemSameComponents(slotStack, shulkerStack)
                                            && slotStack.getCount() < slotStack.getMaxStackSize()) {
                                        int space = slotStack.getMaxStackSize() - slotStack.getCount();
                                        int move = Math.min(shulkerStack.getCount(), space);
                                        slotStack.grow(move);
                                        shulkerStack.shrink(move);
                                        if (shulkerStack.isEmpty()) break;
                                    }
                                }
                            }
                            cursor.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
                        }
                        // Equip armor found in the inventory into the armor slots
                        List<Integer> armorSlots = List.of(39, 38, 37, 36);
                        List<TagKey<Item>> armorTags =
                                List.of(ItemTags.HEAD_ARMOR, ItemTags.CHEST_ARMOR, ItemTags.LEG_ARMOR, ItemTags.FOOT_ARMOR);
                        for (int armorIndex = 0; armorIndex < 4; armorIndex++) {
                            // For each armor type, the first matching stack from index 0 upwards
                            // is equipped, and any armor already in that slot is dropped first.
                            for (int i = 0; i < 41; i++) {
                                ItemStack s = fakeInv.getItem(i);
                                if (!s.isEmpty() && s.is(armorTags.get(armorIndex))) {
                                    ItemStack old = fakeInv.getItem(armorSlots.get(armorIndex));
                                    if (!old.isEmpty()) {
                                        fc.fake.drop(old, true, false);
                                    }
                                    fakeInv.setItem(armorSlots.get(armorIndex), s.copy());
                                    fakeInv.setItem(i, ItemStack.EMPTY);
                                    break;
                                }
                            }
                        }
                    }
                    // The shulker action consumes the click whether it packed or unpacked, so
                    // vanilla never handles this right-click.
                    return true;
                }
            }
        }
        return false;
    }

    // Slot index (0-53) → whether nothing may be placed into it
    private static boolean isDisabledSlot(int containerIndex) {
        // Disabled indices are 0, 5, 6, 8 and all of 9-17. Indices 1-4 and 7 of row 0 and every
        // slot in rows 2-5 accept items.
        return containerIndex == 0
            || containerIndex == 5
            || containerIndex == 6
            || containerIndex == 8
            || containerIndex == 9
            || containerIndex == 10
            || containerIndex == 11
            || (containerIndex >= 12 && containerIndex <= 17);
    }

    // Server-side drag distribution must skip disabled inventory menu slots.
    @Override
    public boolean canDragTo(Slot slot) {
        // indexOf yields -1 for a slot outside this menu. Such slots and the viewer's slots, whose
        // indices start at the container size, are allowed; disabled container slots are refused.
        int i = this.slots.indexOf(slot);
        return i < 0 || i >= container.getContainerSize() || !isDisabledSlot(i);
    }
}
