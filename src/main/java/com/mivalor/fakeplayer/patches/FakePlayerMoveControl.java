/*
 * Steers a fake player along a FakePlayerPath one tick at a time by setting its forward input, yaw
 * and jumps, rather than moving it directly. moveTo asks FakePlayerPathFinder for a path from the
 * player's block to a target. Each tick then advances through nodes, handles ladders, hops gaps
 * and obstacles, and switches to a swimming pose under low ceilings. Doors and fence gates on the
 * way are opened and remembered, then closed once the player is more than one block away,
 * including after the path ends. tick must keep being called after stop to release inputs and
 * close doors.
 */
package com.mivalor.fakeplayer.patches;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

public class FakePlayerMoveControl {
    private final FakePlayerEntity player;
    private FakePlayerPath currentPath;
    private boolean moving;
    /**
     * Tick of the last successful moveTo or climbing step; a path is abandoned once
     * player.tickCount is 100 beyond it. The walking branch does not refresh it, so a walk without
     * climbing stops 100 ticks after moveTo.
     */
    private int lastMoveTick;
    private static final int PATH_TIMEOUT_TICKS = 100;
    /**
     * Tracks only blocks this control switched from closed to open, so doors that were already
     * open are never closed by it.
     */
    private final Set<BlockPos> openedDoors = new HashSet<>();

    public FakePlayerMoveControl(FakePlayerEntity player) {
        this.player = player;
    }

    public void tick() {
        if (this.currentPath == null) {
            // moving lets an idle control zero the movement inputs once instead of overwriting
            // them every tick.
            if (this.moving) {
                this.moving = false;
                this.player.zza = 0;
                this.player.xxa = 0;
            }
            clearTempCrawl();
            // Runs on every idle tick, so doors left open after stop or path end are closed as the
            // player walks away.
            closeOpenedDoors(this.player.level(), this.player.blockPosition());
            return;
        }

        // The timeout is checked before movementBlocked, so a blocked player still loses its path
        // after 100 ticks.
        if (this.currentPath.isDone() || this.player.tickCount - this.lastMoveTick >= PATH_TIMEOUT_TICKS) {
            stop();
            return;
        }

        if (this.player.movementBlocked) {
            // While blocked, inputs keep their last values and doors are not handled.
            return;
        }

        // Open doors along path
        handleDoors();

        Vec3 nodePos = this.currentPath.getNextPos();
        double dx = nodePos.x - this.player.getX();
        double dz = nodePos.z - this.player.getZ();
        double dy = nodePos.y - this.player.getY();
        double hDist = Math.sqrt(dx * dx + dz * dz);

        // A node counts as reached within 0.2 blocks on both x and z, whatever its height. The
        // next node is then targeted in the same tick.
        if (Math.abs(dx) < 0.2 && Math.abs(dz) < 0.2) {
            this.currentPath.advance();
            if (this.currentPath.isDone()) {
                stop();
                return;
            }
            nodePos = this.currentPath.getNextPos();
            dx = nodePos.x - this.player.getX();
            dz = nodePos.z - this.player.getZ();
            dy = nodePos.y - this.player.getY();
            hDist = Math.sqrt(dx * dx + dz * dz);
        }

        // ── Ladder / climbable handling ──
        BlockPos playerPos = this.player.blockPosition();
        boolean playerOnClimbable = this.player.level().getBlockState(playerPos).is(BlockTags.CLIMBABLE);
        boolean nodeIsClimbable = this.player.level().getBlockState(BlockPos.containing(nodePos)).is(BlockTags.CLIMBABLE);

        // Player inside a climbable block: jump to climb
        if (playerOnClimbable) {
            // Inside a climbable block the player jumps every tick with no horizontal input, and
            // each such step refreshes the timeout.
            this.player.zza = 0;
            this.player.xxa = 0;
            this.player.jumpFromGround();
            this.moving = true;
            this.lastMoveTick = this.player.tickCount;
            return;
        }

        // Next node is a climbable block above in the same column: jump to grab it
        if (nodeIsClimbable && dy > 0.0
                && playerPos.getX() == BlockPos.containing(nodePos).getX()
                && playerPos.getZ() == BlockPos.containing(nodePos).getZ()) {
            this.player.zza = 0;
            this.player.xxa = 0;
            this.player.jumpFromGround();
            this.moving = true;
            this.lastMoveTick = this.player.tickCount;
            return;
        }

        // hDist is 0 only when the player stands exactly on the node's x and z. Steering is
        // skipped then, but crawl state is still updated below.
        if (hDist > 0) {
            Vec3 dir = new Vec3(dx / hDist, 0, dz / hDist);

            // In the air: keep moving forward without turning
            if (!this.player.onGround()) {
                // Returning here also skips updateCrawl, so the pose stays unchanged while
                // airborne.
                this.player.zza = 1.0f;
                this.player.xxa = 0.0f;
                this.moving = true;
                return;
            }

            // Yaw 0 faces +z. A node due +x (dx 1, dz 0) gives atan2(-1, 0) = -90 degrees.
            this.player.setYRot((float) Math.toDegrees(Math.atan2(-dir.x, dir.z)));
            this.player.setYHeadRot(this.player.getYRot());

            this.player.zza = 1.0f;
            this.player.xxa = 0.0f;

            // A gap jump is tried only when nothing blocks ahead. A horizontal collision on the
            // ground instead triggers a plain jump.
            if (this.player.onGround() && !this.player.horizontalCollision) {
                tryJumpGap();
            }
            if (this.player.horizontalCollision && this.player.onGround()) {
                this.player.jumpFromGround();
            }
            this.moving = true;
        }

        updateCrawl(dx, dz, hDist);
    }

