/*
 * Runs the mace-and-wind-charge attack. Within 3 blocks of a target and standing on the ground,
 * the fake fires a wind charge straight down to launch itself, then strikes while falling. Every
 * 20 ticks an inventory check switches between mace mode and a paused state that hands combat to
 * melee mode, and resumes once both a mace and a wind charge are present. Each tick follows a
 * fixed order: face the target, approach, wind charge, falling attack, landing reset.
 * windChargeUsed and hasAttacked allow one launch and one hit per airtime.
 */
package com.mivalor.fakeplayer.patches;

import com.mivalor.fakeplayer.utils.Lang;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class BehaviorMace extends BehaviorBase {

    /**
     * Distance in blocks where walking stops and the launch may begin; approachTarget and
     * tryWindCharge both split on this boundary.
     */
    private static final double WIND_CHARGE_DIST = 3.0;

    private boolean windChargeUsed;
    private boolean hasAttacked;
    /**
     * Set when approachTarget has taken over movement input, so the release runs once rather than
     * on every idle tick.
     */
    private boolean wasMaceMoving;
    /**
     * Ticks left before another wind charge may be used; it is decremented once per mace tick
     * after the mode checks.
     */
    private int windChargeCooldown;

    public BehaviorMace(FakePlayerEntity fake) {
        super(fake);
    }

    /** 仅一次性清零锤模式 moveControl + 释放移动锁，不替换 MoveControl */
    private void clearMaceMovementOnce() {
        // Only undoes input that this behavior set; without the flag, every idle tick would zero
        // the zza and xxa values another behavior may be driving.
        if (wasMaceMoving) {
            wasMaceMoving = false;
            fake.movementBlocked = false;
            fake.zza = 0f;
            fake.xxa = 0f;
        }
    }

    @Override
    public void tick() {
        // 定期检查暂停锤模式的恢复条件
        if (fake.tickCount % 20 == 0 && (fake.isMaceMode() || fake.isMacePaused())) {
            if (fake.isMacePaused()) {
                // 检查是否可以恢复锤模式
                if (hasMaceAndWindCharge()) {
                    fake.setMacePaused(false);
                    fake.setMaceMode(true);
                    windChargeUsed = false;
                    hasAttacked = false;
                    clearMaceMovementOnce();
                    windChargeCooldown = 0;
                    for (ServerPlayer p : fake.level().players()) {
                        p.sendSystemMessage(Lang.t("fakeplayer.mace.resumed",
                                Lang.aqua(fake.getGameProfile().name())));
                    }
                }
            } else {
                // 检查是否需要暂停锤模式
                if (!hasMaceAndWindCharge()) {
                    fake.setMacePaused(true);
                    fake.setMaceMode(false);
                    // Pausing hands the fight to melee mode; resuming does not turn melee mode
                    // back off.
                    fake.setMeleeMode(true);
                    windChargeUsed = false;
                    hasAttacked = false;
                    clearMaceMovementOnce();
                    windChargeCooldown = 0;
                    for (ServerPlayer p : fake.level().players()) {
                        p.sendSystemMessage(Lang.t("fakeplayer.mace.paused",
                                Lang.aqua(fake.getGameProfile().name())));
                    }
                }
            }
        }

        if (fake.isMacePaused()) {
            windChargeUsed = false;
            hasAttacked = false;
            clearMaceMovementOnce();
            return;
        }

        if (!fake.isMaceMode()) {
            clearMaceMovementOnce();
            return;
        }
        if (fake.isBackpackViewed()) {
            clearMaceMovementOnce();
            return;
        }
        if (windChargeCooldown > 0) windChargeCooldown--;

        if (!fake.targetManager.hasTarget()) {
            fake.setXRot(0f); // 无目标时恢复水平朝向
            clearMaceMovementOnce();
            return;
        }
        if (!fake.targetManager.shouldUseMace()) {
            windChargeUsed = false;
            hasAttacked = false;
            clearMaceMovementOnce();
            return;
        }

        LivingEntity target = fake.targetManager.getTarget();
        equipBestMace();

        double dx = target.getX() - fake.getX();
        double dz = target.getZ() - fake.getZ();
        // Yaw 0 faces +Z, so atan2(-dx, dz) gives the facing angle; a target 5 blocks along +X
        // gives atan2(-5, 0) = -90 degrees.
        fake.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        fake.setYHeadRot(fake.getYRot());
        // 俯仰角由风弹逻辑设置

        double dist = fake.targetManager.getTargetDist();
        // Order matters: movement first, then the ground launch, then the falling strike, so a
        // single tick can both stop walking and fire the charge.
        approachTarget(dist);
        tryWindCharge(dist);
        tryAttack(dist);

        // 落地重置风弹和攻击标记
        if (fake.onGround()) {
            windChargeUsed = false;
            hasAttacked = false;
        }
    }

    /** 持续走向目标（保持 W 前进），距离≤3 不再前进 */
    private void approachTarget(double dist) {
        if (dist <= WIND_CHARGE_DIST) {
            clearMaceMovementOnce();
            return;
        }
        // Walking forward needs the fake to be active with its backpack closed; otherwise any held
        // input is released.
        if (!fake.isActive() || fake.isBackpackViewed()) { clearMaceMovementOnce(); return; }

        wasMaceMoving = true;
        fake.movementBlocked = true;
        fake.zza = 1.0f;
        // Jumps only when pushing into a wall while grounded, to get past the obstacle on the way
        // to the target.
        if (fake.isJumpMode() && fake.horizontalCollision && fake.onGround()) {
            fake.jumpFromGround();
        }
    }

    /** 在3格内且落地时，竖直向下使用风弹。 */
    private void tryWindCharge(double dist) {
        if (dist > WIND_CHARGE_DIST) return;
        if (windChargeUsed || windChargeCooldown > 0) return;
        if (!fake.onGround()) return;

        // 在攻击范围内时先普攻一次
        double attackRange = fake.entityInteractionRange();
        // Inside reach and line of sight, a normal hit is landed before the launch.
        if (dist <= attackRange && hasLineOfSight(fake.targetManager.getTarget())) {
            fake.doHurtTarget(fake.targetManager.getTarget());
            fake.swing(InteractionHand.MAIN_HAND);
        }
        equipWindCharge();
        // 始终竖直向下朝地使用风弹
        fake.setXRot(90f);
        useWindCharge();
        windChargeUsed = true;
        windChargeCooldown = 8;
    }

    /** 将风弹移到副手。 */
    private void equipWindCharge() {
        Inventory inv = fake.getInventory();
        ItemStack offhand = inv.getItem(Inventory.SLOT_OFFHAND);
        if (offhand.is(Items.WIND_CHARGE)) return;
        // Scans slots 0 to 40 and swaps the first wind charge into the offhand slot, putting the
        // old offhand item where the charge was.
        for (int i = 0; i < 41; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(Items.WIND_CHARGE)) {
                inv.setItem(Inventory.SLOT_OFFHAND, stack);
                inv.setItem(i, offhand);
                break;
            }
        }
    }

    /** 非落地且正在下落时才攻击（使用风弹后利用冲量砸击）。落地后才允许再次风弹/攻击 */
    private void tryAttack(double dist) {
        if (fake.onGround()) return;
        // Requires a downward speed above 0.5 blocks per tick, so the hit comes in the fall after
        // the launch, not on the way up.
        if (fake.getDeltaMovement().y >= -0.5) return;

        double attackRange = fake.entityInteractionRange();
        if (dist <= attackRange && !hasAttacked && hasLineOfSight(fake.targetManager.getTarget())) {
            fake.doHurtTarget(fake.targetManager.getTarget());
            fake.swing(InteractionHand.MAIN_HAND);
            hasAttacked = true;
        }
    }

    /** 用副手风弹。 */
    private void useWindCharge() {
        Inventory inv = fake.getInventory();
        ItemStack offhand = inv.getItem(Inventory.SLOT_OFFHAND);
        if (offhand.is(Items.WIND_CHARGE)) {
            fake.gameMode.useItem(fake, fake.level(), offhand, InteractionHand.OFF_HAND);
        }
    }

    private int getEnchantScore(ItemStack stack) {
        return getEnchantLevelSum(stack);
    }

    /** 从背包中找附魔最强的锤子，放到主手 */
    private void equipBestMace() {
        Inventory inv = fake.getInventory();
        ItemStack mainHand = inv.getItem(0);
        int bestSlot = -1;
        int bestScore = -1;

        for (int i = 0; i < 41; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(Items.MACE)) {
                int score = getEnchantScore(stack);
                // The strict comparison keeps the first slot on ties, and any mace beats the
                // starting score of -1, even with no enchantments.
                if (score > bestScore) {
                    bestScore = score;
                    bestSlot = i;
                }
            }
        }

        // Nothing moves when there is no mace or when the best one is already in slot 0.
        if (bestSlot >= 0 && bestSlot != 0) {
            inv.setItem(0, inv.getItem(bestSlot));
            inv.setItem(bestSlot, mainHand);
        }
    }

    /** 检查背包中是否同时有锤子和风弹 */
    public boolean hasMaceAndWindCharge() {
        Inventory inv = fake.getInventory();
        boolean hasMace = false;
        boolean hasWindCharge = false;
        for (int i = 0; i < 41; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty()) {
                if (stack.is(Items.MACE)) hasMace = true;
                if (stack.is(Items.WIND_CHARGE)) hasWindCharge = true;
            }
        }
        return hasMace && hasWindCharge;
    }
}
