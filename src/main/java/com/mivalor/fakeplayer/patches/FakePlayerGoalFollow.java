/*
 * Moves a fake toward the player it follows. canUse passes only in follow mode, with a living
 * target more than five blocks away, and canContinueToUse repeats that check. tick refreshes the
 * path every 20 ticks. Every 100 ticks it teleports the fake beside the player if the player is in
 * another dimension or more than 32 blocks away.
 */
package com.mivalor.fakeplayer.patches;

public class FakePlayerGoalFollow extends FakePlayerGoal {
    private static final double STOP_DISTANCE = 5.0;
    private static final double TELEPORT_DISTANCE = 32.0; // 距离玩家此值以上直接传送
    // 仓库模式优先范围，距离跟随玩家 <= 此值时优先去箱子
    private static final double STORAGE_PRIORITY_RANGE = 5.0;

    /**
     * The random offsets, 0 to 19 here and 0 to 99 below, spread the periodic work of several
     * fakes across different ticks.
     */
    private final int recalcOffset;
    private final int teleportOffset;

    public FakePlayerGoalFollow(FakePlayerEntity fake) {
        super(fake);
        this.recalcOffset = fake.getRandom().nextInt(20);
        this.teleportOffset = fake.getRandom().nextInt(100);
    }

    @Override
    public boolean canUse() {
        if (!fake.isActive() || !fake.isFollowMode()) return false;
        net.minecraft.world.entity.player.Player following = fake.getFollowing();
        if (following == null || !following.isAlive()) return false;

        // 仓库模式：跟随较近时优先去箱子
        if (fake.isStorageMode() && fake.distanceToSqr(following) <= STORAGE_PRIORITY_RANGE * STORAGE_PRIORITY_RANGE) {
            // Distances are compared squared. For example, a fake 4.9 blocks away in storage mode
            // gives 24.01, which is at most 25, so it is rejected here.
            return false;
        }

        return fake.distanceToSqr(following) > STOP_DISTANCE * STOP_DISTANCE;
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void start() {
        net.minecraft.world.entity.player.Player following = fake.getFollowing();
        if (following != null) {
            fake.navigation.moveTo(following.blockPosition());
        }
    }

    @Override
    public void tick() {
        net.minecraft.world.entity.player.Player following = fake.getFollowing();
        if (following == null) return;

        // With a teleportOffset of 37, this check fires when tickCount is 63, 163, 263 and so on.
        if ((fake.tickCount + teleportOffset) % 100 == 0) {
            net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> fakeDim = fake.level().dimension();
            net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> followDim = following.level().dimension();
            if (fakeDim != followDim || fake.distanceToSqr(following) > TELEPORT_DISTANCE * TELEPORT_DISTANCE) {
                // The fake teleports only while the player stands on the ground. Once inside this
                // branch the method returns even if no standable cell was found, so the path is
                // not refreshed on that tick.
                if (following.onGround()) {
                    net.minecraft.core.BlockPos target = findStandableNear(following.blockPosition(), following.level());
                    if (target != null) {
                        fake.teleportTo(
                                (net.minecraft.server.level.ServerLevel) following.level(),
                                target.getX() + 0.5, target.getY(), target.getZ() + 0.5,
                                java.util.Set.of(),
                                following.getYRot(), following.getXRot(),
                                true
                        );
                    }
                    return;
                }
            }
        }

        // The path is recomputed on this fake's staggered once-per-20-ticks slot, or as soon as
        // the current path finishes.
        if ((fake.tickCount + recalcOffset) % 20 == 0 || fake.navigation.isDone()) {
            fake.navigation.moveTo(following.blockPosition());
        }
    }

    @Override
    public void stop() {
        fake.navigation.stop();
    }

    private net.minecraft.core.BlockPos findStandableNear(net.minecraft.core.BlockPos center, net.minecraft.world.level.Level level) {
        java.util.List<net.minecraft.core.BlockPos> candidates = new java.util.ArrayList<>();
        // Scans the 9 by 9 square at the player's own height, 81 cells including the player's
        // cell, for air at feet and head with a solid block beneath.
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                net.minecraft.core.BlockPos pos = center.offset(dx, 0, dz);
                if (level.getBlockState(pos).isAir()
                        && level.getBlockState(pos.above()).isAir()
                        && level.getBlockState(pos.below()).isSolid()) {
                    candidates.add(pos);
                }
            }
        }
        if (candidates.isEmpty()) return null;
        // Shuffling and taking the first entry picks one qualifying cell at random. A null result
        // means none of the 81 cells fit.
        java.util.Collections.shuffle(candidates);
        return candidates.get(0);
    }
}
