/*
 * Runs a fake player's build mode each tick. When there is no combat target, it picks the nearest
 * matching block within 16 blocks, walks to it, and mines it by adding up destroy progress. If the
 * block sits higher than reach, it pillars up by jumping and placing a block under itself. The
 * tick method clears all state while build mode is off, then updateStationaryState decides whether
 * the next scan looks only downward, and then mineBlock acts. A target that cannot be reached is
 * stored as failedTarget with a 100-tick cooldown, and both scanners skip it until the cooldown
 * ends.
 */
package com.mivalor.fakeplayer.patches;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BehaviorBuild extends BehaviorBase {
    private static final double MINE_SCAN_RANGE = 16.0;

    /**
     * Block being mined. When null, or when the block there no longer matches miningBlock,
     * mineBlock picks a new target on its next on-ground tick.
     */
    private BlockPos miningPos;
    /**
     * Sum of per-tick destroy fractions. The block breaks at 1.0, and the sum is reset to 0
     * whenever a new target is chosen.
     */
    private float miningProgress;
    /**
     * Exact block type expected at miningPos. findBestTarget sets it as a side effect, using the
     * specific log or leaf type for tag matches.
     */
    private Block miningBlock;
    private boolean climbing;
    private boolean climbJumping;
    private BlockPos climbBase;
    private BlockPos climbTarget;
    private BlockPos failedTarget;
    /**
     * Counts down once per active tick. While it is above zero, the scanners exclude failedTarget.
     */
    private int failedCooldown;
    /**
     * Ticks spent standing still on cobblestone (or a log in woodcut mode). At 40 it can set
     * forceScanDown.
     */
    private int stationaryTimer;
    private boolean forceScanDown;
    private double lastHorizontalSpeed;
    /**
     * tickCount of the last break. It starts at 0, so the first 40 ticks of the entity's life
     * count as a recent break.
     */
    private int lastMinedTick;
    /**
     * Ticks spent on the ground waiting for sliding to stop before a pillar jump. climbTowards
     * gives up after 40.
     */
    private int climbWaitTimer;
    private int stuckTimer;

    public BehaviorBuild(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        // Build mode is off, so all mining and climbing state is dropped and re-enabling starts
        // from a fresh scan.
        if (!fake.isBuildMode()) {
            miningPos = null;
            miningBlock = null;
            climbing = false;
            climbJumping = false;
            climbTarget = null;
            failedTarget = null;
            failedCooldown = 0;
            stationaryTimer = 0;
            forceScanDown = false;
            lastHorizontalSpeed = 0;
            lastMinedTick = 0;
            climbWaitTimer = 0;
            stuckTimer = 0;
            return;
        }

        // While the backpack is viewed nothing advances, not even the failed-target cooldown.
        if (fake.isBackpackViewed()) return;

        if (failedCooldown > 0) failedCooldown--;

        updateStationaryState();
        mineBlock();
    }

    private void updateStationaryState() {
        // Horizontal speed only, so jumping or falling does not count as moving. For example
        // x=0.006 and z=0.008 gives exactly 0.01, which is not below the threshold.
        double speed = Math.sqrt(fake.getDeltaMovement().x * fake.getDeltaMovement().x + fake.getDeltaMovement().z * fake.getDeltaMovement().z);
        BlockState below = fake.level().getBlockState(fake.blockPosition().below());
        boolean onTargetBlock = fake.onGround() && (below.is(Blocks.COBBLESTONE) || (fake.isWoodcutMode() && below.is(BlockTags.LOGS)));

        if (onTargetBlock && speed < 0.01) {
            if (speed < 0.01) {
                if (stationaryTimer < 0) stationaryTimer = 0;
                stationaryTimer++;
            }
        } else {
            stationaryTimer = 0;
        }

        // For example, a break at tick 500 stays recent through tick 539.
        boolean minedRecently = fake.tickCount - lastMinedTick < 40;
        // After 2 seconds standing still on such a block with no recent break, the next scan
        // searches only below the feet. Any movement clears this.
        if (stationaryTimer >= 40 && !minedRecently) forceScanDown = true;
        if (speed >= 0.01) {
            forceScanDown = false;
            stationaryTimer = 0;
        }

        // A target held for 100 still ticks without any mining is marked failed and dropped.
        // Moving, a recent break or a break under way resets this count.
        if (speed < 0.01 && !minedRecently && miningPos != null && miningProgress == 0f) {
            stuckTimer++;
            if (stuckTimer >= 100) {
                failedTarget = miningPos;
                failedCooldown = 100;
                miningPos = null;
                miningProgress = 0f;
                stopClimbing();
                stuckTimer = 0;
            }
        } else {
            stuckTimer = 0;
        }

        lastHorizontalSpeed = speed;
    }

    private void mineBlock() {
        // A combat target takes priority. Progress stage -1 removes the crack overlay, and both
        // mining and climbing are abandoned.
        if (fake.targetManager.hasTarget()) {
            if (miningPos != null) {
                fake.level().destroyBlockProgress(fake.getId(), miningPos, -1);
                miningPos = null;
                miningProgress = 0f;
            }
            climbing = false;
            climbJumping = false;
            climbTarget = null;
            return;
        }

        if (miningPos == null || !fake.level().getBlockState(miningPos).is(miningBlock)) {
            // Retargeting waits until the player is on the ground, so a target is never chosen
            // mid-jump.
            if (!fake.onGround()) return;
            // Normally the scan prefers blocks at or above the feet and falls back to blocks
            // below. A forced scan looks only below.
            if (forceScanDown) {
                miningPos = findBestTarget(false);
            } else {
                miningPos = findBestTarget(true);
                if (miningPos == null) miningPos = findBestTarget(false);
            }
            if (miningPos == null) return;
            miningProgress = 0f;
        }

        // Whole-block height of the target above the feet block, compared directly against reach.
        int dy = miningPos.getY() - fake.blockPosition().getY();
        double dx = miningPos.getX() + 0.5 - fake.getX();
        double dz = miningPos.getZ() + 0.5 - fake.getZ();
        double hDist = Math.sqrt(dx * dx + dz * dz);
        double reach = fake.blockInteractionRange();

        // During a pillar jump, keep looking at the block the feet left. Once the feet are a full
        // block above it, place a block there. For example, with the base at y=64 and feet at
        // 65.1, rise is 1.1 and the block is placed. No mining happens mid-jump.
        if (climbing && climbJumping) {
            double bdx = climbBase.getX() + 0.5 - fake.getX();
            double bdz = climbBase.getZ() + 0.5 - fake.getZ();
            // This yaw convention has 0 facing +Z. For example dx=1, dz=0 gives -90 degrees,
            // facing +X.
            fake.setYRot((float) Math.toDegrees(Math.atan2(-bdx, bdz)));
            fake.setYHeadRot(fake.getYRot());
            double bdy = climbBase.getY() + 0.5 - fake.getEyeY();
            double bdh = Math.max(Math.sqrt(bdx * bdx + bdz * bdz), 0.001);
            // Pitch is negative when looking up. For example, a point 1 up and 1 across gives
            // atan2(1,1)=45 degrees, which becomes -45.
            fake.setXRot((float) -Math.toDegrees(Math.atan2(bdy, bdh)));
            double rise = fake.getY() - climbBase.getY();
            if (rise >= 1.0) {
                placeBlock(climbBase);
                climbJumping = false;
            }
            return;
        }

        // Pillaring only works from directly beneath the target, so first walk to its column. The
        // path is retried every 20 ticks while active, and a path that cannot be made marks the
        // target failed.
        if (dy > reach) {
            boolean aligned = miningPos.getX() == fake.blockPosition().getX() && miningPos.getZ() == fake.blockPosition().getZ();
            if (!aligned) {
                if (fake.isActive() && fake.tickCount % 20 == 0) {
                    if (!fake.navigation.moveTo(miningPos)) {
                        failedTarget = miningPos;
                        failedCooldown = 100;
                        miningPos = null;
                        miningProgress = 0f;
                        return;
                    }
                }
                return;
            }
            // True means a climb is still under way. False means the target is now within reach,
            // is gone, or cannot be climbed to. If it is still too high after that, it is marked
            // failed.
            boolean stillClimbing = climbTowards(miningPos);
            if (stillClimbing) return;
            if (miningPos != null && miningPos.getY() - fake.blockPosition().getY() > reach) {
                failedTarget = miningPos;
                failedCooldown = 100;
                miningPos = null;
                miningProgress = 0f;
                return;
            }
        }

        if (miningPos != null && fake.level().getBlockState(miningPos).is(miningBlock)) {
            if (climbing) stopClimbing();
            // Reach is checked horizontally here; height was handled above. Out of range means
            // pathing, with the same 20-tick retry and failure handling.
            if (hDist > reach) {
                if (fake.isActive() && fake.tickCount % 20 == 0) {
                    if (!fake.navigation.moveTo(miningPos)) {
                        failedTarget = miningPos;
                        failedCooldown = 100;
                        miningPos = null;
                        miningProgress = 0f;
                        return;
                    }
                }
                return;
            }

            // Stand still and aim at the block centre so the swing and crack overlay face the
            // target.
            fake.navigation.stop();
            fake.zza = 0;
            fake.xxa = 0;
            fake.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
            fake.setYHeadRot(fake.getYRot());
            double targetDy = miningPos.getY() + 0.5 - fake.getEyeY();
            double targetH = Math.max(Math.sqrt(dx * dx + dz * dz), 0.001);
            fake.setXRot((float) -Math.toDegrees(Math.atan2(targetDy, targetH)));
            BlockState state = fake.level().getBlockState(miningPos);
            // Fraction of the block broken per tick. A value of zero or less means it cannot be
            // broken, so the target is dropped without being marked failed.
            double progress = state.getDestroyProgress(fake, fake.level(), miningPos);
            if (progress <= 0) {
                miningPos = null;
                miningProgress = 0f;
                return;
            }

            // First tick on this block: show crack stage 0, run the block's attack reaction, and
            // switch to the best tool.
            if (miningProgress == 0f) {
                fake.level().destroyBlockProgress(fake.getId(), miningPos, 0);
                state.attack(fake.level(), miningPos, fake);
                equipBestToolForBlock(state, miningPos);
            }

            miningProgress += progress;
            // Crack stage is tenths of progress, capped at 9. For example a progress of 0.35 shows
            // stage 3.
            fake.level().destroyBlockProgress(fake.getId(), miningPos, Math.min((int) (miningProgress * 10.0f), 9));
            // Breaking goes through gameMode.destroyBlock. Then the tick is recorded for the
            // recent-break checks and the target is cleared so the next tick scans again.
            if (miningProgress >= 1.0f) {
                fake.level().destroyBlockProgress(fake.getId(), miningPos, -1);
                fake.gameMode.destroyBlock(miningPos);
                lastMinedTick = fake.tickCount;
                miningPos = null;
                stopClimbing();
            }
            fake.swing(InteractionHand.MAIN_HAND);
            return;
        }
    }

    /**
     * Keeps the climb going toward goal. It returns true while mineBlock should wait, and false
     * when no climb is needed or it cannot continue. Only one jump starts per landing, and
     * placeBlock finishes each step.
     */
    private boolean climbTowards(BlockPos goal) {
        double reach = fake.blockInteractionRange();
        // Already within vertical reach, so there is nothing to climb.
        if (Math.abs(goal.getY() - fake.blockPosition().getY()) <= reach) { stopClimbing(); return false; }
        // The target block changed while climbing, so the target is dropped entirely.
        if (!fake.level().getBlockState(goal).is(miningBlock)) { stopClimbing(); miningPos = null; miningProgress = 0f; return false; }
        climbing = true;
        climbTarget = goal;
        fake.navigation.stop();
        fake.zza = 0;
        fake.xxa = 0;
        // In the air the method just returns true, and mineBlock's jump branch handles the
        // placement.
        if (fake.onGround()) {
            // wait until horizontal motion has settled before pillaring up
            if (fake.getDeltaMovement().horizontalDistanceSqr() > 0.0001) {
                climbWaitTimer++;
                // After 40 ticks of still sliding the climb is abandoned. mineBlock then marks the
                // target failed if it is still too high.
                if (climbWaitTimer > 40) { climbWaitTimer = 0; stopClimbing(); return false; }
                return true;
            }
            climbWaitTimer = 0;
            // Both checks run before jumping, so a jump never starts without a block to place.
            if (!hasClimbBlock()) { stopClimbing(); return false; }
            if (!equipClimbBlock()) { stopClimbing(); return false; }
            // The block space the feet occupied at take-off. placeBlock fills it once the player
            // has risen a block.
            climbBase = fake.blockPosition();
            climbJumping = true;
            fake.jumpFromGround();
        }
        return true;
    }

    /**
     * Clears the climb flags only. climbBase is left as is and is overwritten on the next jump.
     */
    private void stopClimbing() { climbing = false; climbJumping = false; climbTarget = null; }

    /**
     * Candidate types are the blocks held in hotbar slots 1 to 8, plus cobblestone, plus logs and
     * leaves in woodcut mode. Each type's nearest match is compared by squared distance from the
     * feet. The strict < lets earlier types win ties, and the LinkedHashSet keeps insertion order
     * while dropping duplicates. Returns null if nothing matches.
     */
    private BlockPos findBestTarget(boolean above) {
        Set<Block> targetTypes = new LinkedHashSet<>();
        for (int i = 1; i <= 8; i++) {
            ItemStack stack = fake.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                Block block = Block.byItem(stack.getItem());
                // Items that are not blocks map to air and are skipped.
                if (block != Blocks.AIR) targetTypes.add(block);
            }
        }
        targetTypes.add(Blocks.COBBLESTONE);

        BlockPos best = null;
        double bestSq = Double.MAX_VALUE;
        for (Block block : targetTypes) {
            BlockPos pos = findTargetBlock(block.defaultBlockState(), above);
            if (pos == null) continue;
            double sq = pos.distSqr(fake.blockPosition());
            if (sq < bestSq) { bestSq = sq; best = pos; miningBlock = block; }
        }

        if (fake.isWoodcutMode()) {
            BlockPos logPos = findTargetTagBlock(BlockTags.LOGS, above);
            if (logPos != null) {
                double sq = logPos.distSqr(fake.blockPosition());
                if (sq < bestSq) { bestSq = sq; best = logPos; miningBlock = fake.level().getBlockState(logPos).getBlock(); }
            }
            BlockPos leafPos = findTargetTagBlock(BlockTags.LEAVES, above);
            if (leafPos != null) {
                double sq = leafPos.distSqr(fake.blockPosition());
                if (sq < bestSq) { bestSq = sq; best = leafPos; miningBlock = fake.level().getBlockState(leafPos).getBlock(); }
            }
        }

        return best;
    }

    /**
     * Scans a 33-wide square around the feet. With above it covers heights from feet level up 16;
     * without it, from 16 below to 1 below, which is 33*16*33 = 17,424 positions. The nearest
     * match by squared distance wins, and ties keep the first found in dx, then y, then dz order.
     */
    private BlockPos findTargetTagBlock(TagKey<Block> tag, boolean above) {
        BlockPos center = fake.blockPosition();
        int range = 16;
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        int minY = above ? center.getY() : center.getY() - range;
        int maxY = above ? center.getY() + range : center.getY() - 1;
        for (int dx = -range; dx <= range; dx++) {
            for (int y = minY; y <= maxY; y++) {
                for (int dz = -range; dz <= range; dz++) {
                    BlockPos pos = center.offset(dx, y - center.getY(), dz);
                    if (fake.level().getBlockState(pos).is(tag) && (failedCooldown == 0 || !pos.equals(failedTarget))) {
                        double dist = center.distSqr(pos);
                        if (dist < bestDist) { bestDist = dist; best = pos; }
                    }
                }
            }
        }
        return best;
    }

    /**
     * Same scan as findTargetTagBlock, matching the block of target rather than a tag. Only
     * target's block is used.
     */
    private BlockPos findTargetBlock(BlockState target, boolean above) {
        BlockPos center = fake.blockPosition();
        int range = 16;
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        int minY = above ? center.getY() : center.getY() - range;
        int maxY = above ? center.getY() + range : center.getY() - 1;
        for (int dx = -range; dx <= range; dx++) {
            for (int y = minY; y <= maxY; y++) {
                for (int dz = -range; dz <= range; dz++) {
                    BlockPos pos = center.offset(dx, y - center.getY(), dz);
                    if (fake.level().getBlockState(pos).is(target.getBlock()) && (failedCooldown == 0 || !pos.equals(failedTarget))) {
                        double dist = center.distSqr(pos);
                        if (dist < bestDist) { bestDist = dist; best = pos; }
                    }
                }
            }
        }
        return best;
    }

    /**
     * Places the offhand item against pos by clicking a solid neighbour. Nothing happens if pos
     * has no solid neighbour.
     */
    private void placeBlock(BlockPos pos) {
        BlockPos support = findSupport(pos);
        if (support == null) return;
        Direction face = Direction.UP;
        for (Direction d : Direction.values()) {
            // If the support lies in direction d from pos, its face touching pos is d's opposite.
            // For example, support below gives face UP, and the hit lands at the top centre of the
            // support.
            if (pos.relative(d).equals(support)) { face = d.getOpposite(); break; }
        }
        Vec3 hitPos = Vec3.atCenterOf(support).add(new Vec3(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5));
        BlockHitResult hit = new BlockHitResult(hitPos, face, support, false);
        double dx = pos.getX() + 0.5 - fake.getX();
        double dz = pos.getZ() + 0.5 - fake.getZ();
        fake.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        fake.setYHeadRot(fake.getYRot());
        double pdy = pos.getY() + 0.5 - fake.getEyeY();
        double pdh = Math.max(Math.sqrt(dx * dx + dz * dz), 0.001);
        fake.setXRot((float) -Math.toDegrees(Math.atan2(pdy, pdh)));
        // slot 40 is the offhand
        ItemStack stack = fake.getInventory().getItem(Inventory.SLOT_OFFHAND);
        InteractionResult result = fake.gameMode.useItemOn(fake, fake.level(), stack, InteractionHand.OFF_HAND, hit);
        // Swing only when the game accepted the use.
        if (result.consumesAction()) {
            fake.swing(InteractionHand.OFF_HAND);
        }
    }

    /**
     * Returns the first solid neighbour in Direction.values() order, which starts with DOWN, so
     * the block underneath is preferred.
     */
    private BlockPos findSupport(BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BlockPos adj = pos.relative(dir);
            if (fake.level().getBlockState(adj).isSolid()) return adj;
        }
        return null;
    }

    private boolean isLogItem(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof BlockItem bi && bi.getBlock().defaultBlockState().is(BlockTags.LOGS);
    }

    /**
     * Leaves the offhand alone if it already holds a log (woodcut mode) or cobblestone
     * (otherwise). Otherwise it searches slots 0 to 40, logs first in woodcut mode and then
     * cobblestone, and swaps the first match with the offhand. Returns false if nothing was found.
     */
    private boolean equipClimbBlock() {
        Inventory inv = fake.getInventory();
        ItemStack offhand = inv.getItem(Inventory.SLOT_OFFHAND);
        if (fake.isWoodcutMode() && isLogItem(offhand)) return true;
        if (!fake.isWoodcutMode() && offhand.is(Items.COBBLESTONE) && offhand.getCount() > 0) return true;

        int slot = -1;
        if (fake.isWoodcutMode()) {
            for (int i = 0; i < 41; i++) {
                if (isLogItem(inv.getItem(i))) { slot = i; break; }
            }
        }
        if (slot < 0) {
            for (int i = 0; i < 41; i++) {
                if (inv.getItem(i).is(Items.COBBLESTONE)) { slot = i; break; }
            }
        }
        if (slot < 0) return false;
        // swap the found stack into the offhand
        inv.setItem(Inventory.SLOT_OFFHAND, inv.getItem(slot));
        inv.setItem(slot, offhand);
        return true;
    }

    /**
     * Same search as equipClimbBlock without moving anything.
     */
    private boolean hasClimbBlock() {
        Inventory inv = fake.getInventory();
        if (fake.isWoodcutMode()) {
            for (int i = 0; i < 41; i++) {
                if (isLogItem(inv.getItem(i))) return true;
            }
        }
        for (int i = 0; i < 41; i++) {
            if (inv.getItem(i).is(Items.COBBLESTONE)) return true;
        }
        return false;
    }
}
