/*
 * Runs a short list of defensive reactions on every tick while defense mode is on. The first step
 * finds the nearest large fireball, shulker bullet or breeze wind charge within interaction range
 * of the eyes, turns toward it and attacks it. The next step faces the current target and holds a
 * shield in the offhand. After that it pours water below a steep fall, then pours water at head
 * height when burning or caught in a cobweb. Because facing the target comes after the projectile
 * attack, a tick with a target ends facing that target. Each water placement keeps a flag and a
 * position so the block can be taken back later, refilling an empty bucket.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.BreezeWindCharge;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BehaviorDefense extends BehaviorBase {

    /**
     * Set when water was poured to break a fall; the stored position is used to scoop it up after
     * landing.
     */
    private boolean waterPlaced = false;
    private double waterX, waterY, waterZ;

    /**
     * True from startUsingItem until lowerShield, so lowerShield only stops a shield this
     * behaviour raised.
     */
    private boolean shieldRaised = false;

    /**
     * Kept apart from the fall water, so both placements can exist at once and each is picked up
     * on its own condition.
     */
    private boolean emergencyWaterPlaced = false;
    private double eWaterX, eWaterY, eWaterZ;

    public BehaviorDefense(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        // Leaving defense mode only lowers the shield. Placed water and its flags stay as they are
        // until defense mode is on again.
        if (!fake.isDefenseMode()) {
            lowerShield();
            return;
        }
        deflectProjectile();
        predictAndShield();
        checkFallProtection();
        checkEmergencyWater();
    }

    private void checkEmergencyWater() {
        ServerLevel level = fake.level();
        if (level == null) return;

        // Water is never placed or picked up by this step in the Nether.
        if (level.dimension() == Level.NETHER) return;

        boolean needWater = fake.isOnFire() || isInWeb();

        // While water is out, no more is placed. Once the entity is neither burning nor webbed,
        // the block is removed only if it is still water. The flag is cleared either way, so water
        // that has since vanished does not leave the flag stuck.
        if (emergencyWaterPlaced) {
            if (!needWater) {
                // Pick the water back up and refill one empty bucket
                BlockPos wp = BlockPos.containing(eWaterX, eWaterY, eWaterZ);
                if (level.getBlockState(wp).getBlock() == Blocks.WATER) {
                    level.setBlockAndUpdate(wp, Blocks.AIR.defaultBlockState());

                    // Refills the first empty bucket in slot order, which need not be the slot the
                    // water came from.
                    for (int i = 0; i < fake.getInventory().getContainerSize(); i++) {
                        if (fake.getInventory().getItem(i).is(Items.BUCKET)) {
                            fake.getInventory().setItem(i, new ItemStack(Items.WATER_BUCKET));
                            break;
                        }
                    }
                }
                emergencyWaterPlaced = false;
            }
            return;
        }

        if (!needWater) return;
        // Placement waits until the entity stands on the ground.
        if (!fake.onGround()) return;

        int slot = findWaterBucket();
        if (slot < 0) return;

        Vec3 eye = fake.getEyePosition();
        BlockPos placePos = BlockPos.containing(eye.x, eye.y, eye.z);
        // Any other block there (a ladder, a door) is left as it is.
        BlockState head = level.getBlockState(placePos);
        if (!head.isAir() && !head.is(Blocks.COBWEB) && !head.is(BlockTags.FIRE)) return;

        // This overwrites the cobweb or fire in the head block.
        level.setBlockAndUpdate(placePos, Blocks.WATER.defaultBlockState());
        // The emptied bucket stays in the same slot as the water bucket.
        fake.getInventory().setItem(slot, new ItemStack(Items.BUCKET));
        eWaterX = placePos.getX();
        eWaterY = placePos.getY();
        eWaterZ = placePos.getZ();
        emergencyWaterPlaced = true;
    }

    /**
     * Checks both the feet block and the eye-level block for a cobweb.
     */
    private boolean isInWeb() {
        ServerLevel level = fake.level();
        return level.getBlockState(fake.blockPosition()).is(Blocks.COBWEB)
                || level.getBlockState(BlockPos.containing(fake.getEyePosition())).is(Blocks.COBWEB);
    }

    /**
     * The shield is held only while the target manager reports a target; otherwise it is lowered.
     */
    private void predictAndShield() {
        if (fake.targetManager.hasTarget()) {
            LivingEntity target = fake.targetManager.getTarget();
            Vec3 center = target.getBoundingBox().getCenter();
            faceToward(center);
            raiseShield();
        } else {
            lowerShield();
        }
    }

    /**
     * Yaw uses atan2(-dx, dz), so a target 1 block along +x (dx=1, dz=0) gives -90°. Pitch is
     * negative when the target is above: dy=1 with hDist=1 gives -45°. Clamping hDist keeps a
     * target straight overhead near -90°.
     */
    private void faceToward(Vec3 targetPos) {
        double dx = targetPos.x - fake.getX();
        double dz = targetPos.z - fake.getZ();
        double dy = targetPos.y - fake.getEyeY();
        double hDist = Math.sqrt(dx * dx + dz * dz);
        fake.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        fake.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.max(hDist, 0.001))));
        fake.setYHeadRot(fake.getYRot());
    }

    private void raiseShield() {
        // The shield is raised once and held; later ticks return here instead of restarting use
        // each tick, unless something else (eating, a paused bow) has lowered it meanwhile.
        if (shieldRaised && fake.isUsingItem()) return;
        // The offhand is already in use by something else, so it is not interrupted.
        if (fake.isUsingItem() && fake.getUsedItemHand() == InteractionHand.OFF_HAND) return;

        Inventory inv = fake.getInventory();
        // Slot 40 is the offhand
        ItemStack offhand = inv.getItem(Inventory.SLOT_OFFHAND);
        if (!offhand.is(Items.SHIELD)) {
            // The scan covers slots 0 to 40, the offhand included. A shield found elsewhere swaps
            // places with the current offhand item.
            for (int i = 0; i <= 40; i++) {
                ItemStack stack = inv.getItem(i);
                if (stack.is(Items.SHIELD)) {
                    inv.setItem(Inventory.SLOT_OFFHAND, stack);
                    inv.setItem(i, offhand);
                    break;
                }
            }
        }
        fake.startUsingItem(InteractionHand.OFF_HAND);
        shieldRaised = true;
    }

    private void lowerShield() {
        if (!shieldRaised) return;
        // Only a shield in use is stopped, so eating or another use is left running. The flag is
        // cleared regardless.
        if (fake.isUsingItem() && fake.getUseItem().is(Items.SHIELD)) {
            fake.stopUsingItem();
        }
        shieldRaised = false;
    }

    private boolean deflectProjectile() {
        var level = fake.level();
        if (level == null) return false;

        double range = fake.entityInteractionRange();

        Entity nearest = null;
        // The search box is a cube, so starting the best distance at range² drops entities in its
        // corners. With a range of 3, only projectiles within 3 blocks of the eyes in
        // straight-line distance count.
        double nearestSq = range * range;

        for (Entity entity : level.getEntities(fake, new AABB(fake.getEyePosition(), fake.getEyePosition()).inflate(range))) {
            if (!entity.isAlive()) continue;
            if (!(entity instanceof LargeFireball) && !(entity instanceof ShulkerBullet) && !(entity instanceof BreezeWindCharge)) continue;

            double dist = fake.getEyePosition().distanceToSqr(entity.getEyePosition());
            if (dist < nearestSq) {
                nearestSq = dist;
                nearest = entity;
            }
        }

        if (nearest == null) return false;

        Vec3 pos = nearest.getEyePosition();
        double dx = pos.x - fake.getX();
        double dz = pos.z - fake.getZ();
        double dy = pos.y - fake.getEyeY();
        double hDist = Math.sqrt(dx * dx + dz * dz);
        fake.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        fake.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.max(hDist, 0.001))));
        fake.setYHeadRot(fake.getYRot());

        // The projectile is attacked as a player attacks, after turning to face its position.
        fake.doHurtTarget(nearest);
        fake.swing(InteractionHand.MAIN_HAND);
        return true;
    }

    private void checkFallProtection() {
        ServerLevel level = fake.level();
        if (level == null) return;

        if (waterPlaced) {
            // Pickup waits until the downward speed is at most 0.1 blocks per tick, which means
            // the fall has been stopped.
            if (-fake.getDeltaMovement().y <= 0.1) {
                BlockPos wp = BlockPos.containing(waterX, waterY, waterZ);
                if (level.getBlockState(wp).getBlock() == Blocks.WATER) {
                    level.setBlockAndUpdate(wp, Blocks.AIR.defaultBlockState());

                    for (int i = 0; i < fake.getInventory().getContainerSize(); i++) {
                        if (fake.getInventory().getItem(i).is(Items.BUCKET)) {
                            fake.getInventory().setItem(i, new ItemStack(Items.WATER_BUCKET));
                            break;
                        }
                    }
                }
                waterPlaced = false;
            }
            return;
        }

        if (fake.onGround() || fake.isInWater()) return;
        // Nothing is placed unless the entity is airborne, out of water and moving downward.
        if (fake.getDeltaMovement().y >= 0) return;

        // Find the first solid block below and place water on it if the fall is dangerous
        for (int i = 1; i <= 10; i++) {
            BlockPos cp = fake.blockPosition().below(i);
            if (level.getBlockState(cp).isAir()) continue;

            // Gap from the feet down to the top face of that block. For example, feet at y=70.0
            // over a block at y=64 give 70 − 65 = 5.
            double dist = fake.getY() - (cp.getY() + 1);
            double vs = -fake.getDeltaMovement().y;
            // Water is poured only for a gap of 3 to 9 blocks while falling at least 0.5 blocks
            // per tick. With a gap of 5 and a speed of 0.6, water goes at y=65 in the entity's
            // column.
            if (dist >= 3 && dist <= 9 && vs >= 0.5) {
                int slot = findWaterBucket();
                if (slot < 0) return;

                double px = fake.getX();
                double py = cp.getY() + 1;
                double pz = fake.getZ();

                BlockPos placePos = BlockPos.containing(px, py, pz);
                // An occupied landing cell cancels the attempt for this tick. Since waterPlaced
                // stays false, it is tried again next tick.
                if (!level.getBlockState(placePos).isAir()) return;

                if (level.dimension() == Level.NETHER) return;

                level.setBlockAndUpdate(placePos, Blocks.WATER.defaultBlockState());
                fake.getInventory().setItem(slot, new ItemStack(Items.BUCKET));
                // The exact x and z are stored with the top-face y. BlockPos.containing maps them
                // back to the same cell at pickup.
                waterX = px;
                waterY = py;
                waterZ = pz;
                waterPlaced = true;
                return;
            }
            break;
        }
    }

    /**
     * Returns the first slot holding a water bucket across the whole container, or -1 when there
     * is none.
     */
    private int findWaterBucket() {
        for (int i = 0; i < fake.getInventory().getContainerSize(); i++) {
            if (fake.getInventory().getItem(i).is(Items.WATER_BUCKET)) {
                return i;
            }
        }
        return -1;
    }
}
