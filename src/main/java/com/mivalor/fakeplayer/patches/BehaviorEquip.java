/*
 * Keeps armor in step with equip mode. Switching the mode on equips the best armor at once, and
 * again every 300 ticks while it stays on. Switching it off strips worn armor only when
 * consumeManualEquipOff returns true.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.world.item.ItemStack;

public class BehaviorEquip extends BehaviorBase {

    /**
     * Previous mode value, so that only a change triggers equipping or removal.
     */
    private boolean wasEquipMode = false;
    private int timer = 0;

    public BehaviorEquip(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        boolean now = fake.isEquipMode();
        if (now != wasEquipMode) {
            wasEquipMode = now;
            if (now) {
                equipBestArmor();
                timer = 300;
            } else if (fake.consumeManualEquipOff()) {
                removeArmor();
            }
            // On the tick the mode changes, the countdown is not advanced.
            return;
        }
        if (now) {
            timer--;
            if (timer <= 0) {
                timer = 300;
                equipBestArmor();
            }
        }
    }

    private void removeArmor() {
        var inv = fake.getInventory();
        // Armor slots: head, chest, legs, feet
        for (int slot : new int[]{39, 38, 37, 36}) {
            ItemStack armor = inv.getItem(slot);
            if (!armor.isEmpty()) {
                // Armor that does not fit back into the inventory is dropped instead.
                if (!fake.addItem(armor)) {
                    fake.drop(armor, true, false);
                }
                inv.setItem(slot, ItemStack.EMPTY);
            }
        }
    }
}
