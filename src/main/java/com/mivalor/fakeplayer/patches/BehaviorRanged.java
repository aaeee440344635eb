/*
 * Drives bow and crossbow combat for the fake player each tick: it equips the best ranged weapon,
 * turns toward the target, moves, charges, aims and releases shots. Every 20 ticks it checks the
 * inventory and switches between ranged mode and a paused state that also turns melee mode on,
 * sending a translated message to each player in the level. Movement is written straight into zza,
 * xxa and movementBlocked, and wasRangedMoving records that it did so. clearRangedMovementOnce
 * uses that flag to reset those fields once after the behavior stops moving the fake.
 */
package com.mivalor.fakeplayer.patches;

import com.mivalor.fakeplayer.utils.Lang;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

public class BehaviorRanged extends BehaviorBase {

    /**
     * Within this target distance the fake backs away; beyond it in horizontal distance, it may
     * strafe while drawing.
     */
    private static final double BACKUP_DIST = 8.0;

    /**
     * 0 while no strafe direction is chosen, otherwise 1 or -1; reset after each shot.
     */
    private int strafeDir;
    /**
     * Set when a draw was dropped by looking down, so a following tick levels the pitch back to 0.
     */
    private boolean lookResetRequested;
    private boolean wasRangedMoving;

    public BehaviorRanged(FakePlayerEntity fake) { super(fake); }

    /**
     * Resets movement only after this behavior has set it, and leaves the movement fields alone on
     * other ticks.
     */
    private void clearRangedMovementOnce() {
        if (wasRangedMoving) {
            wasRangedMoving = false;
            fake.movementBlocked = false;
            fake.zza = 0;
            fake.xxa = 0;
        }
    }

    @Override
    public void tick() {
        // The inventory check runs only on every 20th tick, and only while ranged mode or the
        // paused state is on.
        if (fake.tickCount % 20 == 0 && (fake.isRangedMode() || fake.isRangedPaused())) {
            if (fake.isRangedPaused()) {
                if (hasBowOrCrossbowAndArrows()) {
                    fake.setRangedPaused(false);
                    fake.setRangedMode(true);
                    strafeDir = 0;
                    lookResetRequested = false;
                    clearRangedMovementOnce();
                    for (ServerPlayer p : fake.level().players())
                        p.sendSystemMessage(Lang.t("fakeplayer.ranged.resumed", Lang.aqua(fake.getGameProfile().name())));
                }
            } else {
                if (!hasBowOrCrossbowAndArrows()) {
                    fake.setRangedPaused(true);
                    fake.setRangedMode(false);
                    // Pausing turns melee mode on; resuming only switches ranged mode back on and
                    // leaves melee mode as it is.
                    fake.setMeleeMode(true);
                    strafeDir = 0;
                    lookResetRequested = false;
                    clearRangedMovementOnce();
                    if (fake.isUsingItem()) fake.releaseUsingItem();
                    for (ServerPlayer p : fake.level().players())
                        p.sendSystemMessage(Lang.t("fakeplayer.ranged.paused", Lang.aqua(fake.getGameProfile().name())));
                }
            }
        }

        if (fake.isRangedPaused()) { clearRangedMovementOnce(); return; }
        if (!fake.isRangedMode()) { clearRangedMovementOnce(); return; }

        if (!fake.targetManager.hasTarget()) {
            clearRangedMovementOnce();
            if (fake.isUsingItem()) {
                // With no target, an active draw is released while facing straight down (pitch
                // 90), and the pitch goes back to 0 on the next tick that has no draw in progress.
                fake.setXRot(90f);
                fake.releaseUsingItem();
                lookResetRequested = true;
            } else if (lookResetRequested) {
                fake.setXRot(0);
                lookResetRequested = false;
            }
            return;
        }

        // When the target manager does not call for ranged combat, movement this behavior set is
        // cleared and nothing else is done.
        if (!fake.targetManager.shouldUseRanged()) {
            clearRangedMovementOnce();
            return;
        }

        LivingEntity target = fake.targetManager.getTarget();
        double hDist = 0;
        // Called on every combat tick, so a better weapon picked up mid-fight is swapped in.
        equipBestBow();

        if (target != null) {
            double dx = target.getX() - fake.getX();
            double dz = target.getZ() - fake.getZ();
            double dy = target.getEyeY() - fake.getEyeY();
            hDist = Math.sqrt(dx * dx + dz * dz);

            // Only yaw is set here; the pitch is left to the shot logic below.
            fake.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
            fake.setYHeadRot(fake.getYRot());

            if (fake.isActive() && !fake.isBackpackViewed()) {
                // movementBlocked is set whenever the fake may move; the backing-up branch then
                // drives it backward and sideways at 0.7.
                fake.movementBlocked = true;
                wasRangedMoving = true;
                // Uses the target manager's distance, whereas strafing below compares the
                // horizontal distance computed here.
                if (fake.targetManager.getTargetDist() <= BACKUP_DIST) {
                    wasRangedMoving = true;
                    fake.zza = -0.7f;
                    fake.xxa = -0.7f;
                    if (fake.isJumpMode() && fake.horizontalCollision && fake.onGround())
                        fake.jumpFromGround();
                }
            } else {
                clearRangedMovementOnce();
            }

            boolean using = fake.isUsingItem();
            // Strafing happens only while drawing with the target more than 8 blocks away
            // horizontally; it clears movementBlocked and uses the full sideways input of plus or
            // minus 1.
            if (using && fake.isActive() && !fake.isBackpackViewed() && hDist > BACKUP_DIST) {
                // The direction comes from tick parity when none is set and is kept until the next
                // shot.
                if (strafeDir == 0) strafeDir = (fake.tickCount % 2 == 0) ? 1 : -1;
                wasRangedMoving = true;
                fake.xxa = strafeDir;
                fake.movementBlocked = false;
                if (fake.isJumpMode() && fake.horizontalCollision && fake.onGround())
                    fake.jumpFromGround();
            }

            if (fake.getMainHandItem().getItem() instanceof BowItem) {
                // Once the draw has lasted getBowChargeTime ticks, the pitch is solved and the
                // arrow released. If disc is negative the draw is held, but strafeDir still
                // resets.
                if (fake.getTicksUsingItem() >= getBowChargeTime()) {
                    double launchSpeed = 9.0, gravity = 0.05;
                    double horizDist = Math.max(hDist, 0.001), heightDiff = dy;
                    // This is the low-angle root of the drag-free projectile formula, with
                    // launchSpeed in the place of the squared speed: tan(angle) = (S - sqrt(disc))
                    // / (g*x). For x = 20 and y = 0, disc = 81 - 0.05*(0.05*400) = 80 and tan = (9
                    // - 8.944)/1, about 0.056. That is about 3.2 degrees up, stored as pitch -3.2.
                    double disc = launchSpeed * launchSpeed - gravity * (gravity * horizDist * horizDist + 2 * heightDiff * launchSpeed);
                    if (disc >= 0) {
                        fake.setXRot((float) -Math.toDegrees(Math.atan((launchSpeed - Math.sqrt(disc)) / (gravity * horizDist))));
                        fake.releaseUsingItem();
                    }
                    strafeDir = 0;
                } else if (!using) {
                    // Not yet drawing: start using the main-hand bow.
                    fake.startUsingItem(InteractionHand.MAIN_HAND);
                }
            } else if (fake.getMainHandItem().getItem() instanceof CrossbowItem) {
                ItemStack stack = fake.getMainHandItem();
                // Fires once the charge time has passed and the crossbow reports itself charged.
                // 9.9225 is 3.15 squared, and 3.15 is the first float passed to performShooting;
                // the same aim formula uses it.
                if (fake.getTicksUsingItem() >= CrossbowItem.getChargeDuration(stack, fake)
                        && CrossbowItem.isCharged(stack)) {
                    double launchSpeed = 9.9225, gravity = 0.05;
                    double horizDist = Math.max(hDist, 0.001), heightDiff = dy;
                    double disc = launchSpeed * launchSpeed - gravity * (gravity * horizDist * horizDist + 2 * heightDiff * launchSpeed);
                    // When disc is negative the pitch is left unchanged and the shot still goes.
                    if (disc >= 0)
                        fake.setXRot((float) -Math.toDegrees(Math.atan((launchSpeed - Math.sqrt(disc)) / (gravity * horizDist))));
                    ((CrossbowItem) stack.getItem()).performShooting(fake.level(), fake, InteractionHand.MAIN_HAND, stack, 3.15f, 1.0f, null);
                    fake.stopUsingItem();
                    strafeDir = 0;
                } else if (!using) {
                    fake.startUsingItem(InteractionHand.MAIN_HAND);
                }
            }
        } else {
            // With a null target, a draw in progress is handled as in the no-target case: released
            // facing down, then levelled on a later tick.
            clearRangedMovementOnce();
            if (fake.isUsingItem()) {
                fake.setXRot(90f);
                fake.releaseUsingItem();
                lookResetRequested = true;
            } else if (lookResetRequested) {
                fake.setXRot(0);
                lookResetRequested = false;
            }
        }
    }

