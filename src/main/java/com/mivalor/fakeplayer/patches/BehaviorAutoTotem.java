package com.mivalor.fakeplayer.patches;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class BehaviorAutoTotem extends BehaviorBase {
    public BehaviorAutoTotem(FakePlayerEntity fake) { super(fake); }

    @Override
    public void tick() {
        // Check once per second
        if ((fake.tickCount % 20) != 0) return;

        // Don't interrupt while consuming an item with this component
        if (fake.isUsingItem() && fake.getUseItem().get(DataComponents.FOOD) != null) return;
        // Only swaps while in melee or ranged mode.
        if (!(fake.isMeleeMode() || fake.isRangedMode())) return;

        Inventory inv = fake.getInventory();
        // Slot 40 is the offhand slot
        ItemStack offhand = inv.getItem(Inventory.SLOT_OFFHAND);
        if (offhand.is(Items.TOTEM_OF_UNDYING)) return;
        // An empty offhand, or one holding an item with that component, may be replaced. Any other
        // offhand item is left in place.
        if (!offhand.isEmpty() && offhand.get(DataComponents.FOOD) == null) return;

        // Search main inventory and hotbar, swapping the first totem into the offhand
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(Items.TOTEM_OF_UNDYING)) {
                // The offhand stack was read before this write, so the swap keeps both stacks and
                // no item is lost.
                inv.setItem(Inventory.SLOT_OFFHAND, stack);
                inv.setItem(i, offhand);
                // Only the first match in slots 0–35 moves.
                break;
            }
        }
    }
}