    /**
     * Decides whether the player needs the swimming pose by testing the block at eye height under
     * the player and half a block ahead along the dominant axis. For example, dx -0.3 and dz 0.9
     * give stepZ 1, so the block half a block toward +z is tested.
     */
    private void updateCrawl(double dx, double dz, double hDist) {
        Level level = this.player.level();
        if (level == null) return;

        boolean needCrawl = false;
        if (hDist > 0.1) {
            double dirX = dx / hDist;
            double dirZ = dz / hDist;
            // Step forward along the dominant cardinal direction
            int stepX = 0, stepZ = 0;
            if (Math.abs(dirX) > Math.abs(dirZ)) {
                stepX = dirX > 0 ? 1 : -1;
            } else {
                stepZ = dirZ > 0 ? 1 : -1;
            }
            // Check eye level at the player and half a block ahead for a low ceiling
            double eyeY = this.player.getEyeY();
            BlockPos eyePos = BlockPos.containing(this.player.getX(), eyeY, this.player.getZ());
            BlockPos eyeFrontPos = BlockPos.containing(this.player.getX() + stepX * 0.5, eyeY, this.player.getZ() + stepZ * 0.5);
            needCrawl = !FakePlayerPathFinder.isPassable(level, eyePos)
                    || !FakePlayerPathFinder.isPassable(level, eyeFrontPos);
        }

        if (needCrawl) {
            if (!this.player.isSwimming()) this.player.setSwimming(true);
            if (this.player.getPose() != Pose.SWIMMING) this.player.setPose(Pose.SWIMMING);
        } else if (!this.player.crawlMode) {
            clearTempCrawl();
        }
    }

    private void clearTempCrawl() {
        if (!this.player.crawlMode) {
            if (this.player.isSwimming()) this.player.setSwimming(false);
            if (this.player.getPose() == Pose.SWIMMING) this.player.setPose(Pose.STANDING);
        }
    }

    /**
     * Opens the node's block and the player's own block, then closes remembered doors the player
     * has left behind.
     */
    private void handleDoors() {
        Level level = this.player.level();
        if (level == null) return;

        Vec3 nodePos = this.currentPath.getNextPos();
        BlockPos doorPos = BlockPos.containing(nodePos);
        openDoor(level, doorPos);

        BlockPos playerPos = this.player.blockPosition();
        if (!playerPos.equals(doorPos)) {
            openDoor(level, playerPos);
        }

        closeOpenedDoors(level, playerPos);
    }

