package com.mivalor.fakeplayer.patches;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 陷阱模式行为：寻找位于地面、以玩家为目标或被玩家攻击过的高血量生物，
 * 在其周围放置圆石墙体围住。
 */
public class BehaviorTrap extends BehaviorBase {
    /**
     * Radius of the cube searched for candidates; the candidate loop also uses it as the
     * squared-distance cutoff, so both ranges should move together.
     */
    private static final double SCAN_RANGE = 4.0;
    private static final double PLACE_RANGE = 4.0;
    private LivingEntity target;

    public BehaviorTrap(FakePlayerEntity fake) { super(fake); }

    @Override
    public void tick() {
        // Leaving trap mode drops the remembered target, so re-enabling it starts a fresh search.
        if (!fake.isTrapMode()) { target = null; return; }
        if (fake.isBackpackViewed()) return;
        // Runs once every 20 ticks, so a trap is built at most one block pass per second.
        if (fake.tickCount % 20 != 0) return;

        // Validate existing target or find new one
        if (target == null || !target.isAlive() || !target.onGround()
                || !isMobInRange(target, SCAN_RANGE)) {
            // The old target is revalidated every run; a target that jumps, dies or leaves 4
            // blocks is replaced by the nearest qualifying candidate.
            target = findTarget();
            if (target == null) return;
        }

        // A fully walled mob gets no further placement attempts, which keeps cobblestone from
        // being spent on it.
        if (isTrapped(target)) return;
        if (!hasCobblestone()) return;
        if (!hasLineOfSight(target)) return;

        // Only trap if target is within 4 blocks of the eyes
        double dist = target.getBoundingBox().distanceToSqr(fake.getEyePosition());
        // 16.0 is 4 squared, the same reach as SCAN_RANGE, measured from the eyes to the nearest
        // point of the bounding box.
        if (dist > 16.0) return;

        trapMob(target);
    }

    /** Find nearest provoked, high-health target on the ground */
    private LivingEntity findTarget() {
        LivingEntity closest = null;
        // Starts at the squared range, so only candidates strictly nearer than 4 blocks can be
        // chosen.
        double closestSq = PLACE_RANGE * PLACE_RANGE;

        for (Entity entity : fake.level().getEntities(fake,
                new AABB(fake.getEyePosition(), fake.getEyePosition()).inflate(PLACE_RANGE))) {
            // Other fake players are never trapped, even when they qualify on health and
            // aggression.
            if (entity instanceof FakePlayerEntity) continue;
            // Exclude allied players from trapping
            if (entity instanceof Player && entity.isAlliedTo(fake)
                    && !fake.isPvpTarget(entity.getUUID())) continue;
            if (!(entity instanceof LivingEntity le)) continue;
            if (!le.isAlive() || !le.onGround()) continue;
            // Exclude easy-to-fight mobs (low max health)
            if (le.getMaxHealth() < 80.0f) continue;

            // Provoked check: mob targeting a player, or entity last hurt by a player
            boolean targetsPlayer = le instanceof Mob mob && mob.getTarget() instanceof Player;
            // A candidate qualifies if it is a mob aiming at any player, or was last hurt by a
            // player; any other entity is skipped.
            if (!targetsPlayer && !(le.getLastHurtByMob() instanceof Player)) continue;
            if (!hasLineOfSight(le)) continue;

            double dist = le.getBoundingBox().distanceToSqr(fake.getEyePosition());
            if (dist < closestSq) {
                closestSq = dist;
                closest = le;
            }
        }
        return closest;
    }

    /**
     * Returns true for an empty wall list, so a mob with no clear wall cells counts as already
     * trapped.
     */
    private boolean isTrapped(LivingEntity mob) {
        List<BlockPos> walls = getWallPositions(mob);
        for (BlockPos w : walls) {
            if (!fake.level().getBlockState(w).is(Blocks.COBBLESTONE)) return false;
        }
        return true;
    }

    private void trapMob(LivingEntity mob) {
        if (!equipCobblestone()) return;
        for (BlockPos w : getWallPositions(mob)) {
            // Cells already holding a non-replaceable block are left as they are; isTrapped still
            // needs cobblestone in every cell, so such a mob is retried every run.
            if (!fake.level().getBlockState(w).canBeReplaced()) continue;
            placeBlock(w);
        }
    }