    // ---- Bow management ----
    private void equipBestBow() {
        // Scores the main-hand item and every ranged weapon in the main inventory; only a strictly
        // higher score wins, so ties keep the current item. The winner goes to slot 0, and the
        // previous main-hand stack goes into the winner's slot. For example, a plain main-hand bow
        // scoring 1 loses to a slot-7 crossbow whose getEnchantLevelSum is 3, which scores 4.
        ItemStack current = fake.getMainHandItem();
        // -1 lets any ranged weapon beat a main-hand item that is not one.
        double bestScore = isRangedWeapon(current) ? getBowScore(current) : -1;
        int bestSlot = -1;
        Inventory inv = fake.getInventory();
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = inv.getItem(i);
            if (isRangedWeapon(stack)) {
                double score = getBowScore(stack);
                if (score > bestScore) { bestScore = score; bestSlot = i; }
            }
        }
        if (bestSlot >= 0) {
            inv.setItem(0, inv.getItem(bestSlot));
            inv.setItem(bestSlot, current);
        }
    }

    private static boolean isRangedWeapon(ItemStack stack) {
        return stack.getItem() instanceof BowItem
                || stack.getItem() instanceof CrossbowItem;
    }

    /**
     * 1 plus getEnchantLevelSum, so a weapon whose sum is 0 scores 1.
     */
    private static double getBowScore(ItemStack stack) {
        return 1.0 + getEnchantLevelSum(stack);
    }

    /**
     * True only when the main inventory holds both a bow or crossbow and an ArrowItem stack; tick
     * calls this every 20 ticks to pause or resume ranged mode.
     */
    public boolean hasBowOrCrossbowAndArrows() {
        Inventory inv = fake.getInventory();
        boolean hasBow = false, hasArrows = false;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            if (isRangedWeapon(stack)) hasBow = true;
            if (stack.getItem() instanceof ArrowItem) hasArrows = true;
        }
        return hasBow && hasArrows;
    }

    private int getBowChargeTime() {
        ItemStack stack = fake.getMainHandItem();
        int useTime = stack.getItem().getUseDuration(stack, fake);
        // A use duration of 0 or less, or of 72000 or more, falls back to 20 ticks.
        return (useTime > 0 && useTime < 72000) ? useTime : 20;
    }
}