    private void openDoor(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        boolean opened = false;
        if (state.getBlock() instanceof DoorBlock) {
            if (!state.getValue(BlockStateProperties.OPEN)) {
                // Flag 3 both updates neighbours and sends the change to clients.
                level.setBlock(pos, state.setValue(BlockStateProperties.OPEN, true), 3);
                opened = true;
            }
        } else if (state.getBlock() instanceof FenceGateBlock) {
            if (!state.getValue(BlockStateProperties.OPEN)) {
                level.setBlock(pos, state.setValue(BlockStateProperties.OPEN, true), 3);
                opened = true;
            }
        }
        // immutable() keeps a mutable position from being stored in the set.
        if (opened) this.openedDoors.add(pos.immutable());
    }

    private void closeOpenedDoors(Level level, BlockPos playerPos) {
        Iterator<BlockPos> iter = this.openedDoors.iterator();
        while (iter.hasNext()) {
            BlockPos doorPos = iter.next();
            // distSqr between block positions is 1 for a face neighbour and 2 for a diagonal. A
            // door therefore stays open only while the player is in it or directly beside it.
            if (doorPos.distSqr(playerPos) > 1.0) {
                BlockState state = level.getBlockState(doorPos);
                if (state.getBlock() instanceof DoorBlock || state.getBlock() instanceof FenceGateBlock) {
                    level.setBlock(doorPos, state.setValue(BlockStateProperties.OPEN, false), 3);
                }
                // The entry is removed even if the block is no longer a door or gate, so each
                // position is handled once. Iterator removal avoids changing the set
                // mid-iteration.
                iter.remove();
            }
        }
    }

    /**
     * Levels the pitch and replaces any current path. The timeout restarts only when a path was
     * found; on failure currentPath is null and the next tick idles.
     */
    public boolean moveTo(BlockPos target) {
        this.player.setXRot(0);
        boolean ok = recompute(target);
        if (ok) {
            this.lastMoveTick = this.player.tickCount;
        }
        return ok;
    }

    /**
     * Doors are not closed here; the next idle pass in tick() closes them.
     */
    public void stop() {
        this.currentPath = null;
        this.moving = false;
        this.player.zza = 0;
        this.player.xxa = 0;
        clearTempCrawl();
    }

    public boolean isDone() {
        return this.currentPath == null || this.currentPath.isDone();
    }

    private boolean recompute(BlockPos target) {
        this.currentPath = null;
        // A null result from findPath makes moveTo return false.
        this.currentPath = FakePlayerPathFinder.findPath(this.player.level(), this.player.blockPosition(), target, 64);
        return this.currentPath != null;
    }

    /**
     * Jumps when a landing spot lies 1-3 blocks ahead along the yaw, at heights from one below to
     * one above the player. The spot needs non-air ground that is neither lava nor magma block,
     * with non-solid body and head blocks. For example, yaw 0 gives fx 0 and fz 1, so columns z+1,
     * z+2 and z+3 are checked.
     */
    private void tryJumpGap() {
        // Gap jumping only while sprinting in jump mode, with air below the player.
        if (!player.isSprinting()) return;
        if (!player.isJumpMode()) return;
        Level level = this.player.level();
        if (level == null) return;
        BlockPos pos = this.player.blockPosition();
        // Requires air under the player's block position while on ground, which happens at an
        // edge.
        if (!level.getBlockState(pos.below()).isAir()) return;

        float yaw = this.player.getYRot();
        double fx = -Math.sin(Math.toRadians(yaw));
        double fz = Math.cos(Math.toRadians(yaw));

        int maxGap = 3;
        for (int d = 1; d <= maxGap; d++) {
            int bx = pos.getX() + (int) Math.round(fx * d);
            int bz = pos.getZ() + (int) Math.round(fz * d);
            for (int dy = -1; dy <= 1; dy++) {
                int ly = pos.getY() + dy;
                BlockState ground = level.getBlockState(new BlockPos(bx, ly - 1, bz));
                BlockState body = level.getBlockState(new BlockPos(bx, ly, bz));
                BlockState head = level.getBlockState(new BlockPos(bx, ly + 1, bz));
                boolean solidGround = !ground.isAir()
                        && ground.getBlock() != Blocks.LAVA
                        && ground.getBlock() != Blocks.MAGMA_BLOCK;
                boolean clearBody = !body.isSolid();
                boolean clearHead = !head.isSolid();
                if (solidGround && clearBody && clearHead) {
                    this.player.jumpFromGround();
                    return;
                }
            }
        }
    }
}
