/*
 * Walks the fake toward dropped items. Once a second, it checks that the fake is active, in pickup
 * mode, has its backpack closed, has a free main inventory slot and has no target. It then picks
 * the nearest item entity it can path to and navigates there. Candidates come from a 16-block box
 * around the eyes and are sorted by squared eye distance. Each is tested with FakePlayerPathFinder
 * until one has a path.
 */
package com.mivalor.fakeplayer.patches;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.phys.AABB;

public class BehaviorPickup extends BehaviorBase {

    private static final double SCAN_RANGE = 16.0;

    public BehaviorPickup(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        if (!fake.isActive()) return;
        if (!fake.isPickupMode()) return;
        if (fake.isBackpackViewed()) return;
        if (fake.tickCount % 20 != 0) return;

        if (isInventoryFull()) return;

        // 有攻击目标时不捡物品
        if (fake.targetManager.hasTarget()) {
            // Stopping navigation cancels any walk toward an item, so it does not pull the fake
            // away from a fight.
            fake.navigation.stop();
            return;
        }

        // 寻找最近可到达的物品
        ItemEntity item = findNearestReachableItem();

        // Skips moving once within 1 block, since the squared distance is compared with 1.0.
        if (item != null && fake.getEyePosition().distanceToSqr(item.getEyePosition()) > 1.0) {
            fake.navigation.moveTo(item.blockPosition());
        }
    }

    private boolean isInventoryFull() {
        Inventory inv = fake.getInventory();
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            if (inv.getItem(i).isEmpty()) return false;
        }
        return true;
    }

    /** 扫描范围内所有物品，按距离排序，找第一个可达的。 */
    private ItemEntity findNearestReachableItem() {
        List<ItemEntity> items = new ArrayList<>();
        for (Entity entity : fake.level().getEntities(fake,
                new AABB(fake.getEyePosition(), fake.getEyePosition()).inflate(SCAN_RANGE))) {
            if (entity instanceof ItemEntity item && !item.getItem().isEmpty()) {
                items.add(item);
            }
        }
        // 按距离从近到远排序
        items.sort(Comparator.comparingDouble(e -> fake.getEyePosition().distanceToSqr(e.getEyePosition())));
        // 逐一测试可达性，找到第一个就返回
        for (ItemEntity item : items) {
            // Runs one path search per candidate, nearest first, and stops at the first success;
            // if nothing is reachable, every item gets searched.
            if (FakePlayerPathFinder.findPath(fake.level(),
                    fake.blockPosition(), item.blockPosition(), 64, true) != null) {
                return item;
            }
        }
        return null;
    }
}
