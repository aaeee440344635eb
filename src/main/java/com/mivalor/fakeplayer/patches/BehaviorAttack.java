/*
 * Makes a fake player melee-attack what it is looking at. tick lets an attack through only in
 * attack mode, with the backpack unviewed, and on ticks whose count is a multiple of 20.
 * attackOnce then ray-casts from the eyes along the look vector, hurts the first pickable,
 * non-spectator entity it hits, swings the main hand, and fills an empty slot 0 with a sword from
 * the inventory.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class BehaviorAttack extends BehaviorBase {

    public BehaviorAttack(FakePlayerEntity fake) {
        super(fake);
    }

    public void attackOnce() {
        // === 1. 获取攻击距离 ===
        double range = fake.entityInteractionRange();

        // === 2. 准备射线起点/方向/终点 ===
        Vec3 start = fake.getEyePosition();
        Vec3 look = fake.getLookAngle();
        // The ray ends exactly at the interaction range. The search box is the bounding box
        // stretched along the same vector and inflated by one block, so entities at the edge of
        // the ray are still candidates.
        Vec3 end = start.add(look.scale(range));

        // AABB 略微扩大搜索范围
        AABB aabb = fake.getBoundingBox()
                .expandTowards(look.scale(range))
                .inflate(1.0);

        // === 3. 射线检测 ===
        EntityHitResult result = ProjectileUtil.getEntityHitResult(
                fake,
                start,
                end,
                aabb,
                e -> e.isPickable() && !e.isSpectator(),
                36.0
        );

        // === 4. 找到目标就直接调用 doHurtTarget ===
        if (result != null) {
            fake.doHurtTarget(result.getEntity());
        }

        // === 5. 主手挥舞动画 ===
        fake.swing(InteractionHand.MAIN_HAND);

        // === 6. 自动切换剑进主手 ===
        Inventory inv = fake.getInventory();
        if (inv.getItem(0).isEmpty()) {   // 0 = 主手
            for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
                ItemStack stack = inv.getItem(i);

                // A sword qualifies only with at least two uses left: with max damage 250, the
                // damage value must be 248 or less. The first match in slot order wins, and its
                // slot is emptied after the move.
                if (!stack.isEmpty()
                        && stack.isDamageableItem()
                        && stack.getDamageValue() < stack.getMaxDamage() - 1
                        && stack.is(ItemTags.SWORDS)) {

                    inv.setItem(0, stack);
                    inv.setItem(i, ItemStack.EMPTY);
                    break;
                }
            }
        }
    }

    @Override
    public void tick() {
        if (!fake.isAttackMode()) return;
        if (fake.isBackpackViewed()) return;
        // At 20 ticks per second this is one attack per second.
        if (fake.tickCount % 20 != 0) return;  // 每 20 tick 攻击一次

        attackOnce();
    }
}
