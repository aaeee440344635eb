/* Stand-in for Minecraft's MerchantOffer: one trade: its costs, result and uses (price changes are left out). */
package net.minecraft.world.item.trading;

import java.util.Optional;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemCost costA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses, xp;

    public MerchantOffer(ItemCost costA, ItemStack result, int maxUses, int xp, float priceMultiplier) { this(costA, Optional.empty(), result, maxUses, xp, priceMultiplier); }

    public MerchantOffer(ItemCost costA, Optional<ItemCost> costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.costA = costA; this.costB = costB; this.result = result; this.maxUses = maxUses; this.xp = xp;
    }

    public ItemStack getCostA() { return costA.itemStack(); }
    public ItemStack getCostB() { return costB.map(ItemCost::itemStack).orElse(ItemStack.EMPTY); }
    public ItemStack getResult() { return result; }
    public ItemStack assemble() { return result.copy(); }
    public void increaseUses() { uses++; }
    public boolean isOutOfStock() { return uses >= maxUses; }

    /** Whether the two offered stacks pay for the trade. */
    public boolean satisfiedBy(ItemStack a, ItemStack b) {
        return a.is(costA.item()) && a.getCount() >= costA.count()
                && (costB.isEmpty() ? b.isEmpty() : b.is(costB.get().item()) && b.getCount() >= costB.get().count());
    }

    /** Takes the costs from the offered stacks when they pay. */
    public boolean take(ItemStack a, ItemStack b) {
        if (!satisfiedBy(a, b)) return false;
        a.shrink(costA.count());
        costB.ifPresent(c -> b.shrink(c.count()));
        return true;
    }
}
