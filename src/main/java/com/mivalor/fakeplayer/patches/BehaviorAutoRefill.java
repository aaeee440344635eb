/*
 * Keeps a fake player's hands filled when a held stack runs out. Each tick it remembers a copy of
 * each non-empty hand. When a hand is found empty while its copy is not, refillHand moves in the
 * first main-inventory stack of the same item, or else takes the first matching stack out of a
 * shulker box in the inventory, and clears the copy either way. Nothing runs while the backpack is
 * viewed, and closing it forgets both copies.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.ShulkerBoxBlock;

public class BehaviorAutoRefill extends BehaviorBase {

    // 双手物品补充
    private static final int MAIN_HAND = 0;
    private static final int OFF_HAND = Inventory.SLOT_OFFHAND;
    /**
     * Indexed by inventory slot, so only entries 0 and 40 are used. An entry holds the last
     * non-empty stack seen in that hand, or EMPTY after a refill attempt.
     */
    private final ItemStack[] lastHandItems = new ItemStack[41];
    private boolean wasBackpackViewed = false;

    public BehaviorAutoRefill(FakePlayerEntity fake) {
        super(fake);
        for (int i = 0; i < 41; i++) lastHandItems[i] = ItemStack.EMPTY;
    }

    @Override
    public void tick() {
        // Detect backpack close: reset hand items to prevent stale refill
        boolean backpackViewed = fake.isBackpackViewed();
        // Clearing on close stops items taken out of the hands through the backpack view from
        // being pulled back in on the next tick.
        if (wasBackpackViewed && !backpackViewed) {
            lastHandItems[MAIN_HAND] = ItemStack.EMPTY;
            lastHandItems[OFF_HAND] = ItemStack.EMPTY;
        }
        wasBackpackViewed = backpackViewed;

        // 背包被查看时不自动补充
        if (backpackViewed) return;

        ItemStack mh = fake.getMainHandItem();
        ItemStack oh = fake.getOffhandItem();
        // Copies are stored only while a hand holds something, so after the last item is used up
        // the copy still describes it and triggers the refill below.
        if (!mh.isEmpty()) lastHandItems[MAIN_HAND] = mh.copy();
        if (!oh.isEmpty()) lastHandItems[OFF_HAND] = oh.copy();

        if (fake.getMainHandItem().isEmpty() && !lastHandItems[MAIN_HAND].isEmpty()) {
            refillHand(MAIN_HAND);
        }
        if (fake.getOffhandItem().isEmpty() && !lastHandItems[OFF_HAND].isEmpty()) {
            refillHand(OFF_HAND);
        }
    }

    private void refillHand(int handSlot) {
        ItemStack template = lastHandItems[handSlot];
        if (template.isEmpty()) return;
        Item item = template.getItem();
        Inventory inv = fake.getInventory();
        // Matches compare only the item type, not components, so any stack of the same item
        // counts. Slot 0 is skipped when refilling the main hand because it is the target.
        int searchStart = handSlot == MAIN_HAND ? 1 : 0;

        // 1. 从背包补入
        for (int i = searchStart; i < Inventory.INVENTORY_SIZE; i++) {
            if (i == handSlot) continue;
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.getItem() == item) {
                inv.setItem(handSlot, s.copy());
                inv.setItem(i, ItemStack.EMPTY);
                lastHandItems[handSlot] = ItemStack.EMPTY;
                return;
            }
        }

        // 2. 从潜影盒补入
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack s = inv.getItem(i);
            if (s.getItem() instanceof BlockItem bi
                    && bi.getBlock() instanceof ShulkerBoxBlock) {
                ItemContainerContents contents = s.get(DataComponents.CONTAINER);
                if (contents == null) continue;
                NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
                contents.copyInto(items);
                for (int j = 0; j < items.size(); j++) {
                    ItemStack slotStack = items.get(j);
                    if (!slotStack.isEmpty() && slotStack.getItem() == item) {
                        ItemStack taken = slotStack.copy();
                        items.set(j, ItemStack.EMPTY);
                        // Writing the component back is what removes the item from the box.
                        // Without it, the taken stack would also stay inside the box.
                        s.set(DataComponents.CONTAINER,
                                ItemContainerContents.fromItems(items));
                        inv.setItem(handSlot, taken);
                        lastHandItems[handSlot] = ItemStack.EMPTY;
                        return;
                    }
                }
            }
        }

        // 没找到，清除
        lastHandItems[handSlot] = ItemStack.EMPTY;
    }
}
