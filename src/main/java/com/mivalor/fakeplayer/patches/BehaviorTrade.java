/*
 * Walks the fake player to a villager and buys every offer that TradeCheckRegistry marks as
 * checked, paying from and delivering into the fake's inventory directly. tick is a small state
 * machine: a combat target or turning trade mode off resets it, and waitTimer and tradeTimer count
 * down. A villager is then chosen, approached to within 2.5 blocks and traded with in a single
 * tick. After a round the fake waits 10 ticks, drops the villager, and waits 20 more plus 100
 * cooldown ticks, so rounds are at least 132 ticks apart.
 */
package com.mivalor.fakeplayer.patches;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.phys.AABB;

public class BehaviorTrade extends BehaviorBase {

    private static final double SCAN_RANGE = 32.0;
    /**
     * Compared with distanceToSqr, so trading starts within 2.5 blocks of the villager.
     */
    private static final double INTERACT_DIST_SQ = 2.5 * 2.5;
    private static final int TRADE_INTERVAL = 100; // 5s cooldown between trades
    private static final int MAX_TRADES_PER_OFFER = 12; // safety cap

    private Villager targetVillager;
    private int tradeTimer;
    private int waitTimer;
    /**
     * Set right after a trade round; the first tick past the wait clears the villager and starts
     * the cooldown.
     */
    private boolean leaving;

    public BehaviorTrade(FakePlayerEntity fake) { super(fake); }

    @Override
    public void tick() {
        if (!fake.isTradeMode()) {
            targetVillager = null;
            tradeTimer = 0;
            waitTimer = 0;
            return;
        }

        // A combat target takes priority and resets the villager and both timers.
        if (fake.targetManager.hasTarget()) {
            targetVillager = null;
            tradeTimer = 0;
            waitTimer = 0;
            return;
        }

        // Wait after a trade round
        if (waitTimer > 0) {
            waitTimer--;
            return;
        }

        // Storage mode: pause trading for half of every 200-tick cycle
        if (fake.isStorageMode() && fake.tickCount % 200 < 100) return;

        if (fake.isBackpackViewed()) return;

        // Leaving - cooldown then find new villager
        if (leaving) {
            leaving = false;
            targetVillager = null;
            tradeTimer = TRADE_INTERVAL;
            waitTimer = 20;
            return;
        }

        if (tradeTimer > 0) {
            tradeTimer--;
            return;
        }

        // Ensure we have a target villager
        if (targetVillager == null || !targetVillager.isAlive()) {
            findNewVillager();
            if (targetVillager == null) {
                tradeTimer = TRADE_INTERVAL;
                return;
            }
        }

        // Navigate to villager
        double distSq = fake.distanceToSqr(targetVillager);
        if (distSq > INTERACT_DIST_SQ) {
            // The path is refreshed every 20 ticks or once navigation finishes, so it follows a
            // moving villager; an inactive fake only looks at it.
            if (fake.isActive() && (fake.tickCount % 20 == 0 || fake.navigation.isDone())) {
                fake.navigation.moveTo(targetVillager.blockPosition());
            }
            fake.lookAtPosition(targetVillager.getX(), targetVillager.getEyeY(), targetVillager.getZ());
            return;
        }

        // Close enough - trade
        fake.lookAtPosition(targetVillager.getX(), targetVillager.getEyeY(), targetVillager.getZ());
        performTrades();
        leaving = true;
        waitTimer = 10;
    }

    /**
     * Collects living villagers with a profession inside a 64-block cube centred on the fake that
     * have at least one checked, in-stock offer, then picks one at random. A main-inventory slot
     * must be empty first, otherwise no villager is chosen.
     */
    private void findNewVillager() {
        // Skip if inventory full
        if (!hasEmptySlot()) { targetVillager = null; return; }
        List<Villager> candidates = new ArrayList<>();
        for (Entity entity : fake.level().getEntities(
                fake, new AABB(fake.position(), fake.position()).inflate(SCAN_RANGE))) {
            if (!(entity instanceof Villager v)) continue;
            if (!v.isAlive() || v.getVillagerData().profession().is(VillagerProfession.NONE)) continue;
            if (!hasValidTrades(v)) continue;
            candidates.add(v);
        }
        if (candidates.isEmpty()) { targetVillager = null; return; }
        Collections.shuffle(candidates);
        targetVillager = candidates.get(0);
    }

