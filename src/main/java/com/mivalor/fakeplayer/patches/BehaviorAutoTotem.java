package com.mivalor.fakeplayer.patches;

public class BehaviorAutoTotem extends BehaviorBase {
    public BehaviorAutoTotem(FakePlayerEntity fake) { super(fake); }

    @Override
    public void tick() {
        // Check once per second
        if ((fake.field_6012 % 20) != 0) return;

        // Don't interrupt while consuming an item with this component
        if (fake.method_6115() && fake.method_6030().method_58694(net.minecraft.class_9334.field_50075) != null) return;
        // Only swaps while in melee or ranged mode.
        if (!(fake.isMeleeMode() || fake.isRangedMode())) return;

        net.minecraft.class_1661 inv = fake.method_31548();
        // Slot 40 is the offhand slot
        net.minecraft.class_1799 offhand = inv.method_5438(40);
        if (offhand.method_31574(net.minecraft.class_1802.field_8288)) return;
        // An empty offhand, or one holding an item with that component, may be replaced. Any other
        // offhand item is left in place.
        if (!offhand.method_7960() && offhand.method_58694(net.minecraft.class_9334.field_50075) == null) return;

        // Search main inventory and hotbar, swapping the first totem into the offhand
        for (int i = 0; i < 36; i++) {
            net.minecraft.class_1799 stack = inv.method_5438(i);
            if (stack.method_31574(net.minecraft.class_1802.field_8288)) {
                // The offhand stack was read before this write, so the swap keeps both stacks and
                // no item is lost.
                inv.method_5447(40, stack);
                inv.method_5447(i, offhand);
                // Only the first match in slots 0–35 moves.
                break;
            }
        }
    }
}
