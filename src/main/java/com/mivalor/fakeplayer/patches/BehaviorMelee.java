/*
 * Makes the fake fight a target up close. Each tick it moves the strongest weapon into slot 0 and
 * turns its yaw and pitch toward the target's eyes. While active it strafes sideways, closing in
 * beyond 3 blocks and backing off within them. Attacks happen only with the target in reach and in
 * sight. Their timing comes from the attack-speed attribute: a jump-then-strike countdown in
 * active mode, and a fixed tick rhythm otherwise.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * 近战模式：主动接近目标并攻击。
 */
public class BehaviorMelee extends BehaviorBase {

    /**
     * Countdown to the next strike in active mode; it starts at 20 and is reset to the current
     * cooldown after each hit.
     */
    private int jumpAttackTimer = 20;
    private boolean wasMeleeMoving;

    public BehaviorMelee(FakePlayerEntity fake) {
        super(fake);
    }

    /** 仅一次性清零近战模式 moveControl + 释放移动锁，不替换 MoveControl */
    private void clearMeleeMovementOnce() {
        if (wasMeleeMoving) {
            wasMeleeMoving = false;
            fake.movementBlocked = false;
            fake.zza = 0f;
            fake.xxa = 0f;
        }
    }

    @Override
    public void tick() {
        if (!fake.isMeleeMode()) {
            clearMeleeMovementOnce();
            return;
        }

        if (!fake.targetManager.hasTarget()) {
            clearMeleeMovementOnce();
            return;
        }
        if (!fake.targetManager.shouldUseMelee()) {
            clearMeleeMovementOnce();
            return;
        }
        LivingEntity target = fake.targetManager.getTarget();
        if (target == null) return;

        equipBestMeleeWeapon();

        // 始终持续朝目标，禁用默认 moveControl，用 strafe 左右移动
        // 朝向目标（包括俯仰）
        double dx = target.getX() - fake.getX();
        double dz = target.getZ() - fake.getZ();
        double dy = target.getEyeY() - fake.getEyeY();
        double hDist = Math.sqrt(dx * dx + dz * dz);
        fake.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        // Positive pitch looks down: a target eye 1 block lower and 1 block away gives -atan2(-1,
        // 1) = 45 degrees.
        fake.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.max(hDist, 0.001))));
        fake.setYHeadRot(fake.getYRot());
        if (fake.isActive() && !fake.isBackpackViewed()) {
            wasMeleeMoving = true;
            fake.movementBlocked = true;
            // 始终向前/向后 + 左右移动
            fake.xxa = 0.7f;
            // Within 3 blocks the fake backs off while strafing, and beyond that it closes in, so
            // it circles at about that distance.
            boolean retreat = fake.targetManager.getTargetDist() <= 3.0;
            if (retreat) {
                fake.zza = -0.7f; // 后退
            } else {
                fake.zza = 0.7f; // 前进
            }

            if (fake.isJumpMode() && fake.horizontalCollision && fake.onGround()) {
                fake.jumpFromGround();
            }
        } else {
            clearMeleeMovementOnce();
        }

        // An attack speed of 1.6 gives 20 / 1.6 = 12.5, truncated to a cooldown of 12 ticks.
        int cd = getAttackCooldown();
        // Compares the squared distance from the fake's eye to the nearest point of the target's
        // box with the squared interaction range.
        boolean inRange = target.getBoundingBox().distanceToSqr(fake.getEyePosition()) <= fake.entityInteractionRange() * fake.entityInteractionRange();

        if (inRange && hasLineOfSight(target)) {
            if (fake.isActive()) {
                // W移模式：跳跃 → 等半CD → 下落攻击
                if (fake.isJumpMode() && jumpAttackTimer > cd / 2 && fake.onGround()) {
                    fake.jumpFromGround();
                }
                jumpAttackTimer--;
                if (jumpAttackTimer <= 0) {
                    fake.doHurtTarget(target);
                    fake.swing(InteractionHand.MAIN_HAND);
                    jumpAttackTimer = cd;
                }
            } else {
                // 非W移：每 CD tick 攻击
                if (fake.tickCount % cd == 0) {
                    fake.doHurtTarget(target);
                    fake.swing(InteractionHand.MAIN_HAND);
                }
            }
        }
    }

    /** 根据武器攻速返回攻击冷却 tick（20 = 1秒）。 */
    private int getAttackCooldown() {
        double speed = fake.getAttributeValue(Attributes.ATTACK_SPEED);
        return (int) (20.0 / speed);
    }

    /** 从背包中找最好的近战武器。 */
    private void equipBestMeleeWeapon() {
        boolean hasSword = false;
        Inventory inv = fake.getInventory();
        // Only slots below INVENTORY_SIZE are searched, so armor and offhand items are never
        // picked.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            if (inv.getItem(i).is(ItemTags.SWORDS)) { hasSword = true; break; }
        }

        ItemStack current = fake.getMainHandItem();
        int bestSlot;
        if (hasSword) {
            // Once any sword exists, only swords compete, even if an axe would hit harder.
            bestSlot = findBestWeaponInSlots(0, Inventory.INVENTORY_SIZE, true);
            if (bestSlot < 0) bestSlot = findBestWeaponInSlots(0, Inventory.INVENTORY_SIZE, null);
        } else {
            bestSlot = findBestWeaponInSlots(0, Inventory.INVENTORY_SIZE, null);
        }
        if (bestSlot >= 0) {
            // Swaps the chosen item into slot 0 with the current main-hand item; this runs on
            // every melee tick.
            inv.setItem(0, inv.getItem(bestSlot));
            inv.setItem(bestSlot, current);
        }
    }

    /**
     * @param preferSword true=只找剑, false=只找斧, null=任何武器
     */
    private int findBestWeaponInSlots(int start, int end, Boolean preferSword) {
        int bestSlot = -1;
        double bestDmg = -1;
        Inventory inv = fake.getInventory();
        for (int i = start; i < end; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            boolean isSword = stack.is(ItemTags.SWORDS);
            boolean isAxe = stack.is(ItemTags.AXES);
            if (preferSword != null) {
                if (preferSword && !isSword) continue;
                if (!preferSword && !isAxe) continue;
            } else {
                // 不限武器时，排除普通拳头（伤害=1），只用有武器属性的物品
                if (getMeleeDamage(stack) <= 1.0) continue;
            }
            double dmg = getMeleeDamage(stack);
            // The strict comparison keeps the earliest slot on ties.
            if (dmg > bestDmg) {
                bestDmg = dmg;
                bestSlot = i;
            }
        }
        return bestSlot;
    }

    /** 计算武器总伤害：基础1 + 属性修饰符 + 附魔额外伤害 */
    private static double getMeleeDamage(ItemStack stack) {
        double base = 1.0;
        ItemAttributeModifiers mods =
                stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (mods != null) {
            for (var e : mods.modifiers()) {
                if (e.slot().equals(EquipmentSlotGroup.MAINHAND)
                        && e.attribute().equals(Attributes.ATTACK_DAMAGE)) {
                    // Every main-hand attack-damage modifier amount is added as it stands; one +6
                    // modifier gives a total of 7.
                    base += e.modifier().amount();
                }
            }
        }
        // 附魔额外伤害
        ItemEnchantments ench =
                stack.get(DataComponents.ENCHANTMENTS);
        // Each enchantment level is added as one point of flat damage.
        if (ench != null) base += getEnchantLevelSum(stack);
        return base;
    }
}