    private boolean hasValidTrades(Villager villager) {
        MerchantOffers offers = villager.getOffers();
        for (MerchantOffer offer : offers) {
            if (offer.isOutOfStock()) continue;
            if (TradeCheckRegistry.isChecked(TradeCheckRegistry.makeKey(offer))) return true;
        }
        return false;
    }

    /**
     * Repeats each checked, in-stock offer up to 12 times per round, stopping early when the offer
     * runs out or a cost can no longer be paid. Both costs are removed before the result is added,
     * and notifyTrade is called for each trade so the offer's use count advances toward
     * isOutOfStock.
     */
    private void performTrades() {
        MerchantOffers offers = targetVillager.getOffers();
        for (MerchantOffer offer : offers) {
            if (offer.isOutOfStock()) continue;
            String key = TradeCheckRegistry.makeKey(offer);
            if (!TradeCheckRegistry.isChecked(key)) continue;
            int traded = 0;
            while (traded < MAX_TRADES_PER_OFFER && !offer.isOutOfStock()) {
                ItemStack costA = offer.getCostA();
                int costACount = costA.getCount();
                var costB = offer.getCostB();
                if (!hasEnoughForOffer(costA, costB)) break;
                removeFromInventory(costA.getItem(), costACount);
                if (!costB.isEmpty()) {
                    removeFromInventory(costB.getItem(), costB.getCount());
                }
                ItemStack result = offer.assemble();
                // A copy is passed because addToInventory shrinks the stack it receives.
                addToInventory(result.copy());
                targetVillager.notifyTrade(offer);
                traded++;
            }
        }
    }

    private boolean hasEnoughForOffer(ItemStack costA, ItemStack costB) {
        if (!hasEnoughInInventory(costA.getItem(), costA.getCount())) return false;
        if (!costB.isEmpty() && !hasEnoughInInventory(costB.getItem(), costB.getCount())) return false;
        return true;
    }

    private boolean hasEnoughInInventory(Item item, int count) {
        Inventory inv = fake.getInventory();
        int total = 0;
        // Counts slots 0 to 40, so stacks beyond the main inventory also count toward payment.
        for (int i = 0; i < 41; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.is(item)) total += s.getCount();
        }
        return total >= count;
    }

    /**
     * Takes from the lowest-numbered slots first and relies on hasEnoughForOffer having been
     * checked. Paying 20 with 16 in slot 0 and 10 in slot 3 empties slot 0 and leaves 6 in slot 3.
     */
    private void removeFromInventory(Item item, int count) {
        Inventory inv = fake.getInventory();
        int remaining = count;
        for (int i = 0; i < 41 && remaining > 0; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.is(item)) {
                int take = Math.min(s.getCount(), remaining);
                s.shrink(take);
                remaining -= take;
                if (s.isEmpty()) inv.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    /**
     * First tops up matching stacks in slots 0 to 40, then fills empty main-inventory slots, and
     * drops whatever is left. With 62 emeralds in slot 2 and a result of 3, slot 2 reaches 64 and
     * the last emerald goes to the first empty slot.
     */
    private void addToInventory(ItemStack stack) {
        Inventory inv = fake.getInventory();
        for (int i = 0; i < 41 && !stack.isEmpty(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)
                    && s.getCount() < s.getMaxStackSize()) {
                int space = s.getMaxStackSize() - s.getCount();
                int add = Math.min(stack.getCount(), space);
                s.grow(add);
                stack.shrink(add);
            }
        }
        for (int i = 0; i < Inventory.INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (inv.getItem(i).isEmpty()) {
                // Splitting off the full count moves the whole remainder, leaving stack empty and
                // ending the loop.
                inv.setItem(i, stack.split(stack.getCount()));
            }
        }
        if (!stack.isEmpty()) fake.drop(stack, true);
    }

    /**
     * Only main-inventory slots are checked.
     */
    private boolean hasEmptySlot() {
        Inventory inv = fake.getInventory();
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            if (inv.getItem(i).isEmpty()) return true;
        }
        return false;
    }
}