    /** Get wall positions around the mob's footprint at BOTH y0 and y1 */
    private List<BlockPos> getWallPositions(LivingEntity mob) {
        AABB box = mob.getBoundingBox();
        // Flooring turns the box into block columns; a box from x 3.2 to 4.7 covers columns 3 and
        // 4, so walls go at x 2 and x 5.
        int minX = (int) Math.floor(box.minX);
        int maxX = (int) Math.floor(box.maxX);
        int minZ = (int) Math.floor(box.minZ);
        int maxZ = (int) Math.floor(box.maxZ);
        // Walls at y0 and y1 (just above ground, following terrain)
        int yBase = (int) Math.floor(box.minY);

        List<BlockPos> result = new ArrayList<>();
        // Two layers, the mob's foot block and the one above it, so each wall is two blocks high.
        for (int y = 0; y < 2; y++) {
            // North face (z - 1) and south face (z + 1) — full x range
            for (int x = minX; x <= maxX; x++) {
                addWallIfClear(result, new BlockPos(x, yBase + y, minZ - 1), mob);
                addWallIfClear(result, new BlockPos(x, yBase + y, maxZ + 1), mob);
            }
            // West (x - 1) and east (x + 1) faces — full z range (no corner overlap with z walls)
            for (int z = minZ; z <= maxZ; z++) {
                addWallIfClear(result, new BlockPos(minX - 1, yBase + y, z), mob);
                addWallIfClear(result, new BlockPos(maxX + 1, yBase + y, z), mob);
            }
        }
        return result;
    }

    /** Only add wall position if it doesn't intersect the mob's bounding box */
    private void addWallIfClear(List<BlockPos> list, BlockPos pos, LivingEntity mob) {
        AABB wallBB = new AABB(pos);
        // The 0.001 inflation also rejects cells that only touch the mob's box, so no block is
        // placed overlapping or flush inside the mob.
        if (!wallBB.inflate(0.001).intersects(mob.getBoundingBox())) {
            list.add(pos);
        }
    }

    private void placeBlock(BlockPos pos) {
        // Find a solid adjacent block to place against
        BlockPos support = findSupport(pos);
        if (support == null) return; // no support → skip

        // Stays UP only if no neighbour matches, which cannot happen because findSupport returns a
        // neighbour of pos.
        Direction face = Direction.UP;
        for (Direction d : Direction.values()) {
            if (pos.relative(d).equals(support)) {
                // The clicked face is the support's side that faces pos, so the block the game
                // places lands at pos.
                face = d.getOpposite();
                break;
            }
        }

        // Centre of the support plus half a block along the face normal, which lands on that
        // face's surface.
        Vec3 hitPos = Vec3.atCenterOf(support).add(
                new Vec3(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5));
        BlockHitResult hit = new BlockHitResult(hitPos, face, support, false);

        // Aim at the placement position
        double dx = pos.getX() + 0.5 - fake.getX();
        double dz = pos.getZ() + 0.5 - fake.getZ();
        // Converts the horizontal offset to game yaw; a target due south (dx 0, dz 1) gives 0
        // degrees.
        fake.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        fake.setYHeadRot(fake.getYRot());

        ItemStack stack = fake.getInventory().getItem(Inventory.SLOT_OFFHAND);
        InteractionResult result = fake.gameMode.useItemOn(fake, fake.level(), stack, InteractionHand.OFF_HAND, hit);
        if (result.consumesAction()) {
            fake.swing(InteractionHand.OFF_HAND);
        }
    }

    private BlockPos findSupport(BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BlockPos adj = pos.relative(dir);
            // Order follows Direction.values(), so the first solid neighbour in that order is
            // chosen.
            if (fake.level().getBlockState(adj).isSolid()) return adj;
        }
        return null;
    }

    /** Ensure cobblestone is in offhand (slot 40), swap from inventory if needed */
    private boolean equipCobblestone() {
        Inventory inv = fake.getInventory();
        ItemStack offhand = inv.getItem(Inventory.SLOT_OFFHAND);
        // A stack of cobblestone already in the offhand is used as is, without searching the
        // inventory.
        if (offhand.is(Items.COBBLESTONE) && offhand.getCount() > 0) return true;

        // Search main inventory (slots 0-35)
        int cobbleSlot = -1;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            if (inv.getItem(i).is(Items.COBBLESTONE)) { cobbleSlot = i; break; }
        }
        if (cobbleSlot < 0) return false;

        // Swap offhand ↔ inventory slot (full stack)
        inv.setItem(Inventory.SLOT_OFFHAND, inv.getItem(cobbleSlot));
        inv.setItem(cobbleSlot, offhand);
        return true;
    }

    private boolean hasCobblestone() {
        Inventory inv = fake.getInventory();
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) if (inv.getItem(i).is(Items.COBBLESTONE)) return true;
        // Counts slots 0 to 35 and the offhand, the same slots equipCobblestone can draw from.
        return inv.getItem(Inventory.SLOT_OFFHAND).is(Items.COBBLESTONE);
    }

    private boolean isMobInRange(LivingEntity mob, double range) {
        return mob.getBoundingBox().distanceToSqr(fake.getEyePosition()) <= range * range;
    }
}
