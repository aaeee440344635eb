/*
 * In farm mode, harvests ripe crops, cane, bamboo, melons and pumpkins and replants empty farmland
 * and soul sand near the entity. Work runs in alternating phases of CYCLE_TICKS working and
 * CYCLE_TICKS idle. While working, findTarget picks the nearest visible position that validPos
 * accepts, and navigation walks toward it. Within block interaction range, tryAct acts once and
 * the target is cleared so the next one is chosen. validPos and tryAct test the same block cases,
 * so a chosen target is one tryAct can handle. Tools are swapped into slot 0 and seeds into the
 * offhand before use.
 */
package com.mivalor.fakeplayer.patches;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SoulSandBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class BehaviorFarm extends BehaviorBase {

    /**
     * Horizontal half-width of the scan. With dy limited to ±2, each search checks 33 × 5 × 33 =
     * 5445 positions.
     */
    private static final double SCAN_RANGE = 16;
    private static final int CYCLE_TICKS = 100;

    /**
     * Cleared after each action, at a phase change and on leaving farm mode, which forces a fresh
     * search.
     */
    private BlockPos targetPos;
    private boolean working = true;
    private int workTimer = 0;

    public BehaviorFarm(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        if (!fake.isFarmMode()) {
            // Resetting here makes the next farm-mode session start with a full working phase.
            working = true;
            workTimer = 0;
            targetPos = null;
            return;
        }
        // While the backpack is being viewed, everything pauses, including the phase timer.
        if (fake.isBackpackViewed()) return;

        workTimer++;

        // Alternates between a working phase and an idle phase of CYCLE_TICKS each
        if (working) {
            if (workTimer >= CYCLE_TICKS) {
                working = false;
                workTimer = 0;
                targetPos = null;
                fake.navigation.stop();
                return;
            }

            // The target is re-checked every tick, so a block that changed since it was chosen is
            // replaced.
            if (targetPos == null || !validPos(targetPos)) {
                targetPos = findTarget();
                // With no target, the working phase still counts down.
                if (targetPos == null) return;
            }

            lookAt(targetPos);
            double interactDist = fake.blockInteractionRange();
            // Squared block distance is compared against the squared range. With a range of 4.5
            // (20.25), a target 4 blocks away (16) is acted on.
            if (fake.blockPosition().distSqr(targetPos) <= interactDist * interactDist) {
                tryAct(targetPos);
                fake.navigation.stop();
                targetPos = null;
            } else if (fake.isActive()) {
                // The path is recomputed every 20 ticks, or once navigation has finished, rather
                // than on every tick.
                if (fake.tickCount % 20 == 0 || fake.navigation.isDone()) {
                    fake.navigation.moveTo(targetPos);
                }
            }
        } else {
            if (workTimer >= CYCLE_TICKS) {
                working = true;
                workTimer = 0;
            }
        }
    }

    /**
     * Uses the same yaw and pitch formulas as the defense facing code, aimed at the block centre.
     */
    private void lookAt(BlockPos pos) {
        Vec3 center = Vec3.atCenterOf(pos);
        double dx = center.x - fake.getX();
        double dz = center.z - fake.getZ();
        double dy = center.y - fake.getEyeY();
        double hDist = Math.sqrt(dx * dx + dz * dz);
        fake.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        fake.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.max(hDist, 0.001))));
        fake.setYHeadRot(fake.getYRot());
    }

    private void tryAct(BlockPos pos) {
        // The swing happens even when no case below matches.
        fake.swing(InteractionHand.MAIN_HAND);
        BlockState state = fake.level().getBlockState(pos);

        if (state.getBlock() instanceof CropBlock crop && crop.isMaxAge(state)) {
            equipFortuneTool();
            fake.gameMode.destroyBlock(pos);
        } else if (state.getBlock() instanceof NetherWartBlock && state.getValue(NetherWartBlock.AGE) >= 3) {
            equipFortuneTool();
            fake.gameMode.destroyBlock(pos);
        } else if (state.is(Blocks.SUGAR_CANE)) {
            harvestTall(pos, Blocks.SUGAR_CANE, false);
        } else if (state.is(Blocks.BAMBOO)) {
            harvestTall(pos, Blocks.BAMBOO, true);
        } else if (state.is(Blocks.MELON) || state.is(Blocks.PUMPKIN)) {
            equipAxe();
            fake.gameMode.destroyBlock(pos);
        } else if (state.isAir() && fake.level().getBlockState(pos.below()).getBlock() instanceof FarmlandBlock) {
            plantSeed(pos);
        } else if (state.isAir() && fake.level().getBlockState(pos.below()).getBlock() instanceof SoulSandBlock) {
            plantNetherWart(pos);
        }
    }

    /**
     * Only damageable items with Fortune above 0 count. The highest level wins, and a tie keeps
     * the earlier slot. The winner is swapped into slot 0, and with no Fortune item nothing moves.
     */
    private void equipFortuneTool() {
        Inventory inv = fake.getInventory();
        ItemStack current = inv.getItem(0);
        int bestSlot = -1;
        int bestLevel = 0;

        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.isDamageableItem()) {
                int level = getFortuneLevel(s);
                if (level > bestLevel) {
                    bestLevel = level;
                    bestSlot = i;
                }
            }
        }

        if (bestSlot >= 0 && bestSlot != 0) {
            inv.setItem(0, inv.getItem(bestSlot));
            inv.setItem(bestSlot, current);
        }
    }

    /**
     * Returns the level of the first Fortune entry in the enchantments component, or 0 when there
     * is no component or no such entry.
     */
    private static int getFortuneLevel(ItemStack stack) {
        var ench = stack.get(DataComponents.ENCHANTMENTS);
        if (ench == null) return 0;
        for (var entry : ench.entrySet()) {
            if (entry.getKey().is(Enchantments.FORTUNE)) {
                return ench.getLevel(entry.getKey());
            }
        }
        return 0;
    }

    private BlockPos findTarget() {
        BlockPos playerPos = fake.blockPosition();
        BlockPos nearest = null;
        double nearestSq = Double.MAX_VALUE;
        int range = (int) SCAN_RANGE;
        // Because the comparison is strict, ties go to the first position in dx, dy, dz loop
        // order.
        for (int dx = -range; dx <= range; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -range; dz <= range; dz++) {
                    BlockPos pos = playerPos.offset(dx, dy, dz);
                    if (validPos(pos) && hasLineOfSight(pos)) {
                        // Distance is measured from the entity's block position, not from its
                        // eyes.
                        double sq = playerPos.distSqr(pos);
                        if (sq < nearestSq) {
                            nearestSq = sq;
                            nearest = pos;
                        }
                    }
                }
            }
        }
        return nearest;
    }

    /**
     * Moves the first axe in slot order into slot 0, and does nothing if slot 0 already holds it.
     */
    private void equipAxe() {
        var inv = fake.getInventory();
        ItemStack current = inv.getItem(0);
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.is(ItemTags.AXES)) {
                if (i == 0) return;
                inv.setItem(0, s);
                inv.setItem(i, current);
                return;
            }
        }
    }

    // Breaks every block of the column above the bottom one so it can regrow
    private void harvestTall(BlockPos pos, Block block, boolean needAxe) {
        if (needAxe) equipAxe();
        BlockPos base = pos;
        // For cane at y=64, 65 and 66 reached at 65, the walk down gives base 64 and the walk up
        // gives top 66. Then 66 and 65 are broken from the top down, leaving 64.
        while (fake.level().getBlockState(base.below()).is(block)) {
            base = base.below();
        }
        BlockPos top = base;
        while (fake.level().getBlockState(top.above()).is(block)) {
            top = top.above();
        }
        // A single-block column is left alone.
        if (top.getY() <= base.getY()) return;
        for (BlockPos p = top; p.getY() > base.getY(); p = p.below()) {
            fake.gameMode.destroyBlock(p);
        }
    }

    /**
     * Uses the same walk as harvestTall and is true only for columns at least two blocks tall.
     */
    private boolean isHarvestableTall(BlockPos pos, Block block) {
        if (!fake.level().getBlockState(pos).is(block)) return false;
        BlockPos base = pos;
        while (fake.level().getBlockState(base.below()).is(block)) {
            base = base.below();
        }
        BlockPos top = base;
        while (fake.level().getBlockState(top.above()).is(block)) {
            top = top.above();
        }
        return top.getY() > base.getY();
    }

    /**
     * Planting spots count only while matching seeds or wart are carried, so bare farmland is
     * never chosen without them.
     */
    private boolean validPos(BlockPos pos) {
        BlockState here = fake.level().getBlockState(pos);
        BlockState below = fake.level().getBlockState(pos.below());

        if (here.getBlock() instanceof CropBlock crop) {
            return crop.isMaxAge(here);
        }
        if (here.getBlock() instanceof NetherWartBlock) {
            return here.getValue(NetherWartBlock.AGE) >= 3;
        }
        if (here.is(Blocks.SUGAR_CANE)) {
            return isHarvestableTall(pos, Blocks.SUGAR_CANE);
        }
        if (here.is(Blocks.BAMBOO)) {
            return isHarvestableTall(pos, Blocks.BAMBOO);
        }
        if (here.is(Blocks.MELON) || here.is(Blocks.PUMPKIN)) {
            return true;
        }
        if (here.isAir() && below.getBlock() instanceof FarmlandBlock) {
            return hasSeeds();
        }
        if (here.isAir() && below.getBlock() instanceof SoulSandBlock) {
            return hasNetherWart();
        }
        return false;
    }

    private boolean hasNetherWart() {
        Inventory inv = fake.getInventory();
        // Slots 0 to 40 cover the main inventory, the armor slots 36 to 39 and the offhand.
        for (int i = 0; i < 41; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.is(Items.NETHER_WART)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSeeds() {
        Inventory inv = fake.getInventory();
        for (int i = 0; i < 41; i++) {
            ItemStack s = inv.getItem(i);
            // A seed must be in the villager plantable tag and also place a CropBlock.
            if (!s.isEmpty() && s.is(ItemTags.VILLAGER_PLANTABLE_SEEDS)
                    && s.getItem() instanceof BlockItem bi
                    && bi.getBlock() instanceof CropBlock) {
                return true;
            }
        }
        return false;
    }

    private void plantSeed(BlockPos pos) {
        Inventory inv = fake.getInventory();
        List<Integer> seedSlots = new ArrayList<>();
        for (int i = 0; i < 41; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.is(ItemTags.VILLAGER_PLANTABLE_SEEDS)
                    && s.getItem() instanceof BlockItem bi
                    && bi.getBlock() instanceof CropBlock) {
                seedSlots.add(i);
            }
        }
        if (seedSlots.isEmpty()) return;

        // One matching slot is picked at random, so each slot has equal odds whatever its stack
        // size.
        int seedSlot = seedSlots.get(fake.getRandom().nextInt(seedSlots.size()));

        // Move the chosen seeds into the offhand (slot 40)
        if (seedSlot != Inventory.SLOT_OFFHAND) {
            ItemStack offhand = inv.getItem(Inventory.SLOT_OFFHAND);
            inv.setItem(Inventory.SLOT_OFFHAND, inv.getItem(seedSlot));
            inv.setItem(seedSlot, offhand);
        }

        BlockPos farmland = pos.below();
        // Builds a hit on the top face centre of the block below, as if that face were clicked
        // with the offhand item.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(farmland).add(0, 0.5, 0),
                Direction.UP, farmland, false);
        fake.gameMode.useItemOn(fake, fake.level(), fake.getOffhandItem(), InteractionHand.OFF_HAND, hit);
        fake.swing(InteractionHand.OFF_HAND);
    }

    private void plantNetherWart(BlockPos pos) {
        Inventory inv = fake.getInventory();
        List<Integer> wartSlots = new ArrayList<>();
        for (int i = 0; i < 41; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.is(Items.NETHER_WART)) {
                wartSlots.add(i);
            }
        }
        if (wartSlots.isEmpty()) return;

        int wartSlot = wartSlots.get(fake.getRandom().nextInt(wartSlots.size()));

        if (wartSlot != Inventory.SLOT_OFFHAND) {
            ItemStack offhand = inv.getItem(Inventory.SLOT_OFFHAND);
            inv.setItem(Inventory.SLOT_OFFHAND, inv.getItem(wartSlot));
            inv.setItem(wartSlot, offhand);
        }

        BlockPos soulSand = pos.below();
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(soulSand).add(0, 0.5, 0),
                Direction.UP, soulSand, false);
        fake.gameMode.useItemOn(fake, fake.level(), fake.getOffhandItem(), InteractionHand.OFF_HAND, hit);
        fake.swing(InteractionHand.OFF_HAND);
    }

    /**
     * Casts a ray from the eyes to the block centre against collision shapes, ignoring fluids. The
     * block counts as visible when nothing is hit or the first hit is the block itself.
     */
    private boolean hasLineOfSight(BlockPos pos) {
        var hit = fake.level().clip(new ClipContext(fake.getEyePosition(), Vec3.atCenterOf(pos),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, fake));
        if (hit.getType() == HitResult.Type.MISS) return true;
        return hit.getBlockPos().equals(pos);
    }
}
