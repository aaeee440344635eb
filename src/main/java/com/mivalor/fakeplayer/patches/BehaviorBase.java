/*
 * Base for the fake player's behaviors: each subclass holds the fake player and does its work in
 * tick. The helpers equip gear by trial. The best mining tool is found by briefly swapping each
 * candidate into slot 0 and asking the block state for its destroy progress. The best armor for
 * each slot is the one with the highest armor modifier plus enchantment levels. A ray clip decides
 * line of sight.
 */
package com.mivalor.fakeplayer.patches;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;

public abstract class BehaviorBase {
    protected final FakePlayerEntity fake;

    protected BehaviorBase(FakePlayerEntity fake) {
        this.fake = fake;
    }

    public abstract void tick();

    // ===== 共享工具方法 =====

    protected void equipBestToolForBlock(BlockState state, BlockPos pos) {
        Inventory inv = fake.getInventory();
        ItemStack current = inv.getItem(0);
        // The baseline is the progress with the current slot-0 item, so a candidate is chosen only
        // if it mines strictly faster.
        double bestScore = state.getDestroyProgress(fake, fake.level(), pos);
        int bestSlot = -1;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty() || !stack.isDamageableItem()) continue;
            // Only damageable items are tried, and those with one use left (damage at least max -
            // 1) are skipped.
            if (stack.isDamaged() && stack.getDamageValue() >= stack.getMaxDamage() - 1) continue;
            // The candidate sits in slot 0 only long enough to measure. The next two steps put it
            // back in its own slot and restore the original item, so the inventory is unchanged
            // after each trial.
            inv.setItem(0, stack);
            inv.setItem(i, current);
            double score = state.getDestroyProgress(fake, fake.level(), pos);
            inv.setItem(i, inv.getItem(0));
            inv.setItem(0, current);
            if (score > bestScore) { bestScore = score; bestSlot = i; }
        }
        // The final swap moves the winner into slot 0 and the old item into the winner's slot.
        // With bestSlot still -1, nothing moves.
        if (bestSlot >= 0) {
            inv.setItem(0, inv.getItem(bestSlot));
            inv.setItem(bestSlot, current);
        }
    }

    /**
     * Clips against block collision shapes and ignores fluids. MISS means no block lies between
     * the two eye positions.
     */
    protected boolean hasLineOfSight(LivingEntity target) {
        return fake.level().clip(new ClipContext(
                fake.getEyePosition(), target.getEyePosition(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, fake
        )).getType() == HitResult.Type.MISS;
    }

    protected static int getEnchantLevelSum(ItemStack stack) {
        ItemEnchantments ench = stack.get(DataComponents.ENCHANTMENTS);
        if (ench == null) return 0;
        int total = 0;
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : ench.entrySet())
            total += ench.getLevel(entry.getKey());
        return total;
    }

    protected void equipBestArmor() {
        Inventory inv = fake.getInventory();
        // Inventory slots 36 to 39 are the armor slots. Each one is upgraded on its own from the
        // 36 main slots, and only when a candidate beats the value of the worn piece.
        int[] armorSlots = {39, 38, 37, 36}; // head, chest, legs, feet
        EquipmentSlotGroup[] groups = {EquipmentSlotGroup.HEAD, EquipmentSlotGroup.CHEST,
                EquipmentSlotGroup.LEGS, EquipmentSlotGroup.FEET};
        for (int ai = 0; ai < 4; ai++) {
            ItemStack current = inv.getItem(armorSlots[ai]);
            double bestVal = getArmorValue(current, groups[ai]);
            int bestSlot = -1;
            for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
                ItemStack stack = inv.getItem(i);
                if (stack.isEmpty()) continue;
                double val = getArmorValue(stack, groups[ai]);
                if (val > bestVal) { bestVal = val; bestSlot = i; }
            }
            if (bestSlot >= 0) {
                inv.setItem(armorSlots[ai], inv.getItem(bestSlot));
                inv.setItem(bestSlot, current);
            }
        }
    }

    /**
     * Returns -1 for stacks with no modifiers component or no armor modifier for this slot group,
     * so any armor piece outranks them. If several modifiers match, the last one's amount is used.
     * For armor 6 with enchantment levels 4 and 3, the value is 13.
     */
    private static double getArmorValue(ItemStack stack, EquipmentSlotGroup slot) {
        ItemAttributeModifiers component = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (component == null) return -1;
        double armor = -1;
        for (ItemAttributeModifiers.Entry entry : component.modifiers()) {
            if (entry.slot() == slot && entry.attribute() == Attributes.ARMOR)
                armor = entry.modifier().amount();
        }
        if (armor < 0) return -1;
        return armor + getEnchantLevelSum(stack);
    }
}
