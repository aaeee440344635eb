/*
 * Plants saplings on free dirt or farmland near the fake player while plant mode is on, trying
 * once every 20 ticks. tick keeps one target position and gets a new one from findTarget whenever
 * it is unset or fails validPlantPos. It turns the fake toward the target and walks there through
 * navigation when the fake is active. Once the target is within interaction range it calls plant
 * and clears the target. plantedTrees holds every position passed to plant so later searches keep
 * their spacing from it, and it is emptied when plant mode is switched off.
 */
package com.mivalor.fakeplayer.patches;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class BehaviorPlant extends BehaviorBase {

    /**
     * Half the side of the square searched around the fake; findTarget truncates it to 16 blocks.
     */
    private static final double SCAN_RANGE = 16.0;
    /**
     * Spacing as a Manhattan distance on the same Y level: any sapling or recorded plant with
     * |dx|+|dz| below this rejects a spot, so a sapling three blocks straight east is too close
     * while one at dx=2, dz=2 is allowed.
     */
    private static final int MIN_GAP = 4;
    /**
     * Number of air blocks required directly above the planting spot.
     */
    private static final int AIR_SPACE = 5;

    private BlockPos targetPos;
    /**
     * Positions planted during this plant-mode session; hasNearbySapling treats each as a sapling
     * even if no sapling block stands there now.
     */
    private final Set<BlockPos> plantedTrees = new HashSet<>();

    public BehaviorPlant(FakePlayerEntity fake) { super(fake); }

    @Override
    public void tick() {
        // Turning plant mode off drops the target and forgets the planted positions.
        if (!fake.isPlantMode()) { targetPos = null; plantedTrees.clear(); return; }
        if (fake.isBackpackViewed()) return;
        if (fake.tickCount % 20 != 0) return;

        // A stored target is re-checked on each run, because the spot may have been filled or a
        // sapling placed near it since it was chosen.
        if (targetPos == null || !validPlantPos(targetPos)) {
            targetPos = findTarget();
            if (targetPos == null) return;
        }

        lookAt(targetPos);

        double interactDist = fake.blockInteractionRange();
        // Squared block distance is compared with the squared reach; with a reach of 4.5 the limit
        // is 20.25, so a spot 4 blocks east and 2 south (16+4=20) is planted from here.
        if (fake.blockPosition().distSqr(targetPos) <= interactDist * interactDist) {
            plant(targetPos);
            // Stopping navigation and clearing the target makes the next run search for a fresh
            // spot.
            fake.navigation.stop();
            targetPos = null;
        } else if (fake.isActive()) {
            fake.navigation.moveTo(targetPos);
        }
    }

    /**
     * Sets yaw and pitch toward the block centre from the eye: yaw is atan2(-dx, dz) in degrees,
     * and pitch is the negated elevation angle. For a block centre 3 blocks east and 1.12 below
     * eye level, yaw is -90 and pitch is about 20.5, looking down.
     */
    private void lookAt(BlockPos pos) {
        Vec3 center = Vec3.atCenterOf(pos);
        double dx = center.x - fake.getX();
        double dz = center.z - fake.getZ();
        double dy = center.y - fake.getEyeY();
        double hDist = Math.sqrt(dx * dx + dz * dz);
        fake.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        // The horizontal distance is kept at 0.001 or more, so a block straight above or below
        // still yields a pitch near plus or minus 90.
        fake.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.max(hDist, 0.001))));
        fake.setYHeadRot(fake.getYRot());
    }

    /**
     * Tries up to 32 random offsets on the fake's own Y level and returns the first valid spot in
     * line of sight, or null. Each offset is (r - 0.5) * 32 truncated toward zero, so it runs from
     * -15 to 15; r = 0.99 gives 15.68, which becomes 15.
     */
    private BlockPos findTarget() {
        int range = (int) SCAN_RANGE;
        for (int attempt = 0; attempt < 32; attempt++) {
            int dx = (int) ((fake.getRandom().nextDouble() - 0.5) * range * 2);
            int dz = (int) ((fake.getRandom().nextDouble() - 0.5) * range * 2);
            BlockPos pos = fake.blockPosition().offset(dx, 0, dz);
            if (validPlantPos(pos) && hasLineOfSight(pos)) return pos;
        }
        return null;
    }

    private boolean validPlantPos(BlockPos pos) {
        // Only spots at the fake's own block Y qualify, so it never plants on a step up or down.
        if (pos.getY() != fake.blockPosition().getY()) return false;
        if (!fake.level().getBlockState(pos).isAir()) return false;
        for (int i = 1; i <= AIR_SPACE; i++) {
            if (!fake.level().getBlockState(pos.above(i)).isAir()) return false;
        }
        BlockState ground = fake.level().getBlockState(pos.below());
        // The block below must carry the dirt tag or be farmland.
        if (!ground.is(BlockTags.DIRT) && !ground.is(Blocks.FARMLAND)) return false;
        return !hasNearbySapling(pos);
    }

    private boolean hasNearbySapling(BlockPos pos) {
        for (int dx = -3; dx <= 3; dx++)
            for (int dz = -3; dz <= 3; dz++) {
                // Skips the corners of the 7x7 square and keeps only offsets within Manhattan
                // distance 3.
                if (Math.abs(dx) + Math.abs(dz) >= MIN_GAP) continue;
                BlockPos check = pos.offset(dx, 0, dz);
                if (fake.level().getBlockState(check).getBlock() instanceof SaplingBlock) return true;
                if (plantedTrees.contains(check)) return true;
            }
        return false;
    }

    /**
     * Picks a random sapling stack from slots 0 to 40 and swaps it into the offhand unless it is
     * already there. It then aims at the ground block and uses the offhand item on that block's
     * top face. With no sapling carried it returns without planting or recording anything.
     */
    private void plant(BlockPos pos) {
        Inventory inv = fake.getInventory();
        List<Integer> saplingSlots = new ArrayList<>();
        for (int i = 0; i < 41; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.getItem() instanceof BlockItem bi && bi.getBlock() instanceof SaplingBlock)
                saplingSlots.add(i);
        }
        if (saplingSlots.isEmpty()) return;

        int saplingSlot = saplingSlots.get(fake.getRandom().nextInt(saplingSlots.size()));
        // The swap puts the former offhand stack into the sapling's old slot, so both stacks stay
        // in the inventory.
        if (saplingSlot != Inventory.SLOT_OFFHAND) {
            ItemStack offhand = inv.getItem(Inventory.SLOT_OFFHAND);
            inv.setItem(Inventory.SLOT_OFFHAND, inv.getItem(saplingSlot));
            inv.setItem(saplingSlot, offhand);
        }

        BlockPos ground = pos.below();
        Vec3 gc = Vec3.atCenterOf(ground);
        double gdx = gc.x - fake.getX();
        double gdz = gc.z - fake.getZ();
        double gdy = gc.y - fake.getEyeY();
        double ghDist = Math.sqrt(gdx * gdx + gdz * gdz);
        fake.setYRot((float) Math.toDegrees(Math.atan2(-gdx, gdz)));
        fake.setXRot((float) -Math.toDegrees(Math.atan2(gdy, Math.max(ghDist, 0.001))));
        fake.setYHeadRot(fake.getYRot());

        // The hit is the centre of the ground block's top face: its centre raised by 0.5, with
        // face UP.
        BlockHitResult hit = new BlockHitResult(
                Vec3.atCenterOf(ground).add(0, 0.5, 0), Direction.UP, ground, false);
        fake.gameMode.useItemOn(fake, fake.level(), fake.getOffhandItem(), InteractionHand.OFF_HAND, hit);
        fake.swing(InteractionHand.OFF_HAND);
        // Recorded right after the use call, so later searches keep their spacing from this spot.
        plantedTrees.add(pos);
    }

    /**
     * Casts a ray from the eye to the block centre against collision shapes, ignoring fluids. The
     * spot counts as visible when nothing is hit or when the first hit is the spot itself.
     */
    private boolean hasLineOfSight(BlockPos pos) {
        BlockHitResult hit = fake.level().clip(new ClipContext(
                fake.getEyePosition(), Vec3.atCenterOf(pos),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, fake));
        if (hit.getType() == HitResult.Type.MISS) return true;
        return hit.getBlockPos().equals(pos);
    }
}
