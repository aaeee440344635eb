/*
 * Makes a fake player eat automatically from its off hand. Each tick in auto-eat mode counts three
 * cooldowns down and waits while food is already being eaten. It then tries one tier: a golden
 * food at 10 health or less, the most filling ordinary food at food level 12 or less, or
 * otherwise, if health and hunger are both below full, the least filling ordinary food. The chosen
 * stack is swapped into the off-hand slot and use begins there.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class BehaviorAutoEat extends BehaviorBase {

    /**
     * Each tier has its own cooldown, set only when that tier actually started eating. A failed
     * search leaves it at zero, so that tier is retried on the next tick.
     */
    private int specialEatCooldown = 0;
    private int normalEatCooldown = 0;
    private int maintenanceEatCooldown = 0;

    public BehaviorAutoEat(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        if (!fake.isAutoEatMode()) return;

        if (specialEatCooldown > 0) specialEatCooldown--;
        if (normalEatCooldown > 0) normalEatCooldown--;
        if (maintenanceEatCooldown > 0) maintenanceEatCooldown--;
        // Food already being eaten is finished first.
        if (fake.isUsingItem() && fake.getUseItem().get(DataComponents.FOOD) != null) return;

        // The else-if chain falls through: with low health but no golden food, tryEatSpecial
        // returns false and the normal-food tiers are still tried in the same tick.
        if (fake.getHealth() <= 10.0F && specialEatCooldown <= 0 && tryEatSpecial()) {
            specialEatCooldown = 100;
        } else if (fake.getFoodData().getFoodLevel() <= 12 && normalEatCooldown <= 0 && tryEatNormal(false)) {
            normalEatCooldown = 100;
        } else if (fake.getHealth() < fake.getMaxHealth()
                && fake.getFoodData().getFoodLevel() < 20 && maintenanceEatCooldown <= 0 && tryEatNormal(true)) {
            // Top-up eating waits 600 ticks between bites, against 100 for the two urgent tiers.
            maintenanceEatCooldown = 600;
        }
    }

    private boolean tryEatSpecial() {
        Inventory inv = fake.getInventory();
        // Slots 0 to 40 cover the main inventory, the armor slots and the off hand. The three
        // loops make this a strict priority: any golden carrot is eaten before any golden apple,
        // which is eaten before any enchanted golden apple.
        for (int i = 0; i < 41; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty() && stack.is(Items.GOLDEN_CARROT)) {
                equipAndEat(inv, i);
                return true;
            }
        }
        for (int i = 0; i < 41; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty() && stack.is(Items.GOLDEN_APPLE)) {
                equipAndEat(inv, i);
                return true;
            }
        }
        for (int i = 0; i < 41; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty() && stack.is(Items.ENCHANTED_GOLDEN_APPLE)) {
                equipAndEat(inv, i);
                return true;
            }
        }
        return false;
    }

    private boolean tryEatNormal(boolean preferLowest) {
        Inventory inv = fake.getInventory();
        int bestSlot = -1;
        // Starting at MAX_VALUE or -1 makes the first food found become the best. Because the
        // comparisons are strict, the lowest slot wins ties.
        double bestScore = preferLowest ? Double.MAX_VALUE : -1.0;
        for (int i = 0; i < 41; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty() && isNormalFood(stack)) {
                FoodProperties fp = stack.get(DataComponents.FOOD);
                // A stack with nutrition 4 and saturation 2.4 scores 6.4.
                double score = fp.nutrition() + fp.saturation();
                if (preferLowest) {
                    if (score < bestScore) { bestScore = score; bestSlot = i; }
                } else {
                    if (score > bestScore) { bestScore = score; bestSlot = i; }
                }
            }
        }
        if (bestSlot >= 0) {
            equipAndEat(inv, bestSlot);
            return true;
        }
        return false;
    }

    private void equipAndEat(Container inv, int slot) {
        // The food's slot is exchanged with the off hand rather than overwritten, so whatever the
        // off hand held moves into the food's old slot. If the food is already in the off hand,
        // nothing moves.
        if (slot != Inventory.SLOT_OFFHAND) {
            ItemStack offhand = inv.getItem(Inventory.SLOT_OFFHAND);
            inv.setItem(Inventory.SLOT_OFFHAND, inv.getItem(slot));
            inv.setItem(slot, offhand);
        }
        fake.startUsingItem(InteractionHand.OFF_HAND);
    }

    // ===== 静态工具方法 =====

    public static boolean isSpecialFood(ItemStack stack) {
        return stack.is(Items.GOLDEN_APPLE) || stack.is(Items.GOLDEN_CARROT)
                || stack.is(Items.ENCHANTED_GOLDEN_APPLE);
    }

    public static boolean isNormalFood(ItemStack stack) {
        if (stack.get(DataComponents.FOOD) == null) return false;
        return !stack.is(Items.GOLDEN_APPLE) && !stack.is(Items.GOLDEN_CARROT)
                && !stack.is(Items.ENCHANTED_GOLDEN_APPLE);
    }

    /**
     * Uses the same score as tryEatNormal but truncated to int, so 6.4 becomes 6. Stacks without
     * food data score 0.
     */
    public static int getFoodScore(ItemStack stack) {
        FoodProperties fp = stack.get(DataComponents.FOOD);
        return fp != null ? (int) (fp.nutrition() + fp.saturation()) : 0;
    }
}
